package com.dorlarix.ridemetra.search;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.ActivitySearchBinding;
import com.dorlarix.ridemetra.shared.model.Favorite;
import com.dorlarix.ridemetra.shared.util.Constants;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen started for a result; the result code tells the caller whether favorites changed.
 */
public class SearchActivity extends AppCompatActivity {

    private static final String EXTRA_ROUTE = "route";

    private static final String EXTRA_DEPARTURE = "departure";

    private static final String EXTRA_DESTINATION = "destination";

    private static final String STATE_OLD_FAVS = "old_favs";

    private List<Favorite> oldFavs;
    private ActivitySearchBinding binding;

    public SearchActivity() {
    }

    public static void startWith(final Activity activity,
                                        final String routeId,
                                        final String departureId,
                                        final String destinationId) {
        final Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_ROUTE, routeId);
        intent.putExtra(EXTRA_DEPARTURE, departureId);
        intent.putExtra(EXTRA_DESTINATION, destinationId);
        // The request code lets the caller tell this result apart from other activities it starts.
        activity.startActivityForResult(intent, Constants.SEARCH_RESULT_REQUEST);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_search);

        // Extras may be absent, giving null values; the presenter treats null and empty alike via
        // TextUtils.isEmpty.
        binding.activitySearch.setTrip(
                getIntent().getStringExtra(EXTRA_ROUTE),
                getIntent().getStringExtra(EXTRA_DEPARTURE),
                getIntent().getStringExtra(EXTRA_DESTINATION));

        // cache favorites before entering search flow; a screen recreated, e.g. on rotation, keeps
        // the snapshot taken when the search was first opened
        oldFavs = savedInstanceState == null ? PreferenceUtil.getFavoriteModels()
                : (List<Favorite>) savedInstanceState.getSerializable(STATE_OLD_FAVS);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(STATE_OLD_FAVS, new ArrayList<>(oldFavs));
    }

    @Override
    protected void onPause() {
        super.onPause();

        binding.activitySearch.onPause();
    }

    /**
     * Compares favorites at close against the snapshot from the first onCreate, so any add or
     * remove made during the search is reported, while an add followed by a remove is not.
     */
    @Override
    public void finish() {
        final List<Favorite> newFavs = PreferenceUtil.getFavoriteModels();
        // Relies on Favorite equality and list order; a reordered but equal set still counts as a
        // change.
        if (!newFavs.equals(oldFavs)) {
            // favorite preferences have changed, let the caller know
            setResult(Constants.RESULT_DATA_CHANGED);
        }
        super.finish();
    }
}
