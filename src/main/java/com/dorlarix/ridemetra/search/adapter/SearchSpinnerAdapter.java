/*
 * Spinner adapter over plain strings that uses the search screen's item layout and drop-down
 * arrow, shows each string as it is, and can look up where a given string sits.
 */
package com.dorlarix.ridemetra.search.adapter;

import android.content.Context;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.shared.adapter.BaseSpinnerAdapter;

import java.util.List;

public abstract class SearchSpinnerAdapter extends BaseSpinnerAdapter<String> {
    private final List<String> items;

    protected SearchSpinnerAdapter(Context context, List<String> items) {
        super(context, items, R.layout.search_spinner_item, R.layout.spinner_dropdown_item,
                R.drawable.ic_arrow_drop_down_search);

        this.items = items;
    }

    /**
     * Returns the index of the first equal element, or -1 when absent; e.g. for items a, b, a,
     * looking up a gives 0.
     */
    public int findPosition(String item) {
        for (int i = 0; i < items.size(); i++) {
            String s = items.get(i);
            if (s.equals(item)) return i ;
        }

        return -1;
    }

    @Override
    public String getText(String name) {
        return name;
    }
}
