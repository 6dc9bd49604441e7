/*
 * Shows a NearbyFragment in the activity's content area. On a fresh start the fragment receives
 * the launch intent's data as its arguments; on recreation the existing fragment is looked up
 * again instead of being created.
 */
package com.dorlarix.ridemetra;

import android.os.Bundle;

import com.dorlarix.ridemetra.fragment.NearbyFragment;
import com.dorlarix.ridemetra.util.Util;

public class NearbyStationsActivity extends BaseActivity{
    private static String FRAGMENT;
    private NearbyFragment mNearbyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        FRAGMENT = NearbyFragment.class.getSimpleName();

        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores the one already attached.
        if (savedInstanceState == null) {
            mNearbyFragment = new NearbyFragment();
            mNearbyFragment.setArguments(Util.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mNearbyFragment, FRAGMENT).commit();
        } else {
            mNearbyFragment
                    = (NearbyFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString(FRAGMENT));
        }
    }
}
