package com.dorlarix.ridemetra.shared.util;

import android.widget.AdapterView;

/**
 * A selection listener that ignores an empty selection, so that callers override only
 * onItemSelected.
 */
public abstract class ItemSelectionListenerAdapter implements AdapterView.OnItemSelectedListener {
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
