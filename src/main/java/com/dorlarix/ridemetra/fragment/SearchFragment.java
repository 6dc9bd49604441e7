/*
 * Runs a station search from the host activity's search intent, then either jumps straight to the
 * next screen or lists the matches. search asks mMetraDao for matches and keeps the SearchResult
 * in a field. With exactly one match it opens that result and finishes the search activity;
 * otherwise it shows the sorted matches for the user to pick. _startActivity later reads that
 * stored result's search type to decide whether the picked value is a line or a departure station.
 */
package com.dorlarix.ridemetra.fragment;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.ridemetra.FragmentFactoryActivity;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.GenericListViewAdapter;
import com.dorlarix.ridemetra.model.SearchResult;
import com.dorlarix.ridemetra.model.SearchType;
import com.dorlarix.ridemetra.util.AnalyticsHelper;

import java.util.Collections;

public class SearchFragment extends BaseListFragment {

    TextView emptyTxt;
    private SearchResult searchResult;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(R.id.header_frame).setVisibility(View.GONE);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Intent intent = getActivity().getIntent();
        String query = null;
        // The query comes from the intent data when present and from the SearchManager.QUERY extra
        // otherwise; any other action leaves the list without an adapter.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query =
                    (intent.getDataString() == null) ? intent.getStringExtra(SearchManager.QUERY)
                            : intent.getDataString();
            search(query);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows are the plain result strings given to GenericListViewAdapter.
        String searchValue = (String) l.getItemAtPosition(position);
        _startActivity(searchValue, false);
    }

    public void search(String query) {
        query = query.trim();
        // The title places the trimmed query between two string resources.
        getActivity().getActionBar().setTitle(
                getActivity().getResources().getText(R.string.search_for_1) + query
                        + getActivity().getResources().getText(R.string.search_for_2));

        searchResult = mMetraDao.findDepartureStationByName(query);
        // A single match skips the list: the next screen opens and this activity is finished, so
        // Back does not return to a one-row result.
        if (searchResult != null && searchResult.getResults().size() == 1) {
            _startActivity(searchResult.getResults().get(0), true);
        } else if (searchResult != null && searchResult.getResults() != null) {
            // The results are sorted in place before display, so list positions follow the sorted
            // order.
            Collections.sort(searchResult.getResults());
            setListAdapter(new GenericListViewAdapter(getActivity(), searchResult
                    .getResults(), R.layout.single_list_item));
        } else {
            setListAdapter(new GenericListViewAdapter(getActivity(),
                    Collections.<String> emptyList(),
                    R.layout.single_list_item));
        }

        AnalyticsHelper.sendUiEvent(getActivity(), "searchfragment_search");
    }

    /**
     * Builds the intent for the next step from the chosen value and the stored search type; a null
     * type returns here without starting anything.
     */
    private void _startActivity(String searchValue, boolean finishCurrentActivity) {
        String departureStation = searchValue.trim();

        if (searchResult.getSearchType() == null) {
            return;
        }

        String lines = null;
        Intent intent = null;
        // For a LINE result, the text after the first "(" up to the last character becomes the
        // route id. For example, "North (NL)" gives substring(7, 9), which is "NL"; that id is
        // then looked up for the full line name.
        if (searchResult.getSearchType().equals(SearchType.LINE.name())) {
            // The route id is enclosed in parentheses at the end of the value
            int index = departureStation.indexOf("(");
            lines = departureStation.substring(index + 1, departureStation.length() - 1);
            intent = new Intent(getActivity(), FragmentFactoryActivity.class);
            intent.putExtra("fragment", FragmentFactoryActivity.Type.DEPARTURE.name());
            intent.putExtra("fullLine",
                    mMetraDao.getRouteShortAndLongNameByRouteId(lines));
        } else {
            // Any other type treats the value as a departure station, looks up the route ids
            // serving it and opens the destination step.
            lines = mMetraDao.getRouteIdsByStation(departureStation);
            intent = new Intent(getActivity(), FragmentFactoryActivity.class);
            intent.putExtra("fragment", FragmentFactoryActivity.Type.DESTINATION.name());
            intent.putExtra("departureStation", departureStation);
        }

        // Both branches set lines, either the parsed route id or the ids found for the station.
        intent.putExtra("lines", lines);

        startActivity(intent);
        if (finishCurrentActivity) {
            getActivity().finish();
        }
    }

}
