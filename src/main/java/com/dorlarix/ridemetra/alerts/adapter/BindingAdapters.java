/*
 * Sets an alert title's top margin when it is bound, using one dimension for rows with a header
 * and another for rows without.
 */
package com.dorlarix.ridemetra.alerts.adapter;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.alerts.model.AlertsViewModel;

/**
 * Contains custom binding adapters for the alerts list.
 */
public class BindingAdapters {

    @BindingAdapter("alertTitleMarginTop")
    public static void setAlertMarginTop(TextView view,
                                         AlertsViewModel viewModel) {
        int margin;

        if (TextUtils.isEmpty(viewModel.getHeader())) {
            margin = RideMetraApp.get().getResources().getDimensionPixelSize(
                    R.dimen.alert_item_margin_top_without_header);
        } else {
            margin = RideMetraApp.get().getResources().getDimensionPixelSize(
                    R.dimen.alert_item_margin_top_with_header);
        }

        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = margin;
        // Changing the layout params in place does not lay the view out again; the cast requires
        // the parent's params to be margin params.
        view.requestLayout();
    }
}
