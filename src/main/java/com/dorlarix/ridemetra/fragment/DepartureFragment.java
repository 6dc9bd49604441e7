/*
 * Lists the departure stations for the route ids passed in the "lines" argument, using the date
 * from FragmentFactoryActivity when that activity is the host. Picking a station passes it on,
 * together with "lines" and "fullLine", to a DestinationFragment that replaces this screen.
 */
package com.dorlarix.ridemetra.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.dorlarix.ridemetra.FragmentFactoryActivity;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.GenericListViewAdapter;

import java.util.List;

public class DepartureFragment extends BaseListFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.header_frame).setVisibility(View.GONE);
		if (getActivity() instanceof FragmentFactoryActivity) {
			FragmentFactoryActivity act = (FragmentFactoryActivity) getActivity();
			// The date must be set before the query so the stations match the chosen day. Any
			// other host leaves the DAO's date as it is.
			mMetraDao.setDate(act.getDate());
		}
		 List<String> stations = mMetraDao.getDepartureStations(getArguments().getString("lines"));
		 setListAdapter(new GenericListViewAdapter(getActivity(), stations, R.layout.single_list_item));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getActionBar().setTitle("Choose a Departure Station");
	}
	
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		Bundle bundle = new Bundle();
		// Puts the chosen departure station in the arguments
		 String departure = (String) listView.getItemAtPosition(position);
		 bundle.putString("departureStation", departure);
		 // Puts the line ids for the next DB query
		 bundle.putString("lines", getArguments().getString("lines"));
		 bundle.putString("fullLine", getArguments().getString("fullLine"));

		 // Starts the DestinationFragment with the collected bundle.
		 DestinationFragment df = new DestinationFragment();
		 df.setArguments(bundle);
		 FragmentTransaction ft = getFragmentManager().beginTransaction();
		 ft.replace(android.R.id.content, df);
		 // Added to the back stack so Back returns to this list.
		 ft.addToBackStack(null);
		 ft.commit();
	}

 }
