package com.dorlarix.ridemetra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorlarix.ridemetra.db.MetraDao;

/**
 * Base fragment that provides a reference to the MetraDao object.
 */
public class BaseFragment extends Fragment {

	// The DAO retrieves information from the database.
	protected MetraDao mMetraDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment survives configuration changes, so the DAO built here is reused rather than
		// rebuilt.
		setRetainInstance(true);
		mMetraDao = new MetraDao(getActivity());
	}
	
}
