/*
 * Hosts a SearchFragment and keeps track of the current search query across recreation and new
 * search intents. The query comes from the intent's data string, or from its "query" extra when
 * there is no data string. The query is saved under SEARCH_QUERY and, on recreation, written back
 * into the intent's "query" extra. An ACTION_SEARCH intent delivered to the running activity
 * passes its query to the existing fragment's search method; no new fragment is created.
 */
package com.dorlarix.ridemetra;

import android.content.Intent;
import android.os.Bundle;

import com.dorlarix.ridemetra.fragment.SearchFragment;
import com.dorlarix.ridemetra.util.Util;

public class SearchActivity extends BaseActivity {
    private static final String SEARCH_QUERY = "searchQuery";
    private static String FRAGMENT;
    private String cachedQuery;
    private SearchFragment mSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);

        FRAGMENT = SearchFragment.class.getSimpleName();


        if (savedInstanceState == null) {
            mSearchFragment = new SearchFragment();
            mSearchFragment.setArguments(Util.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mSearchFragment, FRAGMENT).commit();
            cachedQuery = getIntent().getDataString() == null ? getIntent().getStringExtra("query") : getIntent().getDataString();

        } else {
            mSearchFragment
                    = (SearchFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT);
            cachedQuery = savedInstanceState.getString(SEARCH_QUERY);
            // Puts the saved query back into the intent's "query" extra, so getIntent() carries
            // the last query after recreation.
            getIntent().putExtra("query", savedInstanceState.getString(SEARCH_QUERY));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Without a data string the new intent's "query" extra holds the query.
            cachedQuery = intent.getDataString() == null ?  intent.getStringExtra("query") : intent.getDataString();
            SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT);
            searchFragment.search(cachedQuery);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved value is what onCreate's recreation branch reads back. It can be null when
        // neither the data string nor the extra held a query.
        outState.putString(SEARCH_QUERY, cachedQuery);
    }
}
