/*
 * Spinner adapter over routes that shows each route's long name in white. It reports as selected
 * the route whose id equals the one stored in preferences, and passes its item, drop-down and
 * arrow resources to the shared base adapter.
 */
package com.dorlarix.ridemetra.main.dashboard.adapter;

import android.content.Context;
import android.graphics.Color;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.shared.adapter.BaseSpinnerAdapter;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

import java.util.List;

public class RoutesSpinnerAdapter extends BaseSpinnerAdapter<Route> {

  public RoutesSpinnerAdapter(final Context context, final List<Route> items) {
    super(context, items, R.layout.dashboard_spinner_item, R.layout.spinner_dropdown_item,
        R.drawable.ic_arrow_drop_down);
  }

  @Override
  public String getText(final Route item) {
    return item.routeLongName;
  }

  @Override
  public boolean isSelected(final Route item) {
    return PreferenceUtil.getSelectedRoute().equals(item.routeId);
  }

  @Override
  public int getSpinnerTextColor() {
    return Color.WHITE;
  }
}
