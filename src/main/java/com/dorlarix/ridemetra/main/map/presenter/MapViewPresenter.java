/*
 * Drives the stop map: it loads stops through StopsInteractor and hands them, or a load error, to
 * the view. It asks the fused location provider for a single position fix and forwards it, and it
 * reacts to cluster and info-window clicks. The view is held only weakly, so most callbacks check
 * for a missing view or swallow the failure. onStart and onStop connect and disconnect the Play
 * services client, and the first successful connection triggers the initial location request.
 */
package com.dorlarix.ridemetra.main.map.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.dorlarix.ridemetra.main.WeakLocationListener;
import com.dorlarix.ridemetra.main.map.interactor.StopsInteractor;
import com.dorlarix.ridemetra.main.map.model.StopClusterItem;
import com.dorlarix.ridemetra.main.map.view.MapView;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.search.SearchActivity;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.util.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class MapViewPresenter implements
        GoogleApiClient.ConnectionCallbacks,
        LocationListener,
        ClusterManager.OnClusterClickListener<StopClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<StopClusterItem> {
    /**
     * Held weakly so a pending load or location callback does not keep a detached view alive;
     * results that arrive after the view is gone are dropped.
     */
    private final WeakReference<MapView> viewRef;

    private final StopsInteractor stopsInteractor;
    private final AnalyticsManager analyticsManager;

    private final WeakLocationListener weakLocationListener;
    private final GoogleApiClient googleApiClient;
    private final LocationRequest locationRequest;

    /**
     * Set after the first request from onConnected, so reconnecting after onStop and onStart does
     * not ask for a new fix; later fixes come only through requestLocation.
     */
    private boolean locationRequestedBefore;

    public MapViewPresenter(MapView view) {
        viewRef = new WeakReference<>(view);

        stopsInteractor = new StopsInteractor();
        analyticsManager = new AnalyticsManager();

        weakLocationListener = new WeakLocationListener(this);
        googleApiClient = new GoogleApiClient.Builder(view.getContext())
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();

        // Asks for exactly one fix, delivered as soon as one is available because both intervals
        // are zero, at balanced power rather than the highest accuracy.
        locationRequest = LocationRequest.create()
                .setNumUpdates(1)
                .setInterval(0)
                .setFastestInterval(0)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (!locationRequestedBefore) {
            requestLocation();
            locationRequestedBefore = true;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (viewRef.get() != null) {
            viewRef.get().onLocationChanged(location);
        }
    }

    public void onStart() {
        googleApiClient.connect();
    }

    public void onStop() {
        googleApiClient.disconnect();
    }

    public void onDetachedFromWindow() {
        // Called when the view is detached, so the interactor can stop delivering stops to it.
        stopsInteractor.unsubscribe();
    }

    public void getStops() {
        stopsInteractor.getStops(new DataCollectionCallback<Stop>() {
            @Override
            public void result(List<Stop> resultList) {
                if (viewRef.get() != null) {
                    viewRef.get().addMarkers(resultList);
                }

            }

            @Override
            public void error(Throwable e) {
                // Logged first, so the failure is recorded even when the view is gone and no
                // snackbar can be shown.
                Crashlytics.logException(e);

                if (viewRef.get() != null) {
                    viewRef.get().showErrorSnackbar();
                }
            }
        });
    }

    public void requestLocation() {
        final Context context = viewRef.get().getContext();

        // The request is skipped silently unless the client is connected, fine location permission
        // is granted and location services are on; nothing is queued to run later.
        if (googleApiClient != null && googleApiClient.isConnected() &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                Utils.isLocationServicesEnabled(context)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    locationRequest, weakLocationListener);
        }
    }

    @Override
    public boolean onClusterClick(Cluster<StopClusterItem> cluster) {
        // Builds the smallest bounds that contain every stop in the cluster, then animates the
        // camera to fit them with 100 px padding.
        final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (StopClusterItem item : cluster.getItems()) {
            boundsBuilder.include(item.getPosition());
        }

        final LatLngBounds bounds = boundsBuilder.build();
        // Any exception from building or running the camera update, including one caused by a view
        // that is already gone, is ignored, so the click is still consumed.
        try {
            viewRef.get().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception ignore) {
        }

        // Returning true tells the cluster manager the click is handled, so its default marker
        // behaviour does not run.
        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(StopClusterItem stopClusterItem) {
        final Stop stop = stopClusterItem.getStop();
        // A stop served by several routes carries ids like "A,B", and only the first, "A", is
        // passed on; a single id is used as is.
        final String routeId = stop.routeId.contains(",") ? stop.routeId.split(",")[0] : stop.routeId;

        analyticsManager.mapStationClicked(stop.id);
        // The view's context is cast to Activity to open the search screen for this route and
        // stop.
        SearchActivity.startWith((Activity) viewRef.get().getContext(), routeId, stop.id, null);
    }
}
