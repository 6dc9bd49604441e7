/*
 * A CoordinatorLayout for the dashboard that builds its data binding and presenter as soon as it
 * is constructed, then hands its lifecycle, scroll and reload calls to that presenter. The
 * presenter gets this view and the binding, and the view exposes methods that raise snackbars,
 * toasts and a no-location dialog, most of them anchored on the binding's floating action button.
 * Error and no-location prompts keep a reference so they can later be dismissed or checked, while
 * other snackbars are fire-and-forget.
 */
package com.dorlarix.ridemetra.main.dashboard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.AlertsActivity;
import com.dorlarix.ridemetra.databinding.DashboardBinding;
import com.dorlarix.ridemetra.main.LifecycleContract;
import com.dorlarix.ridemetra.main.MainActivity;
import com.dorlarix.ridemetra.main.dashboard.presenter.DashboardPresenter;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

/**
 * The {@link CoordinatorLayout} View that exists in the app's Dashboard page.
 *
 */
public class DashboardView extends CoordinatorLayout implements LifecycleContract {

    private DashboardBinding binding;
    private DashboardPresenter presenter;

    /**
     * Only the most recent error snackbar is held, so hideErrorSnackbar dismisses that one alone;
     * it stays null until the first error is shown.
     */
    private Snackbar errorSnackbar;
    /**
     * Kept so a second dialog is not opened while one is still on screen.
     */
    private AlertDialog noLocationAcquiredDialog;

    private AnalyticsManager analyticsManager;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs exactly once per instance whichever
     * constructor the inflater or caller uses.
     */
    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No-op
    }

    @Override
    public void start() {
        presenter.onStart();
    }

    @Override
    public void resume() {
        presenter.onResume();
    }

    @Override
    public void pause() {
        presenter.onPause();
    }

    @Override
    public void stop() {
        presenter.onStop();
    }

    @Override
    public void destroy() {
        // No-op
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // No-op
    }

    @Override
    public void onLowMemory() {
        // No-op
    }

    /**
     * The presenter is told first, while the view is still attached, and only then does the
     * framework detach it.
     */
    @Override
    public void onDetachedFromWindow() {
        presenter.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    public void showFab() {
        presenter.showFab();
    }

    public void requestLocation() {
        presenter.requestLocation();
    }

    public void reloadDashboard() {
        presenter.reloadDashboard();
    }

    /**
     * Despite the name this opens an AlertDialog; it is skipped when the user opted out or when
     * the previous dialog is still showing.
     */
    public void showNoLocationSnackbar() {
        if (PreferenceUtil.showNoLocationWarning() &&
            (noLocationAcquiredDialog == null || !noLocationAcquiredDialog.isShowing())) {
            noLocationAcquiredDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.no_location_title)
                .setMessage(R.string.no_location_message)
                .setPositiveButton(R.string.got_it, (dialog, which) -> dialog.dismiss())
                .setNeutralButton(R.string.dont_show_again, (dialog, which) -> {
                    // Only this neutral button stores the opt-out; the positive button merely
                    // closes the dialog, so it will appear again next time.
                    PreferenceUtil.neverShowNoLocationWarning();
                }).setCancelable(false).show();
        }
    }

    public void showTapMoreMessageSnackbar() {
        // The snackbar stays until its action is tapped, and tapping it stores the preference so
        // the message is not offered again.
        if (PreferenceUtil.showTapMoreMessage()) {
            Snackbar snackbar = Snackbar.make(binding.fab, R.string.tap_to_see_more, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.got_it, v -> PreferenceUtil.neverShowTapMoreMsg());
            snackbar.show();
        }
    }

    public void showErrorSnackbar(String message) {
        // Each call replaces the stored reference, so an earlier error snackbar can no longer be
        // dismissed through hideErrorSnackbar.
        errorSnackbar = Snackbar.make(binding.fab, message, Snackbar.LENGTH_INDEFINITE);
        // Retry goes straight to the presenter's reload, the same path reloadDashboard takes.
        errorSnackbar.setAction(R.string.retry, v -> presenter.reloadDashboard());
        errorSnackbar.show();
    }

    public void hideErrorSnackbar() {
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }
    }

    public void showAlertsSnackbar(String routeId) {
        Snackbar alertsSnackbar = Snackbar.make(binding.fab, R.string.new_alerts, Snackbar.LENGTH_INDEFINITE);
        // The route id is passed through the intent extra so the alerts screen can filter to that
        // route, and the analytics event is logged after the activity is started.
        alertsSnackbar.setAction(R.string.show_me, v -> {
            Intent intent = new Intent(getContext(), AlertsActivity.class);
            intent.putExtra(AlertsActivity.EXTRA_ROUTE_ID, routeId);
            getContext().startActivity(intent);
            analyticsManager.openedAlertsFromSnackbar();
        });

        alertsSnackbar.show();
    }

    public void showFavoriteAddedToast() {
        Toast.makeText(getContext(), R.string.favorite_added, Toast.LENGTH_SHORT).show();
    }

    public void showFavoriteRemovedToast() {
        Toast.makeText(getContext(), R.string.favorite_removed, Toast.LENGTH_SHORT).show();
    }

    public void goToTop() {
        binding.recyclerView.smoothScrollToPosition(0);
    }

    private void init() {
        analyticsManager = new AnalyticsManager();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dashboard_background));
        // The binding must be inflated and attached before the presenter is created, since the
        // presenter is given the binding.
        this.binding = DashboardBinding.inflate(LayoutInflater.from(getContext()), this, true);
        this.presenter = new DashboardPresenter(this, binding);
        presenter.init();
        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or construction throws.
        MainActivity.setupToolbar((Activity) getContext(), analyticsManager, binding.toolbar);
    }
}
