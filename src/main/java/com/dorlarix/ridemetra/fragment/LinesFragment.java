/*
 * Lists every rail line as a two-row item by splitting each route name from the DAO into a title
 * and a sub-item. Tapping a row opens DepartureFragment full screen, with both parts passed as
 * arguments. onActivityCreated builds the list, and onListItemClick reads the values back from the
 * adapter.
 */
package com.dorlarix.ridemetra.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.TwoListItemListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinesFragment extends BaseListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared list layout has a header frame that this screen hides.
        getView().findViewById(R.id.header_frame).setVisibility(View.GONE);

        List<String> items = new ArrayList<String>();
        List<String> subItems = new ArrayList<String>();
        // Each route string must contain " (" and end with one closing character, or substring
        // throws; for "A (B)" the index is 1, the item is "A" and the sub-item is substring(3, 4),
        // which is "B".
        for (String route : mMetraDao.getAllRoutesShortAndLongNames()) {
            int index = route.indexOf(" (");
            items.add(route.substring(0, index));
            subItems.add(route.substring(index + 2, route.length() - 1));
        }

        setListAdapter(new TwoListItemListViewAdapter(getActivity(), items, subItems, R.layout.double_list_item));
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle("Choose a Metra Rail Line ");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        TwoListItemListViewAdapter adapter = (TwoListItemListViewAdapter) l.getAdapter();
        String lines = (String) adapter.getSubItem(position);
        // Rows whose sub-item is null or empty do nothing, so the departure screen never opens
        // without lines to filter by.
        if (lines != null && lines.length() > 0) {

            // put the lines in args
            Bundle bundle = new Bundle();
            String line = (String) l.getItemAtPosition(position);
            bundle.putString("fullLine", line);
            bundle.putString("lines", lines);
            // start DepartureFragment
            DepartureFragment df = new DepartureFragment();
            df.setArguments(bundle);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Replace the whole screen
            ft.replace(android.R.id.content, df);
            // The back stack entry lets Back return to this list instead of leaving the activity.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

}
