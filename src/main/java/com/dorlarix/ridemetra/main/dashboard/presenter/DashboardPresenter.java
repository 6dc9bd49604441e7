/*
 * Drives the dashboard screen. Once the Google API client connects, it loads routes into the
 * spinner, then asks for a single location fix and loads upcoming schedules for that location and
 * the selected route into a reused list adapter, switching between the progress, empty and list
 * views. The host must call onStart to connect, onResume and onPause to start and stop alert and
 * trip-update polling, onStop to disconnect, and onDetachedFromWindow to unsubscribe the
 * interactors. The view is held weakly, so most callbacks check it before touching the UI. The
 * gettingSchedules flag blocks route changes while a load is running, and trip-update polling
 * starts only after the first schedule result has created the adapter.
 */
package com.dorlarix.ridemetra.main.dashboard.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.interactor.AlertsInteractor;
import com.dorlarix.ridemetra.databinding.DashboardBinding;
import com.dorlarix.ridemetra.main.WeakLocationListener;
import com.dorlarix.ridemetra.main.dashboard.adapter.RoutesSpinnerAdapter;
import com.dorlarix.ridemetra.main.dashboard.adapter.ScheduleAdapter;
import com.dorlarix.ridemetra.main.dashboard.interactor.DashboardInteractor;
import com.dorlarix.ridemetra.main.dashboard.interactor.RoutesInteractor;
import com.dorlarix.ridemetra.main.dashboard.interactor.TripUpdatesInteractor;
import com.dorlarix.ridemetra.main.dashboard.model.DashboardViewModel;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.main.dashboard.view.DashboardView;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.search.SearchActivity;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.api.model.AlertResponse;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.util.Constants;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.Utils;
import com.dorlarix.ridemetra.shared.util.ViewUtils;
import com.dorlarix.ridemetra.shared.util.transitions.FabTransform;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dorlarix.ridemetra.shared.util.Utils.isLocationServicesEnabled;
import static com.dorlarix.ridemetra.shared.util.ViewUtils.fadeIn;
import static com.dorlarix.ridemetra.shared.util.ViewUtils.fadeOut;

/**
 * App's {@link DashboardPresenter} responsible for communicating between data and view.
 */
