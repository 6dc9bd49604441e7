/*
 * Hosts the embedded Google map of stops: it inflates its layout, creates its presenter and
 * requests the map asynchronously, then forwards lifecycle calls to the inner map view and the
 * presenter. Once the map is ready, it sets the camera and controls, sets up marker clustering and
 * asks the presenter for stops, which come back through addMarkers. Location fixes from the
 * presenter move the camera and are kept in lastLocation. The my-location layer is on only while
 * the view is visible and the permission allows it.
 */
package com.dorlarix.ridemetra.main.map.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.MapViewBinding;
import com.dorlarix.ridemetra.main.LifecycleContract;
import com.dorlarix.ridemetra.main.MainActivity;
import com.dorlarix.ridemetra.main.map.model.StopClusterItem;
import com.dorlarix.ridemetra.main.map.presenter.MapViewPresenter;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.util.Utils;

import java.util.List;

public class MapView extends FrameLayout implements
        LifecycleContract,
        OnMapReadyCallback {
    private MapViewPresenter presenter;
    private MapViewBinding binding;

    /**
     * Null until onMapReady; each method that uses it checks for null first, while onMapReady
     * works through its own parameter.
     */
    @Nullable
    GoogleMap googleMap;
    /**
     * Created in initCluster only once the map exists; addMarkers relies on its googleMap check so
     * that it never touches this field earlier.
     */
    private ClusterManager<StopClusterItem> clusterManager;

    /**
     * Kept so that a fix arriving before the map is ready can still centre the camera in
     * onMapReady.
     */
    private Location lastLocation;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        binding.mapView.onCreate(savedInstanceState);
    }

    @Override
    public void start() {
        binding.mapView.onStart();
        presenter.onStart();
    }

    @Override
    public void resume() {
        binding.mapView.onResume();
        // Re-evaluates the my-location layer on every resume, because pause turned it off.
        updateMyLocationSetting();
    }

    @Override
    public void pause() {
        binding.mapView.onPause();
        stopLocationTracking();
    }

    @Override
    public void stop() {
        binding.mapView.onStop();
        // Both pause and stop turn the layer off, so it is off however the view is left, before
        // the presenter disconnects the location client.
        stopLocationTracking();
        presenter.onStop();
    }

    @Override
    public void destroy() {
        binding.mapView.onDestroy();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        binding.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        binding.mapView.onLowMemory();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets the presenter release its stop loading before the view leaves the window.
        presenter.onDetachedFromWindow();
        stopLocationTracking();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        googleMap = _googleMap;
        updateMyLocationSetting();

        // A known fix wins; otherwise the camera starts at a fixed default point at zoom 7, a
        // wider view than the zoom 11 used for a fix.
        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        } else if (googleMap != null) {
            final LatLng chicago = new LatLng(41.8781, -87.6298);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(chicago, 7f));
        }

        _googleMap.getUiSettings().setAllGesturesEnabled(true);
        _googleMap.getUiSettings().setCompassEnabled(true);
        _googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        _googleMap.getUiSettings().setMapToolbarEnabled(false);
        _googleMap.getUiSettings().setRotateGesturesEnabled(false);
        _googleMap.getUiSettings().setZoomControlsEnabled(true);
        _googleMap.setTrafficEnabled(false);
        // Top padding equal to the action bar height keeps the map controls and camera centre
        // below a strip of that height.
        _googleMap.setPadding(0, Utils.getActionBarHeight(getContext()), 0, 0);

        // Clustering must be set up before loading, because addMarkers feeds the cluster manager
        // created here.
        initCluster();
        loadStops();
    }

    public void onLocationChanged(Location location) {
        lastLocation = location;
        moveCameraTo(location);
    }

    public void addMarkers(List<Stop> stops) {
        if (googleMap != null) {
            // New items are added to any already present, then the whole set is clustered again.
            clusterManager.addItems(StopClusterItem.create(stops));
            clusterManager.cluster();
        }
    }

    public void showErrorSnackbar() {
        final Snackbar errorSnackbar = Snackbar.make(this, R.string.unable_load_stations, Snackbar.LENGTH_INDEFINITE);
        // The snackbar stays until acted on, and its action only repeats the stop load.
        errorSnackbar.setAction(R.string.retry, v -> loadStops());
        errorSnackbar.show();
    }

    public void recenterMap() {
        // Recentring is a fresh one-shot location request; the camera moves only when the
        // presenter forwards the fix to onLocationChanged.
        presenter.requestLocation();
    }

    public void animateCamera(CameraUpdate cameraUpdate) {
        if (googleMap != null) {
            googleMap.animateCamera(cameraUpdate);
        }
    }

    private void init() {
        final AnalyticsManager analyticsManager = new AnalyticsManager();
        // Inflated first because the toolbar setup and the map request below read views from the
        // binding.
        binding = MapViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        presenter = new MapViewPresenter(this);
        MainActivity.setupToolbar((Activity) getContext(), analyticsManager, binding.toolbar);
        // onMapReady is called back once the map is available.
        binding.mapView.getMapAsync(this);
    }

    private void stopLocationTracking() {
        // Like updateMyLocationSetting, the layer is touched only while the permission is held.
        if (googleMap != null && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(false);
        }
    }

    private void initCluster() {
        if (googleMap != null) {
            clusterManager = new ClusterManager<>(getContext(), googleMap);
            clusterManager.setRenderer(new ClusterRenderer(googleMap, clusterManager));
            clusterManager.setOnClusterClickListener(presenter);
            clusterManager.setOnClusterItemInfoWindowClickListener(presenter);

            // The cluster manager receives camera-idle, marker and info-window events, so it can
            // recluster when the camera moves and pass clicks to the presenter's listeners.
            googleMap.setOnCameraIdleListener(clusterManager);
            googleMap.setOnMarkerClickListener(clusterManager);
            googleMap.setOnInfoWindowClickListener(clusterManager);
        }
    }

    private void moveCameraTo(Location location) {
        if (googleMap != null && location != null) {
            final LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // Animates to the fix at zoom 11, closer than the default view.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 11f));
        }
    }

    private void loadStops() {
        presenter.getStops();
    }

    private void updateMyLocationSetting() {
        if (googleMap != null) {
            // The layer follows visibility, so a hidden view turns it off.
            final boolean isVisible = getVisibility() == View.VISIBLE;

            // From Marshmallow on, the permission is checked at runtime and the setting is left
            // unchanged when it is missing; older platforms grant the permission at install.
            if (Utils.isAtLeastMarshmallow()) {
                if (getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(isVisible);
                }
            } else {
                googleMap.setMyLocationEnabled(isVisible);
            }
        }
    }

    /**
     * Draws single stops with the app's marker drawable and draws each cluster as its stop count
     * inside the inflated cluster layout.
     */
    private class ClusterRenderer extends DefaultClusterRenderer<StopClusterItem> {
        private final IconGenerator clusterIconGenerator;

        ClusterRenderer(GoogleMap googleMap, ClusterManager<StopClusterItem> clusterManager) {
            // The base renderer gets the application context, while the icon generator and the
            // inflater use the view's Activity context.
            super(MapView.this.getContext().getApplicationContext(), googleMap, clusterManager);

            clusterIconGenerator = new IconGenerator(MapView.this.getContext());

            final View contentView = ((Activity) MapView.this.getContext()).getLayoutInflater().inflate(R.layout.cluster, null);
            clusterIconGenerator.setContentView(contentView);
            // Without a background, only the inflated layout shows around the count.
            clusterIconGenerator.setBackground(null);
        }

        @Override
        protected void onBeforeClusterItemRendered(StopClusterItem item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);

            markerOptions.title(item.getTitle());
            markerOptions.snippet(item.getSnippet());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<StopClusterItem> cluster, MarkerOptions markerOptions) {
            // For example, a cluster of 12 stops gets an icon showing "12"; the base method is not
            // called, so this icon replaces the default one.
            final Bitmap icon = clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }
    }
}
