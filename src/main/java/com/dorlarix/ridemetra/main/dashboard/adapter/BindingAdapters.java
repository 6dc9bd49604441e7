/*
 * Static data-binding adapters that style dashboard rows from ScheduleItem state: non-header rows
 * get a selectable foreground, sub-items a distinct background, expanded rows elevation, and
 * favourite icons the accent tint.
 */
package com.dorlarix.ridemetra.main.dashboard.adapter;

import android.databinding.BindingAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.shared.util.ViewUtils;

public class BindingAdapters {

  @BindingAdapter("dashboardItemForeground")
  public static void setDashboardItemForeground(final FrameLayout view, final ScheduleItem item) {
    // Only rows with an empty header get the touch foreground; header rows and a null item get
    // none.
    if (item != null && TextUtils.isEmpty(item.header)) {
      view.setForeground(ViewUtils.getSelectableItemBackground(view));
    } else {
      view.setForeground(null);
    }
  }

  @BindingAdapter("dashboardItemBackground")
  public static void setDashboardItemBackground(final View view, final ScheduleItem item) {
    if (item.subItem) {
      view.setBackgroundResource(R.color.dashboard_sub_item_background);
    } else {
      view.setBackgroundResource(android.R.color.white);
    }
  }

  @BindingAdapter("dashboardItemSelected")
  public static void setDashboardItemSelected(final View view, final boolean isExpanded) {
    if (isExpanded) {
      // The dimension is read in pixels; collapsed rows go back to zero elevation.
      int elevation =
          view.getContext().getResources().getDimensionPixelSize(R.dimen.dashboard_item_expanded_elevation);
      ViewCompat.setElevation(view, elevation);
    } else {
      ViewCompat.setElevation(view, 0);
    }
  }

  @BindingAdapter("showSubItems")
  public static void updateShowMoreStopsState(final View view, final boolean state) {
    // Mirrors whether sub-items are shown into the view's selected state, which state-based
    // drawables on it can use.
    view.setSelected(state);
  }

  /**
   * Takes over the android:tint attribute with a boolean. Favourites get the accent colour and
   * others the actions colour; views that are not ImageViews are left untouched.
   */
  @BindingAdapter("android:tint")
  public static void setTint(final View view, final boolean favorite) {
    if (favorite && view instanceof ImageView) {
      ((ImageView) view).setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.colorAccent));
    } else if (view instanceof ImageView) {
      ((ImageView) view).setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.dashboard_actions));
    }
  }
}
