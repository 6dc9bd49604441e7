/*
 * Drives the alerts screen. init wires the list's scroll listener, the close button and the bottom
 * sheet, then requests alerts and fills either the RecyclerView or the empty view when they
 * arrive. The view is held weakly, and the async callbacks return early once it is gone.
 * recyclerViewDy is the only mutable state: the list's scroll offset that the scroll listener uses
 * to toggle the toolbar's elevation or drop shadow. AlertsView calls onDetachedFromWindow when it
 * leaves the window, which unsubscribes the interactor.
 */
package com.dorlarix.ridemetra.alerts;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.adapter.AlertsAdapter;
import com.dorlarix.ridemetra.alerts.interactor.AlertsInteractor;
import com.dorlarix.ridemetra.databinding.AlertsBinding;
import com.dorlarix.ridemetra.shared.api.model.AlertResponse;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.util.ColorUtils;
import com.dorlarix.ridemetra.shared.util.Utils;
import com.dorlarix.ridemetra.shared.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class AlertsPresenter {

    private final WeakReference<AlertsView> viewRef;
    private final AlertsBinding binding;
    private final AlertsInteractor alertsInteractor;
    /**
     * The list's vertical scroll offset, read on each scroll; 0 is treated as the list being at its
     * top.
     */
    private int recyclerViewDy = 0;

    AlertsPresenter(AlertsView view, AlertsBinding binding) {
        viewRef = new WeakReference<>(view);
        this.binding = binding;
        alertsInteractor = new AlertsInteractor();
    }

    void init() {
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                recyclerViewDy = recyclerView.computeVerticalScrollOffset();
                // Before Lollipop, ViewCompat reports the toolbar elevation as 0. There, the first
                // branch runs on each downward scroll and shows the drop shadow, and at the top
                // the third branch hides it. On Lollipop and later the elevation itself is
                // toggled.
                if (recyclerViewDy > 0 && ViewCompat.getElevation(binding.toolbarContainer) != getElevation()) {
                    // If the RecyclerView has been scrolled and the toolbar doesn't have the desired
                    // elevation, set the desired elevation
                    setElevation();
                } else if (recyclerViewDy == 0 && ViewCompat.getElevation(binding.toolbarContainer) != 0f) {
                    // If the RecyclerView is at the top and the toolbar elevation doesn't equal 0,
                    // set the elevation to 0 (This happens when scrolling backwards)
                    ViewCompat.setElevation(binding.toolbarContainer, 0f);
                } else if (recyclerViewDy == 0) {
                    binding.dropShadow.setVisibility(View.GONE);
                }
            }
        });

        binding.closeButton.setOnClickListener(view -> {
            Context context = viewRef.get().getContext();
            if (context instanceof Activity) {
                ActivityCompat.finishAfterTransition((Activity) context);
            }
        });

        // The sheet starts fully expanded. Collapsing it finishes the activity with its exit
        // transition, so dragging the sheet down dismisses the screen.
        final BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Context context = viewRef.get().getContext();
                        if (context instanceof Activity) {
                            ActivityCompat.finishAfterTransition((Activity) context);
                        }
                        break;
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Context context = viewRef.get().getContext();
                if (context instanceof Activity) {
                    int color = ContextCompat.getColor(context, R.color.light_status_bar);
                    // At full expansion the status bar gets full alpha. Otherwise the alpha is 0.8
                    // times the offset, so an offset of 0.5 gives 0.4, and it never exceeds 0.8
                    // until the sheet is fully open.
                    if (slideOffset == 1f) {
                        color = ColorUtils.modifyAlpha(color, Math.min(1f, 1f));
                    } else {
                        color = ColorUtils.modifyAlpha(color, Math.min(1f, 0.8f * slideOffset));
                    }

                    Window window = ((Activity) context).getWindow();
                    ViewUtils.setStatusBarColor(window, color);

                    // The window background alpha follows slideOffset directly, dimming the screen
                    // behind the sheet as it opens.
                    color = ColorUtils.modifyAlpha(
                            ContextCompat.getColor(context, R.color.bottom_sheet_window), slideOffset);
                    View decorView = window.getDecorView();
                    decorView.setBackgroundColor(color);
                }
            }
        });

        alertsInteractor.getAlerts(new DataCollectionCallback<AlertResponse>() {

            @Override
            public void result(List<AlertResponse> list) {
                // Results may arrive after the view has been collected; nothing is touched then.
                if (viewRef.get() == null) return;
                Utils.trackAndFilterAlerts(list);

                ViewUtils.fadeOut(binding.progressBar);
                if (Utils.isEmpty(list)) {
                    ViewUtils.fadeOut(binding.recyclerView);
                    ViewUtils.fadeIn(binding.emptyView);
                } else {
                    AlertsAdapter alertsAdapter = new AlertsAdapter(list, alertsInteractor.getRoutes(), alertsInteractor.getStops());
                    binding.recyclerView.setAdapter(alertsAdapter);

                    Context context = viewRef.get().getContext();
                    if (context instanceof RouteProvider) {
                        String routeId = ((RouteProvider) context).getRouteId();
                        int position = alertsAdapter.getPosition(routeId);
                        // Position 0 is already at the top, so only a later position is scrolled
                        // to. The toolbar elevation is then set explicitly, posted so it runs
                        // after the RecyclerView handles the jump, since the list is no longer at
                        // its top.
                        if (position > 0) {
                            binding.recyclerView.getLayoutManager().scrollToPosition(position);
                            binding.recyclerView.post(() -> setElevation());
                        }
                    }

                    ViewUtils.fadeOut(binding.emptyView);
                    ViewUtils.fadeIn(binding.recyclerView);
                }
            }

            @Override
            public void error(Throwable e) {
                // Logged before the null check, so failures are reported even when the view is
                // already gone.
                Crashlytics.logException(e);
                if (viewRef.get() == null) return;
                ViewUtils.fadeOut(binding.recyclerView);
                ViewUtils.fadeOut(binding.progressBar);
                ViewUtils.fadeIn(binding.emptyView);
            }
        });
    }

    void onDetachedFromWindow() {
        alertsInteractor.unsubscribe();
    }

    private float getElevation() {
        // Pixel size of the toolbar_elevation dimension, returned as a float so the scroll
        // listener can compare it with ViewCompat.getElevation.
        return viewRef.get().getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);
    }

    private void setElevation() {
        // Before Lollipop, views have no elevation, so the drop shadow view is shown instead.
        if (Utils.isAtLeastLollipop()) {
            ViewCompat.setElevation(binding.toolbarContainer, getElevation());
        } else {
            binding.dropShadow.setVisibility(View.VISIBLE);
        }
    }
}
