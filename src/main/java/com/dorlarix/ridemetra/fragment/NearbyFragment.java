/*
 * Shows stations near the device's last known location, both as clustered map markers and as a
 * distance-sorted list, and lets the user add or cancel location reminders on the map. Connecting
 * the location client drives the flow: onConnected sets up the map and starts LoadStationsTask.
 * That task queries the DAO off the UI thread, then fills mInputPoints, mClusterkraf and the list
 * adapter. A long press stores a geofence and draws a red pin and a circle; tapping that pin's
 * info window removes all three. Whether the map or the list is showing is remembered across pause
 * and resume through mHideMapOnInit.
 */
package com.dorlarix.ridemetra.fragment;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorlarix.ridemetra.FragmentFactoryActivity;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.TwoListItemListViewAdapter;
import com.dorlarix.ridemetra.db.GeofenceDataBaseHelper;
import com.dorlarix.ridemetra.db.MetraDao;
import com.dorlarix.ridemetra.listener.MarkerClickDownstreamListener;
import com.dorlarix.ridemetra.listener.RideMetraMarkerOptionsChooser;
import com.dorlarix.ridemetra.model.GeofenceRequester;
import com.dorlarix.ridemetra.model.SimpleGeofence;
import com.dorlarix.ridemetra.model.StopInfo;
import com.dorlarix.ridemetra.util.AnalyticsHelper;
import com.dorlarix.ridemetra.util.PreferenceUtil;
import com.dorlarix.ridemetra.util.QustomDialogBuilder;
import com.dorlarix.ridemetra.util.Util;
import com.twotoasters.clusterkraf.Clusterkraf;
import com.twotoasters.clusterkraf.InputPoint;
import com.twotoasters.clusterkraf.Options;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyFragment extends BaseFragment implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, Clusterkraf.ProcessingListener
        , LocationClient.OnAddGeofencesResultListener, LocationClient.OnRemoveGeofencesResultListener {

    private GoogleMap mMap;
    private LocationClient mLocationClient;
    private MenuItem mViewModeMenuItem;
    private SupportMapFragment mMapFragment;
    private ListView mListView;
    private LoadStationsTask mLoadStationsTask;
    private Clusterkraf mClusterkraf;
    private ArrayList<InputPoint> mInputPoints;
    private boolean mHideMapOnInit;
    /**
     * Radius used both for the registered geofence and for the drawn circle, so the shaded area
     * matches the region that triggers a reminder.
     */
    public static final float RADIUS = 2414.01f;
    // Circles drawn for each geofence, keyed by position
    private Map<LatLng, Circle> circleMap = new HashMap<LatLng, Circle>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On a fresh start the map may already be available; after recreation, setup waits for
        // onConnected or onResume.
        if (savedInstanceState == null) {
            mMapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
            setUpMapIfNeeded();
        }
        // The client only starts connecting in onStart; until onConnected fires, getLocation
        // returns null.
        mLocationClient = new LocationClient(getActivity(), this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.map_layout, container, false);
        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the route ids for the tapped station by the name shown in the row, then
                // opens the destination picker with both values.
                MetraDao metraDao = new MetraDao(view.getContext());
                TextView stopTextView = (TextView) view.findViewById(R.id.txtItem);
                String departureStation = stopTextView.getText().toString();
                String lines = metraDao.getRouteIdsByStation(departureStation);

                Intent intent = new Intent(view.getContext(), FragmentFactoryActivity.class);
                intent.putExtra("fragment", FragmentFactoryActivity.Type.DESTINATION.name());
                intent.putExtra("lines", lines);
                intent.putExtra("departureStation", departureStation);
                view.getContext().startActivity(intent);
            }
        });

        mListView.setDividerHeight(0);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The reminder hint dialog is shown on every resume until its positive button stores true
        // under this key.
        boolean geoDialogConfirmed =  sharedPreferences.getBoolean("geoDialogConfirmed", false);

        if (!geoDialogConfirmed){
            DialogFragment geoReminderDialog = GeoLocationReminderDialogFragment.newInstance(getActivity());
            geoReminderDialog.show(getFragmentManager(), "GeoLocationReminderDialogFragment");
        }

        if (!Util.isTablet(getActivity())) {
            getActivity().getActionBar().setTitle("Nearby Stations");
        }

        // Covers returning to the screen while the client is still connected, since onConnected
        // will not fire again in that case.
        if (mLocationClient.isConnected()) {
            setUpMapIfNeeded();

            if (getLocation() != null) {
                mLoadStationsTask = new LoadStationsTask(this);
                mLoadStationsTask.execute(getLocation().getLatitude(), getLocation().getLongitude());
            }
        }

        // mHideMapOnInit is set in onPause when the map was hidden, so the list view is restored
        // here, once, after resume.
        if (mHideMapOnInit) {
            if (mMapFragment != null && mMapFragment.getView() != null && mMapFragment.getView().getVisibility() ==
                    View.VISIBLE) {

                mListView.setVisibility(View.VISIBLE);
                mMapFragment.getView().setVisibility(View.GONE);
            }
            mHideMapOnInit = false;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Action bar menu options
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.nearby_stations_menu, menu);
        mViewModeMenuItem = menu.findItem(R.id.menu_view_mode);

        // The menu can be created before onCreateView has run or after the field was cleared, so
        // the list is looked up from the view as a fallback.
        if (mListView == null && getView() != null) {
            mListView = (ListView) getView().findViewById(R.id.list);
        }
        // The icon offers the view that is not showing: the list is visible, so the action is
        // "show map".
        if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
            mViewModeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_map_blue));
            mViewModeMenuItem.setTitle(R.string.show_map);
        } else {
            mViewModeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_list));
            mViewModeMenuItem.setTitle(R.string.show_list);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_view_mode:
                // The icon is set for the state after toggleView; if the map is visible now, the
                // list will show next, so the action becomes "show map".
                if (mMapFragment != null && mMapFragment.getView() != null
                        && mMapFragment.getView().getVisibility() == View.VISIBLE) {
                    mViewModeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_map_blue));
                    mViewModeMenuItem.setTitle(R.string.show_map);
                } else {
                    mViewModeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_list));
                    mViewModeMenuItem.setTitle(R.string.show_list);
                }
                toggleView();
                AnalyticsHelper.sendUiEvent(getActivity(), "nearbystationsact_ab_viewmode");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The clusterer holds markers on the shared map; it is cleared here and rebuilt when
        // stations next load.
        if (mClusterkraf != null) {
            mClusterkraf.clear();
            mClusterkraf = null;
        }

        try {
            // If the map fragment or its view is missing, the exception is taken to mean the map
            // was not hidden.
            mHideMapOnInit = mMapFragment.getView().getVisibility() == View.GONE;
        } catch (Exception e) {
            mHideMapOnInit = false;
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapFragment != null && mMapFragment.getView() != null) {
            outState.putInt("mapVisibility", mMapFragment.getView().getVisibility());
        }
    }

    @Override
    public void onStop() {
        // Disconnecting here pairs with connect in onStart; the pending station load is cancelled
        // so its result is not applied to a stopped screen.
        mLocationClient.disconnect();
        if (mLoadStationsTask != null) {
            mLoadStationsTask.cancel(true);
        }
        super.onStop();
    }

    ///////////////////////////////////////////////////////////////////////////
    // GooglePlayServicesClient callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onConnected(Bundle bundle) {
        setUpMapIfNeeded();

        // getLocation can still be null right after connecting if no last location is known; then
        // no stations load until a later resume.
        if (getLocation() != null) {
            mLoadStationsTask = new LoadStationsTask(this);
            mLoadStationsTask.execute(getLocation().getLatitude(), getLocation().getLongitude());
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolvable failure hands control to a Play services activity, using request code 9000;
        // otherwise only an error dialog is shown.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Clusterkraf ProcessingListener callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClusteringStarted() {

    }

    @Override
    public void onClusteringFinished() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // LocationClient.OnAddGeofencesResultListener callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // LocationClient.OnRemoveGeofencesResultListener callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {

    }

    @Override
    public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {

    }

    /**
     * Switches between map and list; with a missing map fragment or map view nothing changes.
     */
    public void toggleView() {
        if (mMapFragment != null && mMapFragment.getView() != null && mMapFragment.getView().getVisibility() ==
                View.VISIBLE) {
            mListView.setVisibility(View.VISIBLE);
            mMapFragment.getView().setVisibility(View.GONE);
        } else if (mMapFragment != null && mMapFragment.getView() != null) {
            mListView.setVisibility(View.GONE);
            mMapFragment.getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides returning availability, this shows the Play services error dialog whenever the check
     * fails, so every getLocation call can show it.
     */
    private boolean googlePlayServicesIsConnected() {
        boolean isConnected = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d("Redbox", getString(R.string.play_services_available));
            isConnected = true;
        } else {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0);

            if (dialog != null) {
                ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                errorFragment.setDialog(dialog);
                errorFragment.show(getFragmentManager(), "Redbox");
            }
        }

        return isConnected;
    }

    private Location getLocation() {
        // Returns the last known fix only when Play services are available and the client is
        // connected; otherwise null, and callers skip map centering and station loading.
        return googlePlayServicesIsConnected() && mLocationClient.isConnected() ? mLocationClient.getLastLocation() : null;
    }

    private void showErrorDialog(int errorCode) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), 9000);

        if (errorDialog != null) {
            ErrorDialogFragment errorFragment = new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getFragmentManager(), "Redbox");
        }
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMapFragment == null) {
            // The map fragment is retained so it survives configuration changes without rebuilding
            // the map.
            mMapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
            if (mMapFragment != null) {
                mMapFragment.setRetainInstance(true);
            }
        }

        // getMap can return null while the map is not ready, so setup is retried on later calls
        // until mMap is set.
        if (mMap == null && mMapFragment != null) {
            // Try to obtain the map from the MapFragment.
            mMap = mMapFragment.getMap();

            if (mMap != null) {
                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.getUiSettings().setCompassEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.setTrafficEnabled(false);
                mMap.setMyLocationEnabled(true);

                Location location = getLocation();
                if (location != null) {
                    // Zoom level 11 centers the camera on the user at city scale.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 11));
                }

                mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        GeofenceDataBaseHelper geofenceDataBaseHelper = new GeofenceDataBaseHelper(getActivity());
                        // The new geofence id is the reminder's position, e.g. "41.88,-87.63", so it
                        // differs from the other reminders' ids and the cancel handler can rebuild it.
                        SimpleGeofence simpleGeofence = new SimpleGeofence(latLng.latitude + "," + latLng.longitude, latLng.latitude,
                                latLng.longitude, RADIUS
                                , DateUtils.HOUR_IN_MILLIS * 2, Geofence.GEOFENCE_TRANSITION_ENTER);
                        try {
                            GeofenceRequester geofenceRequester = new GeofenceRequester(getActivity());
                            List<Geofence> mCurrentGeofences = new ArrayList<Geofence>();
                            mCurrentGeofences.add(simpleGeofence.toGeofence());

                            // If registration throws UnsupportedOperationException, the pin,
                            // circle and database row are all skipped, so the map shows only what
                            // was registered.
                            geofenceRequester.addGeofences(mCurrentGeofences);
                            addGeofenceCircleToMap(latLng);
                            geofenceDataBaseHelper.add(simpleGeofence);


                            Toast.makeText(getActivity(), "You will be notified once you enter this area", Toast.LENGTH_LONG).show();
                        } catch (UnsupportedOperationException e) {
                            Toast.makeText(getActivity(), "Unable to add reminder", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                // Each saved reminder is redrawn whenever a new map instance is set up, since pins
                // and circles belong to that map.
                GeofenceDataBaseHelper geofenceDataBaseHelper = new GeofenceDataBaseHelper(getActivity());
                List<SimpleGeofence> geoFences = geofenceDataBaseHelper.getAll();
                if (geoFences != null && !geoFences.isEmpty()) {
                    for (SimpleGeofence geofence : geoFences) {
                        LatLng latLng = new LatLng(geofence.getLatitude(), geofence.getLongitude());
                        addGeofenceCircleToMap(latLng);
                    }
                }
            }
        }
    }

    public static class GeoLocationReminderDialogFragment extends DialogFragment {
        Context mContext;

        /**
         * The context is kept in a field instead of arguments and is only set when the dialog is
         * built through this method; the dialog itself is built on the fragment's activity, which a
         * recreated instance also has.
         */
        public static GeoLocationReminderDialogFragment newInstance(Context context) {
            GeoLocationReminderDialogFragment f = new GeoLocationReminderDialogFragment();
            f.mContext = context;
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            QustomDialogBuilder alertDialogBuilder = new QustomDialogBuilder(getActivity());

            // set title
            alertDialogBuilder.setTitle("Location Based Reminders");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Long press on the map to add a location based reminder. You will be notified once " +
                            "you enter this area. Location based reminders expire after 2 hours.")
                    .setPositiveButton("Got it!",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            // Storing the flag stops onResume from showing this dialog again.
                            PreferenceUtil.storePreference(getActivity(), prefs, "geoDialogConfirmed", true);
                            dialog.dismiss();
                        }
                    });

            // create alert dialog
            Dialog alertDialog = alertDialogBuilder.create();

            return alertDialog;
        }

    }

    /**
     * Requires mMap to be non-null. The marker's title, "Cancel reminder", is what the info window
     * handler checks to tell reminder pins apart from station markers.
     */
    private Marker addGeofenceCircleToMap(LatLng latLng) {
        Marker marker = mMap.addMarker(new MarkerOptions().
                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_red))
                .position(latLng).
                title("Cancel reminder").snippet("Click to cancel reminder"));

        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                        // In meters
                .radius(RADIUS)
                        // Set the circle fill color
                .fillColor(0x660F6094)
                        // Set the circle border color
                .strokeColor(Color.TRANSPARENT)
                .strokeWidth(2f);

        Circle circle =  mMap.addCircle(circleOptions);

        // Kept so the cancel handler can remove the circle; a second reminder at the same point
        // replaces the first entry.
        circleMap.put(latLng, circle);

        return marker;
    }

    /**
     * Static with a weak reference, so a running query does not keep a finished fragment from
     * being collected; params are latitude then longitude.
     */
    private static class LoadStationsTask extends AsyncTask<Double, Void, List<StopInfo>> {
        private NearbyFragment mNearbyFragment;
        private final WeakReference<NearbyFragment> mNearbyFragmentWeakReference;

        public LoadStationsTask(NearbyFragment fragment) {
            mNearbyFragmentWeakReference = new WeakReference<NearbyFragment>(fragment);
        }

        @Override
        protected List<StopInfo> doInBackground(Double... params) {
            mNearbyFragment = mNearbyFragmentWeakReference.get();

            // Returns null when the fragment or its activity is gone, and onPostExecute then does
            // nothing.
            return mNearbyFragment != null && mNearbyFragment.getActivity() != null ?
                    mNearbyFragment.mMetraDao.getStationInfoAndDistance(params[0], params[1]) : null;
        }

        @Override
        protected void onPostExecute(List<StopInfo> result) {
            if (!isCancelled() && result != null && mNearbyFragmentWeakReference.get() != null) {
                mNearbyFragment = mNearbyFragmentWeakReference.get();
                if (!isCancelled()) {
                    // The input points must be built before initClusterkraf, which reads
                    // mInputPoints.
                    buildInputPoints(result);
                    initClusterkraf();
                }

                if (mNearbyFragment.mListView != null && result != null && !isCancelled()) {
                    // The pattern keeps a literal trailing space, so a distance of 1.5 formats as
                    // "1.50 " and the sub-item reads "1.50 miles away".
                    String formatPattern = "#0.00 ";
                    DecimalFormat df = new DecimalFormat(formatPattern);
                    List<String> items = new ArrayList<String>();
                    List<String> subItems = new ArrayList<String>();
                    for (StopInfo info : result) {
                        items.add(info.getStopName());
                        subItems.add(df.format(info.getDistance()) + "miles away");
                    }

                    mNearbyFragment.mListView.setAdapter
                            (new TwoListItemListViewAdapter(mNearbyFragment.getActivity(),
                                    items, subItems, R.layout.double_list_item));
                }
            }
        }

        private void buildInputPoints(List<StopInfo> result) {
            mNearbyFragment.mInputPoints = new ArrayList<InputPoint>();
            for(StopInfo info : result){
                mNearbyFragment.mInputPoints.add(new InputPoint(new LatLng(info.getLat(), info.getLon()), info));
            }
        }

        private void initClusterkraf() {
            // The clusterer is only created when the map exists and at least one station was
            // found; otherwise no station markers are drawn.
            if(mNearbyFragment.mMap != null && (mNearbyFragment.mInputPoints != null && mNearbyFragment.mInputPoints.size() > 0)){
                Options options = new Options();
                applyDemoOptionsToClusterkrafOptions(options);
                mNearbyFragment.mClusterkraf = new Clusterkraf(mNearbyFragment.mMap, options, mNearbyFragment
                        .mInputPoints);
            }
        }

        private void applyDemoOptionsToClusterkrafOptions(Options options) {
            options.setTransitionDuration(400);
            options.setTransitionInterpolator(new DecelerateInterpolator());
            options.setPixelDistanceToJoinCluster(getPixelDistanceToJoinCluster());
            options.setZoomToBoundsAnimationDuration(400);
            options.setShowInfoWindowAnimationDuration(400);
            options.setExpandBoundsFactor(0.5d);
            options.setSinglePointClickBehavior(Options.SinglePointClickBehavior.SHOW_INFO_WINDOW);
            options.setClusterClickBehavior(Options.ClusterClickBehavior.ZOOM_TO_BOUNDS);
            options.setClusterInfoWindowClickBehavior(Options.ClusterInfoWindowClickBehavior.ZOOM_TO_BOUNDS);
            // Padding equal to the cluster pin's height keeps pins at the edge of a zoomed area
            // fully visible.
            options.setZoomToBoundsPadding(mNearbyFragment.getResources().getDrawable(R.drawable.ic_map_pin_cluster)
                    .getIntrinsicHeight());
            options.setMarkerOptionsChooser(new RideMetraMarkerOptionsChooser(mNearbyFragment.getActivity()));

            MarkerClickDownstreamListener markerClickDownstreamListener = new MarkerClickDownstreamListener
                    (mNearbyFragment.getActivity());

            markerClickDownstreamListener.setOnInfoWindowClickedListner(new MarkerClickDownstreamListener.OnInfoWindowClickedListner() {
                @Override
                public void onInfoWindowClick(Context context, Marker marker) {
                    // Station markers also report info window clicks here; only reminder pins,
                    // identified by title, are cancelled.
                    if (!marker.getTitle().equals("Cancel reminder")) {
                        return;
                    }
                    LatLng latLng = marker.getPosition();

                    GeofenceDataBaseHelper geofenceDataBaseHelper = new GeofenceDataBaseHelper(context);
                    // Removes the stored reminder and its registered geofence by position, then
                    // removes its circle if one was drawn and the pin itself.
                    geofenceDataBaseHelper.remove(latLng);
                    mNearbyFragment.mLocationClient.removeGeofences(Collections.singletonList(
                            latLng.latitude + "," + latLng.longitude), mNearbyFragment);

                    Circle circle = mNearbyFragment.circleMap.get(latLng);
                    if (circle != null) {
                        circle.remove();
                    }
                    marker.remove();

                    Toast.makeText(context, "Reminder cancelled", Toast.LENGTH_SHORT).show();
                }
            });

            options.setOnInfoWindowClickDownstreamListener(markerClickDownstreamListener);
            // The fragment receives clustering start and finish callbacks, which it leaves empty.
            options.setProcessingListener(mNearbyFragment);
        }

        private int getPixelDistanceToJoinCluster() {
            // Stations within 100 dp on screen join one cluster.
            return convertDeviceIndependentPixelsToPixels(100);
        }

        private int convertDeviceIndependentPixelsToPixels(int dip) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // 200 is the fallback when no fragment is held or the display metrics cannot be read;
            // on a density of 2.0, 100 dp becomes Math.round(2.0 * 100) = 200 px.
            int pixels = 200;
            if(mNearbyFragment != null){
                try {
                    mNearbyFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                } catch (Exception e) {
                    return pixels;
                }
                pixels = Math.round(displayMetrics.density * dip);
            }

            return pixels;
        }

    }

    /**
     * Wraps a Play services dialog built elsewhere, so the fragment manager can show it; setDialog
     * must be called before show.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        private Dialog mDialog = null;

        public ErrorDialogFragment() {
            super();
        }

        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A recreated instance has no dialog and shows nothing; the screen shows a new one
            // when its Play services check fails again.
            if (mDialog == null) {
                setShowsDialog(false);
            }
            return mDialog;
        }
    }
}
