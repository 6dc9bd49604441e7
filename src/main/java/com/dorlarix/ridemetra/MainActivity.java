/*
 * Runs the main screen, a navigation drawer whose entries swap the dashboard, trip planner and
 * bookmarks fragments, or launch the nearby stations activity. A Play services location client
 * connects while the activity is visible. A refresh request sets a flag, asks for a single
 * location fix, and the fix that answers it restarts a loader that finds the nearest stations for
 * the chosen rail line and passes them to the dashboard. mCurrentMenuSelection (1 is the
 * dashboard), mIsInit and mUpdateViewOnNextLocationRequest link the drawer callbacks, the location
 * callbacks and the loader. On resume it also schedules the database update service once a day has
 * passed since the stored update time.
 */
package com.dorlarix.ridemetra;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.dorlarix.ridemetra.adapter.DrawerAdapter;
import com.dorlarix.ridemetra.db.MetraDataBaseHelper;
import com.dorlarix.ridemetra.fragment.BookmarksFragment;
import com.dorlarix.ridemetra.fragment.CalendarFragment;
import com.dorlarix.ridemetra.fragment.DashboardFragment;
import com.dorlarix.ridemetra.fragment.NearbyFragment;
import com.dorlarix.ridemetra.loader.GetNearestStationsLoader;
import com.dorlarix.ridemetra.model.NearestStationInfo;
import com.dorlarix.ridemetra.service.UpdateDatabaseService;
import com.dorlarix.ridemetra.util.AnalyticsHelper;
import com.dorlarix.ridemetra.util.C;
import com.dorlarix.ridemetra.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The main activity for Ride Metra
 */
public class MainActivity extends BaseActivity implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {
    // Menu
    private DrawerLayout mDrawerLayout;
    /**
     * Also searched for the rail line spinner (R.id.lines), which the loader callbacks read.
     */
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter mDrawerAdapter;

    /**
     * Kept so that onStop and the focus listener can collapse the search view.
     */
    private MenuItem mSearchMenuItem;

    // App title
    private CharSequence mTitle;
    /**
     * Shown while the drawer is open; mTitle is put back when the drawer closes.
     */
    private CharSequence mDrawerTitle;

    // Menu items
    private String[] mScreens;

    /**
     * Last screen that was actually shown; 0 means none yet, which onResumeFragments turns into
     * the dashboard (1).
     */
    private int mPrevMenuSelection = 0;
    /**
     * Screen being shown; updateDashboardFragment and the drawer callback only refresh the
     * dashboard when this is 1.
     */
    private int mCurrentMenuSelection = 1;

    private DashboardFragment mDashboardFragment;

    /**
     * Set by every refresh request and cleared by onLocationChanged, so only the fix that follows
     * a request updates the dashboard.
     */
    private boolean mUpdateViewOnNextLocationRequest = false;
    /**
     * Loader id; restartLoader with this id replaces the earlier nearest-station load.
     */
    private static final int GET_NEAREST_STATION_DATA_LOADER = 1;

    // Location client
    private LocationClient mLocationClient;

    /**
     * Set by selectItem for the nearby stations entry and started by onDrawerSlide once the drawer
     * is fully closed.
     */
    private Intent mPendingDrawerIntent;

    /**
     * True from onCreate until the first successful nearest-station result. While it is true,
     * drawer selections are not saved as the preferred line, onConnected asks for no fix and the
     * dashboard transaction runs without animation.
     */
    private boolean mIsInit;
    /**
     * Kept by selectItem and applied to mRefreshMenuItem2 each time onCreateOptionsMenu runs.
     */
    private boolean mHideRefreshMenuItem = false;

    // This is how the refresh menu item is shown only when desired
    private MenuItem mRefreshMenuItem;
    /**
     * The refresh action that onOptionsItemSelected handles; visible only on the dashboard.
     */
    private MenuItem mRefreshMenuItem2;

    /**
     * Null until onCreateOptionsMenu has run.
     */
    public MenuItem getRefreshMenuItem() {
        return mRefreshMenuItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);

        // When the database helper reports back, the drawer adapter reloads its data, so the
        // drawer can show data from a newly updated database.
        MetraDataBaseHelper.getInstance(this).updateDataBaseIfNeeded(new MetraDataBaseHelper.DatabaseLoadedListener() {
            @Override
            public void databaseUpdated(boolean dbUpdated) {
                mDrawerAdapter.updateData();
            }
        });

        setContentView(R.layout.main);