public class DashboardPresenter implements
        GoogleApiClient.ConnectionCallbacks,
        LocationListener {

    /**
     * Held weakly so the presenter does not keep the view alive; callbacks that arrive after the
     * view is gone skip their UI work.
     */
    private final WeakReference<DashboardView> viewRef;
    /**
     * This listener, built around the presenter, is passed to the fused location API in place of
     * the presenter itself.
     */
    private final WeakLocationListener weakLocationListener;
    private final DashboardInteractor dashboardInteractor;
    private final AlertsInteractor alertsInteractor;
    private final TripUpdatesInteractor tripUpdatesInteractor;
    private final RoutesInteractor routesInteractor;
    private final DashboardViewModel viewModel;
    private final DashboardBinding binding;
    private final GoogleApiClient googleApiClient;
    private final LocationRequest locationRequest;
    private final AnalyticsManager analyticsManager;
    /**
     * Stays null until the first successful schedule result creates it; later results update it in
     * place, and trip-update polling is skipped while it is null.
     */
    private ScheduleAdapter adapter;
    /**
     * The last location handed to onLocationChanged, which may be null; reloadDashboard reuses it
     * instead of asking for a new fix.
     */
    private Location location;
    /**
     * True from the start of getSchedules until its result or error callback runs, and used to
     * ignore route changes while a load is in flight.
     */
    private boolean gettingSchedules;

    public DashboardPresenter(DashboardView dashboardView, DashboardBinding binding) {
        this.binding = binding;
        this.viewRef = new WeakReference<>(dashboardView);
        this.weakLocationListener = new WeakLocationListener(this);
        this.dashboardInteractor = new DashboardInteractor();
        this.alertsInteractor = new AlertsInteractor();
        this.tripUpdatesInteractor = new TripUpdatesInteractor();
        this.routesInteractor = new RoutesInteractor();
        this.viewModel = new DashboardViewModel(this);
        this.analyticsManager = new AnalyticsManager();
        // The client reports back to onConnected, which begins the chain that loads routes, then
        // the location, then schedules.
        this.googleApiClient = new GoogleApiClient.Builder(dashboardView.getContext())
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        // Asks for exactly one fix with no interval, so each requestLocation call produces at most
        // one onLocationChanged callback.
        this.locationRequest = LocationRequest.create()
                .setNumUpdates(1)
                .setInterval(0)
                .setFastestInterval(0)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        binding.setViewModel(viewModel);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Routes are loaded first; their result then requests the location, so schedules never
        // load before the client has connected.
        getRoutes();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // The location is stored before loading so that later reloads reuse it, even when it is
        // null.
        location = newLocation;
        handleLocationChange(newLocation);
    }

    /**
     * While a load is running the change is ignored. Otherwise, after 200 ms it hides the list,
     * empty view and FAB, shows progress, clears the adapter and reloads with the stored location.
     */
    public void onSelectedRouteChanged() {
        if (!gettingSchedules) {
            binding.getRoot().postDelayed(() -> {
                fadeOut(binding.emptyView);
                fadeOut(binding.fab);
                fadeOut(binding.recyclerView);
                fadeIn(binding.progressBar);
                if (adapter != null) {
                    adapter.clear();
                }
                reloadDashboard();
            }, 200);
        }
    }

    /**
     * No new fix is requested here; the schedules reload for the last known location, or with no
     * location if none was stored.
     */
    public void reloadDashboard() {
        onLocationChanged(location);
    }

    public void onFabClicked() {
        // An Activity context is required both for startActivityForResult and for the
        // shared-element transition.
        if (viewRef.get() != null && viewRef.get().getContext() instanceof Activity) {
            Intent intent = new Intent(viewRef.get().getContext(), SearchActivity.class);

            // On Lollipop and later, the accent colour and search icon are added as extras for the
            // FAB transform animation.
            if (Utils.isAtLeastLollipop()) {
                int color = ContextCompat.getColor(viewRef.get().getContext(), R.color.colorAccent);
                FabTransform.addExtras(intent, color, R.drawable.ic_search);
            }

            // The FAB is the shared element, matched in the search screen by the transition_search
            // name.
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation((Activity) viewRef.get().getContext(),
                            binding.fab, viewRef.get().getContext().getString(R.string.transition_search));
            ((Activity) viewRef.get().getContext()).startActivityForResult(intent, Constants.SEARCH_RESULT_REQUEST, options.toBundle());
            analyticsManager.openedSearch();
        }
    }

    public void onShowMoreSchedulesButtonClicked(String routeId, String departure, String destination) {
        if (viewRef.get() != null) {
            SearchActivity.startWith((Activity) viewRef.get().getContext(), routeId, departure, destination);
        }
    }

    public void showFavoriteRemovedToast() {
        viewRef.get().showFavoriteRemovedToast();
    }

    public void showFavoriteAddedToast() {
        viewRef.get().showFavoriteAddedToast();
    }

    /**
     * Sets up pull-to-refresh.
     */
    public void init() {
        // Pull-to-refresh asks for a fresh location fix rather than reusing the stored one, and
        // records the manual refresh.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            requestLocation();
            analyticsManager.manuallyRefreshed();
        });
    }

    /**
     * Connects to Google Play services for location.
     */
    public void onStart() {
        googleApiClient.connect();
    }

    /**
     * Starts alerts polling, and trip updates polling once the schedules have loaded.
     */
    public void onResume() {
        startAlertsPolling();
        startTripUpdatesPolling();
    }

    /**
     * Stops alerts and trip updates polling.
     */
    public void onPause() {
        stopAlertsPolling();
        stopTripUpdatesPolling();
    }

    /**
     * Disconnects from Google Play services for location.
     */
    public void onStop() {
        googleApiClient.disconnect();
    }

    /**
     * Unsubscribes all observables.
     */
    public void onDetachedFromWindow() {
        dashboardInteractor.unsubscribe();
        alertsInteractor.unsubscribe();
        tripUpdatesInteractor.unsubscribe();
        routesInteractor.unsubscribe();
    }

    /**
     * Requests a single location update, or loads schedules without a location when it isn't available.
     */
    public void requestLocation() {
        // The view is dereferenced without a check, so this must only run while the view is still
        // referenced.
        Context context = viewRef.get().getContext();
        // A fix is requested only when the client is connected, fine location permission is
        // granted and location services are on; failing any of these loads schedules with no
        // location.
        if (googleApiClient != null
                && googleApiClient.isConnected()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && isLocationServicesEnabled(context)) {
            // The single fix arrives through the weak listener and reaches onLocationChanged,
            // which loads the schedules.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, weakLocationListener);
        } else {
            // Passing null still loads schedules, just without a location, so the screen is filled
            // even without a fix.
            this.onLocationChanged(null);
        }
    }

    public void showFab() {
        if (viewRef.get() != null) {
            ViewUtils.showFab(binding.fab);
        }
    }

    /**
     * Get the routes.
     */
    private void getRoutes() {
        routesInteractor.getRoutes(new DataCollectionCallback<Route>() {
            @Override
            public void result(List<Route> routeList) {
                if (viewRef.get() != null) {
                    // A fresh spinner adapter is set on each successful load, and only after that
                    // is the location requested.
                    binding.routesSpinner.setAdapter(new RoutesSpinnerAdapter(viewRef.get().getContext(), routeList));
                    viewModel.setRoutes(binding.routesSpinner);
                    requestLocation();
                }
            }

            @Override
            public void error(Throwable e) {
                // On failure no location is requested, so schedules are not loaded along this
                // path.
                Crashlytics.logException(e);
                if (viewRef.get() != null) {
                    viewRef.get().showErrorSnackbar(viewRef.get().getContext().getString(R.string.load_routes_error_msg));
                }
            }
        });
    }

    /**
     * Get the upcoming schedules for given location.
     *
     * @param location {@link Location} object representing location
     */
    private void getSchedules(@Nullable final Location location) {
        // Set first so that any route change made during the load is ignored until a callback
        // clears it.
        gettingSchedules = true;
        // Progress is shown only when the list is hidden and no pull-to-refresh is running, so a
        // refresh keeps the current list visible under the swipe indicator.
        if (binding.recyclerView.getVisibility() != View.VISIBLE && !binding.swipeRefreshLayout.isRefreshing()) {
            fadeOut(binding.emptyView);
            fadeIn(binding.progressBar);
        }

        // The no-location snackbar appears only when location services are off; a null location
        // caused by a missing permission or a disconnected client shows nothing.
        if (location == null && !isLocationServicesEnabled(viewRef.get().getContext())) {
            viewRef.get().showNoLocationSnackbar();
        }

        // The load time is reported in milliseconds as a string; for example, a result arriving
        // 1,250 ms after this point is logged as "1250".
        final long start = System.currentTimeMillis();
        dashboardInteractor.getStopTimes(location, PreferenceUtil.getSelectedRoute(), new DataCollectionCallback<ScheduleItem>() {
            @Override
            public void result(List<ScheduleItem> scheduleItems) {
                if (viewRef.get() != null) {
                    long duration = System.currentTimeMillis() - start;
                    analyticsManager.dashboardLoadDuration(String.valueOf(duration));

                    if (adapter == null) {
                        adapter = new ScheduleAdapter(DashboardPresenter.this, scheduleItems, true);
                    } else {
                        adapter.updateItems(DashboardPresenter.this, scheduleItems, true);
                    }

                    // Polling starts here because the adapter now exists; any call made before the
                    // first result, such as one from onResume, did nothing.
                    startTripUpdatesPolling();

                    // The adapter is attached to the RecyclerView only once; later loads update
                    // the same instance.
                    if (binding.recyclerView.getAdapter() == null) {
                        binding.recyclerView.setAdapter(adapter);
                    }
                    fadeOut(binding.progressBar);
                    // An empty result shows the empty view instead of the list.
                    if (Utils.isEmpty(scheduleItems)) {
                        fadeOut(binding.recyclerView);
                        fadeIn(binding.emptyView);
                    } else {
                        fadeIn(binding.recyclerView);
                        fadeOut(binding.emptyView);
                    }
                    viewRef.get().hideErrorSnackbar();
                    // Clearing the flag lets route changes trigger reloads again.
                    gettingSchedules = false;
                    binding.swipeRefreshLayout.setRefreshing(false);
                    showFab();
                    PreferenceUtil.updateLastUpdated();
                    if (!scheduleItems.isEmpty()) {
                        viewRef.get().showTapMoreMessageSnackbar();
                    }
                }
            }

            @Override
            public void error(Throwable e) {
                Crashlytics.logException(e);
                if (viewRef.get() != null) {
                    // On error the flag is also cleared, so a failed load does not block later
                    // route changes.
                    gettingSchedules = false;
                    binding.swipeRefreshLayout.setRefreshing(false);
                    fadeOut(binding.progressBar);
                    fadeOut(binding.recyclerView);
                    fadeIn(binding.emptyView);
                    viewRef.get().showErrorSnackbar(viewRef.get().getContext().getString(R.string.load_schedules_error_msg));
                    showFab();
                }
            }
        });
    }

    /**
     * Handler for handling location changes.
     *
     * @param location {@link Location} object representing new location
     */
    private void handleLocationChange(@Nullable Location location) {
        getSchedules(location);
    }

    /**
     * Polls the Metra service alerts and shows one for the favorite and selected routes.
     */
    private void startAlertsPolling() {
        alertsInteractor.startPolling(new DataCollectionCallback<AlertResponse>() {
            @Override
            public void result(List<AlertResponse> alertResponses) {
                if (viewRef.get() != null) {
                    Utils.filterNewAlerts(alertResponses);

                    // The selected route is added to the favourite route set, so alerts are
                    // matched against both.
                    Set<String> favoriteRoutes = PreferenceUtil.getFavoriteField(PreferenceUtil.FavoriteField.ROUTE);
                    favoriteRoutes.add(PreferenceUtil.getSelectedRoute());

                    // Both loops stop at the first entity whose route matches, so each poll result
                    // shows at most one alerts snackbar. For example, if the second alert is the
                    // first one that names a watched route, only that route is shown.
                    for (AlertResponse alertResponse : alertResponses) {
                        boolean finished = false;
                        for (AlertResponse.InformedEntity informedEntity : alertResponse.alert.informedEntity) {
                            if (favoriteRoutes.contains(informedEntity.routeId)) {
                                viewRef.get().showAlertsSnackbar(informedEntity.routeId);
                                finished = true;
                                break;
                            }
                        }
                        if (finished) {
                            break;
                        }
                    }
                }
            }

            @Override
            public void error(Throwable e) {
                Crashlytics.logException(e);
            }
        });
    }

    private void stopAlertsPolling() {
        alertsInteractor.stopPolling();
    }

    /**
     * Does nothing until the first schedule result has created the adapter.
     */
    private void startTripUpdatesPolling() {
        if (adapter != null) {
            // Any earlier poll is stopped first, so a reload after a resume does not add a second.
            stopTripUpdatesPolling();
            // Each result maps trip-update keys to delays, which the adapter applies to its rows.
            tripUpdatesInteractor.startPolling(new DataCallback<Map<String, Integer>>() {
                @Override
                public void result(Map<String, Integer> delayMap) {
                    if (viewRef.get() != null) {
                        // The adapter is non-null here because polling is only started once it
                        // exists.
                        adapter.setTripUpdates(delayMap);
                    }
                }

                @Override
                public void error(Throwable e) {
                    Crashlytics.logException(e);
                }
            });
        }
    }

    private void stopTripUpdatesPolling() {
        tripUpdatesInteractor.stopPolling();
    }
}
