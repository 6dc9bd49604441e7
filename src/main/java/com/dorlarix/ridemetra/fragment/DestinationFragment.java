/*
 * Lists the destination stations reachable from the chosen departure on the given lines, for the
 * host activity's date when it is FragmentFactoryActivity. Picking one builds the schedule
 * arguments: display name, both stations, fare and route ids. These go to a ScheduleFragment that
 * replaces this screen.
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

public class DestinationFragment extends BaseListFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.header_frame).setVisibility(View.GONE);
		if (getActivity() instanceof FragmentFactoryActivity) {
			FragmentFactoryActivity act = (FragmentFactoryActivity) getActivity();
			// Set before the query so the destinations match the same date as the departure list.
			mMetraDao.setDate(act.getDate());
		}
		 List<String> stations = mMetraDao.getDestinationStations(getArguments().getString("departureStation"), getArguments().getString("lines"));
		 setListAdapter(new GenericListViewAdapter(getActivity(), stations, R.layout.single_list_item));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getActionBar().setTitle("Choose a Destination Station");
	}
	
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		 String destinationStation = (String) listView.getItemAtPosition(position);
		 // The departure station chosen on the previous screen
		 String departureStation = getArguments().getString("departureStation");
		 String routeId = getArguments().getString("lines");
		 // "lines" can hold several comma-separated route ids. In that case a generic
		 // multiple-lines label is shown. Otherwise the name is looked up for the single id.
		 String routeShortAndLongName = routeId.contains(",") ? getResources().getString(R.string.multiple_lines) : mMetraDao.getRouteShortAndLongNameByRouteId(routeId);
		 Bundle bundle = new Bundle();
		 bundle.putString("fullLine", routeShortAndLongName);
		 bundle.putString("departureStation", departureStation);
		 bundle.putString("destinationStation", destinationStation);
		 // The fare depends only on the two stations, not on the line.
		 bundle.putString("fare", mMetraDao.getFarePriceByDepartureAndDestination(departureStation, destinationStation));
		 bundle.putString("lines", routeId);
		 
		 ScheduleFragment f = new ScheduleFragment();
		 f.setArguments(bundle);
		 FragmentTransaction ft = getFragmentManager().beginTransaction();
		 ft.replace(android.R.id.content, f);
		 // On the back stack so Back returns to the destination list.
		 ft.addToBackStack(null);
		 ft.commit();
	}
	
 }