        // Only created here; it is connected in onResumeFragments and disconnected in onStop.
        mLocationClient = new LocationClient(this, this, this);

        mIsInit = true;

        // Both titles start as the activity's title.
        mTitle = mDrawerTitle = getTitle();
        mScreens = getResources().getStringArray(R.array.metra_screens);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Set the adapter for the list view
        mDrawerAdapter = new DrawerAdapter(this, new ArrayList<>(Arrays.asList(mScreens)), R.layout.drawer_list_item);
        // Called when the adapter reports a rail line choice. It saves the line unless still
        // initialising, refreshes the dashboard if that is the current screen, opens the drawer
        // once on the first run, and then either shows a hint or closes the drawer.
        mDrawerAdapter.setCallbacks(new DrawerAdapter.Callbacks() {
            @Override
            public void onItemSelected(String newCode) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                String key = getResources().getString(R.string.pref_preferred_rail_line);

                // First save the user's line as a shared preference if this isn't their first time
                if(!mIsInit) {
                    // While mIsInit is true the selection is not saved, so only choices made after
                    // the first dashboard result replace the stored preferred line.
                    PreferenceUtil.storePreference(MainActivity.this, prefs, key, newCode);
                }

                // Update the dashboard fragment with the nearest stations to the user and the user's
                // preferred line if its the current screen the user is on
                if (mCurrentMenuSelection == 1) {
                    updateDashboardFragment();
                }

                // Read before it is written below, so the rest of this call still sees the
                // first-run value.
                boolean hasNavDrawerBeenShown = prefs.getBoolean("hasNavDrawerBeenShown", false);

                // Show the navigation drawer if this is a user's first time into the app
                if(!hasNavDrawerBeenShown) {
                    mDrawerLayout.openDrawer(mDrawerList);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("hasNavDrawerBeenShown", true);
                    editor.apply();
                }

                String preferredRailLine = prefs.getString(key, null);
                // The hint appears only on the first run with no saved line. In every other case
                // the drawer is closed, including the first run with a saved line, where it was
                // opened just above.
                if(preferredRailLine == null && !hasNavDrawerBeenShown) {
                    Toast.makeText(MainActivity.this, "Select a preferred rail line", Toast.LENGTH_LONG).show();
                } else { // Close the drawer
                    mDrawerLayout.closeDrawer(mDrawerList);
                }
            }
        });
        mDrawerList.setAdapter(mDrawerAdapter);

        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Create a new ActionBarDrawerToggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close) {
            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu();

                AnalyticsHelper.sendUiEvent(MainActivity.this, "mainact_drawer_close");
            }

            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();

                AnalyticsHelper.sendUiEvent(MainActivity.this, "mainact_drawer_open");
            }

            // When the offset drops to 0 the drawer is fully closed. The pending intent is then
            // started once and cleared, so later slides do not launch it again.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (slideOffset <= 0) {
                    if (mPendingDrawerIntent != null) {
                        startActivity(mPendingDrawerIntent);
                        mPendingDrawerIntent = null;
                    }
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recreates the client if it is missing, so that the connect call in onResumeFragments has
        // one to use.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this, this, this);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // On the first resume mPrevMenuSelection is 0, so the dashboard is built. Later resumes
        // pass the same value that selectItem stored, and selectItem then only closes the drawer.
        selectItem(mPrevMenuSelection <= 0 ? 1 : mPrevMenuSelection);
        // The connection is asynchronous; onConnected or onConnectionFailed follows.
        mLocationClient.connect();

        // Create database update alarm
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Check to see if its time to do a database update
        Calendar now = Calendar.getInstance();
        // -1 means no update time is stored; in that case no alarm is scheduled here.
        long lastUpdateTime = prefs.getLong("dbLastUpdateTime", -1L);
        Calendar nextUpdate = null;

        if(lastUpdateTime != -1L) {
            nextUpdate = Calendar.getInstance();
            nextUpdate.setTimeInMillis(lastUpdateTime);
            nextUpdate.add(Calendar.DATE, 1);
        }

        // For example, if the stored time is 08:00 on one day, nextUpdate is 08:00 the next day.
        // If it is now 09:00 that day, an alarm is set for 09:01 and 09:01 is stored, so no
        // further alarm is set until 09:01 on the following day.
        if(nextUpdate != null && nextUpdate.before(now)) {
            // One minute from now, in milliseconds.
            long nextUpdateTime = now.getTimeInMillis() + (1 * 60 * 1000);
            Intent intent = new Intent(getApplicationContext(), UpdateDatabaseService.class);
            // The same service intent and request code are used each time, so setting an alarm
            // replaces any alarm still pending for this PendingIntent.
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; the alarm fires when the device is next awake.
            am.set(AlarmManager.RTC, nextUpdateTime, pi);

            // Save the last database update time
            PreferenceUtil.storePreference(this, prefs, "dbLastUpdateTime", nextUpdateTime);
        }
    }

    @Override
    public void onStop() {
        // Closes the drawer and collapses search, so the screen does not return with them open;
        // the location client is disconnected before super.onStop.
        if (mDrawerLayout != null && mDrawerList != null) {
            mDrawerLayout.closeDrawer(mDrawerList);
        }
        if (mSearchMenuItem != null) {
            mSearchMenuItem.collapseActionView();
        }
        mLocationClient.disconnect();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        mRefreshMenuItem = menu.findItem(R.id.menu_refresh);
        mRefreshMenuItem2 = menu.findItem(R.id.menu_refresh2);

        // selectItem calls invalidateOptionsMenu after changing mHideRefreshMenuItem, which runs
        // this method again and applies the new visibility.
        mRefreshMenuItem2.setVisible(!mHideRefreshMenuItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchMenuItem = menu.findItem(R.id.menu_search);

        final SearchView searchView = (SearchView) mSearchMenuItem.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Losing focus collapses the search view and clears its text without submitting it.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    mSearchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        // The platform search button is looked up by its resource name so that its icon can be
        // replaced with the app's own.
        int searchIconId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_button", null, null);
        ImageView searchIcon = (ImageView) searchView.findViewById(searchIconId);
        searchIcon.setImageResource(R.drawable.ic_action_search);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Becomes true only when the drawer toggle consumes the item; the actions in the switch
        // below run but leave it false.
        boolean handled = false;

        // The ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            handled = true;
        } else {

            // Handle action bar actions click
            switch (item.getItemId()) {
                case R.id.menu_refresh2:
                    // The flag makes the high-accuracy fix that answers this request reload the
                    // dashboard.
                    mUpdateViewOnNextLocationRequest = true;
                    requestUpdatedLocation(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    AnalyticsHelper.sendUiEvent(this, "mainact_ab_refresh");
                    break;
                case R.id.join_the_community:
                    // Opens a fixed web address in whatever app handles ACTION_VIEW.
                    String url = "https://community.example/communities/000000000000000000000";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    break;
                default:
                    break;
            }
        }

        return handled;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so that onDrawerClosed can put this title back after the drawer title was shown.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for no fix during initialisation. Later connections, such as after onStop has
        // disconnected the client, ask for a high-accuracy fix that refreshes the dashboard.
        if(!mIsInit) {
            mUpdateViewOnNextLocationRequest = true;
            requestUpdatedLocation(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(
                        this,
                        9000);
                // Thrown if Google Play services canceled the original PendingIntent
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The flag is cleared only after updateDashboardFragment has run. That call issues its own
        // balanced-power request through getLocation, and the fix that answers it arrives with the
        // flag false, so it does not start another refresh.
        if(mUpdateViewOnNextLocationRequest) {
            updateDashboardFragment();
        }

        mUpdateViewOnNextLocationRequest = false;
    }

    /*
     * The below are called by the Location Loader listener to support the UI
     */
    private boolean googlePlayServicesIsConnected() {
        // Returns true only when Play services is available; otherwise it shows the platform's
        // error dialog when one exists and returns false.
        boolean isConnected = false;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d("Redbox", getString(R.string.play_services_available));
            isConnected = true;
        } else {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            if (dialog != null) {
                NearbyFragment.ErrorDialogFragment errorFragment =
                        new NearbyFragment.ErrorDialogFragment();
                errorFragment.setDialog(dialog);
                errorFragment.show(getSupportFragmentManager(), "Redbox");
            }
        }

        return isConnected;
    }

    private void updateDashboardFragment() {
        // Does nothing unless the dashboard is the current screen.
        if (mCurrentMenuSelection == 1) {
            Location location = null;

            if (googlePlayServicesIsConnected()) {
                location = getLocation();
            }

            Bundle args = new Bundle();
            // Without a location the arguments have no "location" key, so onCreateLoader builds a
            // loader with a null location.
            if(location != null) {
                args.putParcelable("location", location);
            } else {
                Toast.makeText(this, "Unable to retrieve your location. Please ensure location services are activated.", Toast.LENGTH_LONG).show();
            }

            // restartLoader discards any earlier loader with this id and calls onCreateLoader
            // again, so every call runs a new nearest-station lookup.
            getSupportLoaderManager().restartLoader(GET_NEAREST_STATION_DATA_LOADER, args, mGetNearestStationsLoaderListener);
        }
    }

    private LoaderManager.LoaderCallbacks<NearestStationInfo> mGetNearestStationsLoaderListener = new LoaderManager.LoaderCallbacks<NearestStationInfo>() {
        @Override
        public void onLoaderReset(Loader<NearestStationInfo> loader) {

        }

        @Override
        public void onLoadFinished(Loader<NearestStationInfo> loader, NearestStationInfo data) {
            // The dashboard is updated only when it exists and the result has a closest station.
            // mIsInit is cleared only here, so initialisation lasts until the first such result.
            if(mDashboardFragment != null && data.getClosestStation() != null) {
                String selectedLineCode;

                // Retrieve the closest station for the user's selected line
                Spinner selectedSpinner = (Spinner) mDrawerList.findViewById(R.id.lines);
                if(selectedSpinner != null && selectedSpinner.getSelectedItem() != null) {
                    String selectedLine = selectedSpinner.getSelectedItem().toString();
                    selectedLineCode = C.METRA_CODE_MAPPING.get(selectedLine);
                } else {
                    selectedLineCode = "metraBNSF";
                }

                // getLocation is called again here and issues another balanced-power request,
                // whose fix arrives with the refresh flag already false.
                mDashboardFragment.updateData(data.getClosestStation(), selectedLineCode, getLocation());
                mIsInit = false;
            }
        }

        @Override
        public Loader<NearestStationInfo> onCreateLoader(int id, Bundle args) {
            // Picks the line code for the loader. A stored preferred line wins over the spinner's
            // current selection, and the spinner is then moved to the matching entry. Without a
            // spinner, "metraBNSF" is used.
            String selectedLineCode;
            Spinner spinner = (Spinner) mDrawerList.findViewById(R.id.lines);

            if(spinner != null && spinner.getSelectedItem() != null) {
                // Retrieve the last saved preference for the preferred rail line in preferences
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                String key = getResources().getString(R.string.pref_preferred_rail_line);
                String preferredRailLine = prefs.getString(key, null);

                // If a preferred rail line doesn't exist, then use the drawer spinner item currently selected as a default
                if(preferredRailLine == null || preferredRailLine.length() == 0) {
                    String selectedLine = spinner.getSelectedItem().toString();
                    selectedLineCode = C.METRA_CODE_MAPPING.get(selectedLine);
                } else { // Else use the user's preferred rail line
                    selectedLineCode = preferredRailLine;
                }

                // For example, if the stored code is X, the loop selects the first entry whose
                // name maps to X and leaves the spinner unchanged if none does. Every spinner
                // entry must be a key in the mapping, because equals is called on the looked-up
                // code.
                for (int i = 0; i < spinner.getCount(); i++) {
                    String line = spinner.getItemAtPosition(i).toString();
                    String code = C.METRA_CODE_MAPPING.get(line);

                    //Match the selected spinner item with the user's preferred line
                    if(code.equals(selectedLineCode)) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            } else {
                selectedLineCode = "metraBNSF";
            }

            // The "skip" flag reads as false when the bundle has no such key; the loader built
            // without a location uses the three-argument constructor.
            return (args != null && args.get("location") != null) ?
                        new GetNearestStationsLoader(MainActivity.this, selectedLineCode, (Location) args.get("location"), args.getBoolean("skip")) :
                        new GetNearestStationsLoader(MainActivity.this, selectedLineCode, null);
        }
    };

    /**
     * Returns the client's last known location, or null when it is not connected. A balanced-power
     * request is always issued as well, so the next fix becomes fresher.
     */
    private Location getLocation() {
        Location loc = null;

        if (mLocationClient.isConnected()) {
            loc = mLocationClient.getLastLocation();
        }

        // A request to obtain new coordinates should be dispatched without regard to
        // if this current location succeeded or not.
        requestUpdatedLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        return loc;
    }

    private void requestUpdatedLocation(int priority) {
        // setNumUpdates(1) makes each request end after one fix; when the client is not connected,
        // the request is not sent.
        LocationRequest locationRequest = LocationRequest.create()
                .setNumUpdates(1)
                .setPriority(priority);

        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.requestLocationUpdates(locationRequest, this);
        }
    }

    /**
     * Shows Play services' own error dialog for the code inside a dialog fragment; nothing is
     * shown when no dialog exists for it.
     */
    private void showErrorDialog(int errorCode) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                this,
                9000);
        if (errorDialog != null) {
            NearbyFragment.ErrorDialogFragment errorFragment =
                    new NearbyFragment.ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getSupportFragmentManager(), "Redbox");
        }
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every drawer item sends this same analytics event, whichever position was tapped.
            AnalyticsHelper.sendUiEvent(MainActivity.this, "mainact_drawer_metrarailline");

            selectItem(position);
        }
    }

    /**
     * Swaps fragments in the main content view
     */
    private void selectItem(int position) {
        // Tapping the screen that is already shown only closes the drawer. Otherwise
        // mCurrentMenuSelection changes first, before the switch, so callbacks see the new screen.
        if (mPrevMenuSelection == position) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            mCurrentMenuSelection = position;

            if (mRefreshMenuItem2 != null) {
                // Done only once the menu exists; before that, onCreateOptionsMenu reads the flag
                // when it first runs. Nearby stations (4) opens its own activity and leaves the
                // shown screen in place, so the flag follows that screen.
                mHideRefreshMenuItem = ((position == 4 ? mPrevMenuSelection : position) != 1);
                invalidateOptionsMenu();
            }

            // Here is where what happens on which menu item is selected
            switch (position) {
                case 1: // Dashboard
                    // An existing dashboard is reused through its tag. A new one gets the
                    // callbacks and its title argument, where drawer position 1 maps to
                    // mScreens[0].
                    mDashboardFragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName());
                    if (mDashboardFragment == null) {
                        mDashboardFragment = new DashboardFragment();
                        mDashboardFragment.setCallbacks(new DashboardFragment.Callbacks() {
                            @Override
                            public void onResume() {
                                // Marks the dashboard as the current screen again whenever the
                                // fragment resumes.
                                mCurrentMenuSelection = 1;
                            }

                            @Override
                            public void onLocationRefreshRequest() {
                                mUpdateViewOnNextLocationRequest = true;
                                requestUpdatedLocation(LocationRequest.PRIORITY_HIGH_ACCURACY);
                            }
                        });
                        Bundle args = new Bundle();
                        args.putString("title", mScreens[position - 1]);
                        mDashboardFragment.setArguments(args);
                    }

                    // Update the main content by replacing fragments
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    // If this is the first time the app is being opened, don't animate anything
                    if (mIsInit) {
                        // Animation ids of 0 mean no animation, so the first screen appears at
                        // once.
                        ft.setCustomAnimations(0, 0);
                    }

                    ft.replace(R.id.content_frame, mDashboardFragment, DashboardFragment.class.getSimpleName()).commit();

                    // Highlight the selected item, update the title, and close the drawer
                    mDrawerList.setItemChecked(position, true);
                    // setTitle also stores mTitle, so the title stays after the drawer closes.
                    setTitle(mScreens[position - 1]);
                    mDrawerLayout.closeDrawer(mDrawerList);
                    mPrevMenuSelection = position;

                    AnalyticsHelper.sendUiEvent(this, "mainact_drawer_dashboard");
                    break;
                case 2: // Trip planning
                    // A new calendar fragment is built every time this entry is chosen; none is
                    // reused.
                    CalendarFragment calendarFragment = new CalendarFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, calendarFragment, CalendarFragment.class.getSimpleName()).commit();

                    // Highlight the selected item and update the title
                    mDrawerList.setItemChecked(position, true);
                    mPrevMenuSelection = position;
                    setTitle("Choose a Departure Date");

                    AnalyticsHelper.sendUiEvent(this, "mainact_drawer_planner");
                    break;
                case 3: // Bookmarks
                    BookmarksFragment bookmarksFragment = new BookmarksFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, bookmarksFragment, BookmarksFragment.class.getSimpleName()).commit();

                    // Highlight the selected item and update the title
                    mDrawerList.setItemChecked(position, true);
                    mPrevMenuSelection = position;
                    setTitle(getResources().getString(R.string.bookmarked_routes));

                    AnalyticsHelper.sendUiEvent(this, "mainact_drawer_bookmarks");
                    break;
                case 4:
                    // Launched once the drawer has finished closing
                    mPendingDrawerIntent = new Intent(this, NearbyStationsActivity.class);
                    mDrawerList.setItemChecked(mPrevMenuSelection, true);
                    mDrawerLayout.closeDrawer(mDrawerList);

                    AnalyticsHelper.sendUiEvent(this, "mainact_drawer_nearbystations");
                    break;
            }
        }
    }
}
