/*
 * Shows a dashboard of upcoming trains for the user's saved favorite trips and for inbound and
 * outbound trains at the closest station. updateData stores the station, rail line and location,
 * then LoadDataTask reads favorites and the inbound/outbound schedule in the background, drops an
 * inbound/outbound entry that a favorite repeats, and counts the real-time tasks it expects in
 * mDataSize. Its onPostExecute starts one LoadRealTimeDataTask for all favorites and one per
 * remaining inbound/outbound key; each task reads schedule rows and asks an HTTP service for
 * estimated departure times. Each finished task increments mNumOfTasksExecuted, and the one that
 * makes it equal mDataSize builds the sections into mDataList, caches them in the application and
 * calls updateView. Resume and pull-to-refresh only reshow the cached list and notify the
 * Callbacks.
 */
package com.dorlarix.ridemetra.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlarix.ridemetra.FragmentFactoryActivity;
import com.dorlarix.ridemetra.MainActivity;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApplication;
import com.dorlarix.ridemetra.adapter.DashboardListViewAdapter;
import com.dorlarix.ridemetra.db.FavoritesDataBaseHelper;
import com.dorlarix.ridemetra.model.DashboardData;
import com.dorlarix.ridemetra.model.DashboardItem;
import com.dorlarix.ridemetra.model.Favorite;
import com.dorlarix.ridemetra.model.ScheduleItem;
import com.dorlarix.ridemetra.model.StopInfo;
import com.dorlarix.ridemetra.util.AnalyticsHelper;
import com.dorlarix.ridemetra.util.C;
import com.dorlarix.ridemetra.util.IOUtils;
import com.dorlarix.ridemetra.util.Util;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DashboardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Most trains kept per section in getData; getDetailDashboardItemInfo builds up to 8 rows
     * before this cut.
     */
    private static final int UPCOMING_LIMIT = 4;

    private View mDashboardEmptyTextView;
    private ListView mDashboardListView;
    private View mDashboardLoadingProgressBar;
    private View mDashboardLoadingProgressBarFrame;
    private SwipeRefreshLayout mPullToRefreshLayout;

    /**
     * Sections bound to the list. LoadDataTask replaces it with an empty list,
     * _updateInboundOutboundLists appends to it, and it is handed to the application cache that
     * onResume reads back.
     */
    private List<DashboardData> mDataList;
    /**
     * Results received from LoadRealTimeDataTask for the current load. LoadDataTask.onPostExecute
     * resets it to 0 before starting those tasks, and the task that brings it up to mDataSize
     * builds the view.
     */
    private int mNumOfTasksExecuted;
    /**
     * Real-time tasks expected for this load: 1 when there are favorites, plus one per
     * inbound/outbound key left after the duplicate check. Example: favorites plus both "inbound"
     * and "outbound" kept gives 3; no favorites and no schedule data gives 0.
     */
    private int mDataSize;
    /**
     * Schedule items at the closest station, keyed by direction. Each key is passed as a
     * LoadRealTimeDataTask parameter, and only the keys "inbound" and "outbound" are stored when
     * the task finishes.
     */
    private Map<String, List<DashboardItem>> mInBoundOutboundData;
    /**
     * Saved favorite trips, read from FavoritesDataBaseHelper on the background thread of
     * LoadDataTask.
     */
    private List<Favorite> mFavorites;
    /**
     * Per-favorite results keyed "fav0", "fav1", ... in favorites order. getData fills it on a
     * background thread, and _updateInboundOutboundLists reads it later.
     */
    private Map<String, List<DashboardItem>> favItems;
    /**
     * Set in LoadRealTimeDataTask.onPostExecute from the "inbound" task's result and cleared at
     * the start of every load.
     */
    private List<DashboardItem> inboundItems;
    /**
     * Set from the "outbound" task's result and cleared at the start of every load, like
     * inboundItems.
     */
    private List<DashboardItem> outboundItems;
    /**
     * Inputs stored by updateData for the background tasks; mLocation may be null, which leaves
     * favorites unordered by distance.
     */
    private Location mLocation;
    private String mClosestStation;
    private String mPreferredRailLine;

    /**
     * Host hooks; while this is null, resume and pull-to-refresh do no more than their local work.
     */
    private Callbacks mCallbacks;

    /**
     * onResume is called after the fragment resumes. onLocationRefreshRequest asks the host for a
     * fresh location, and nothing here reloads until updateData is called.
     */
    public interface Callbacks {
        public void onResume();
        public void onLocationRefreshRequest();
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    /**
     * Looks up and keeps every view updateView toggles, and registers the swipe layout, whose
     * spinner cycles the blue and red colors.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dashboard_layout, container, false);

        mDashboardEmptyTextView = v.findViewById(android.R.id.empty);
        mDashboardListView = (ListView) v.findViewById(R.id.dashboard_list);
        mDashboardListView.setDividerHeight(0);

        // Loading
        mDashboardLoadingProgressBar = v.findViewById(R.id.dashboard_loading_progress);
        mDashboardLoadingProgressBarFrame = v.findViewById(R.id.dashboard_loading_progress_frame);

        // Pull to refresh
        mPullToRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.ptr_layout);
        // Routes the swipe gesture to onRefresh; updateView stops the spinner when a load
        // completes.
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setColorScheme(R.color.ride_metra_blue, R.color.ride_metra_red,
                R.color.ride_metra_blue, R.color.ride_metra_red);

        return v;
    }

    /**
     * Reshows the last cached sections straight away, so updateView can prune trains that departed
     * while the fragment was away, before the host is notified.
     */
    @Override public void onResume() {
        super.onResume();

        if (RideMetraApplication.get().getCachedDashboardData() != null) {
            mDataList = RideMetraApplication.get().getCachedDashboardData();
            updateView();
        }
        if (mCallbacks != null) {
            mCallbacks.onResume();
        }
    }

    /**
     * Logs and forwards the request only when callbacks are set. The spinner is cleared at the end
     * of updateView.
     */
    @Override public void onRefresh() {
        if (mCallbacks != null) {
            AnalyticsHelper.sendUiEvent(getActivity(), "dashboardfragment_ptr_refresh");
            mCallbacks.onLocationRefreshRequest();
        }
    }

    /**
     * The refresh menu item is shown here as a busy sign and hidden again by updateView. The
     * inputs must be stored before LoadDataTask starts, because its background work reads them
     * from these fields.
     */
    public void updateData(String closestStation, String preferredRailLine, Location location) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MenuItem refreshMenuItem = ((MainActivity) getActivity()).getRefreshMenuItem();
            if (refreshMenuItem != null) {
                refreshMenuItem.setVisible(true);
            }
        }

        mClosestStation = closestStation;
        mLocation = location;
        mPreferredRailLine = preferredRailLine;
        new LoadDataTask(this).execute();
    }

    /**
     * Picks the departure station of the favorite nearest to the user, using the
     * stop-name-to-distance map. With favorites at A 2.0, B 0.5 and C 1.0, it starts at A with
     * 2.0, switches to B because 0.5 is smaller, and keeps B because 1.0 is not. It returns null
     * when there are no favorites, and mFavorites must not be null.
     */
    private String findNearestFavoriteDepature(Map<String, StopInfo> infoMap) {
        String departureStation = null;
        double minDistance = 0.0;
        for (Favorite favorite : mFavorites) {
            // no location information
            if (infoMap.size() <= 0) {
                departureStation = favorite.getDepartureStation();
                break;
            }

            // The first favorite seeds the answer; its distance becomes the minimum only when the
            // map knows that station.
            if (departureStation == null) {
                departureStation = favorite.getDepartureStation();
                if (infoMap.get(departureStation) != null) {
                    minDistance = infoMap.get(departureStation).getDistance();
                }
            }

            // The strict comparison means a tie keeps the favorite that came earlier in the list.
            if (infoMap.get(favorite.getDepartureStation()) != null) {
                double tempMinDistance = infoMap.get(favorite.getDepartureStation()).getDistance();
                if (tempMinDistance < minDistance) {
                    minDistance = tempMinDistance;
                    departureStation = favorite.getDepartureStation();
                }
            }
        }

        return departureStation;
    }

    /**
     * Removes trains that have already left from every section, binds a new adapter over
     * mDataList, switches between the list and the empty view, then ends both busy signs. A
     * section emptied by pruning stays in the list.
     */
    private void updateView() {
        // Loop through the displayed items and drop trains that have already departed
        for (Iterator<DashboardData> dataIter = mDataList.iterator(); dataIter.hasNext();) {
            DashboardData data = dataIter.next();
            for (Iterator<DashboardItem> itemIter = data.getItems().iterator(); itemIter.hasNext();) {
                // Any exception thrown while checking an item leaves that item in the section and
                // moves to the next one.
                try {
                    DashboardItem item = itemIter.next();
                    // Parsing "HH:mm:ss" gives a time on the epoch day, so only hour and minute
                    // are copied onto today's date. Example: "17:45:30" becomes today at 17:45:00.
                    DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    Date departureTime = df.parse(item.getDepartureTime());
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.setTimeInMillis(departureTime.getTime());
                    Calendar originalDepartTime = Calendar.getInstance();
                    originalDepartTime.set(Calendar.HOUR_OF_DAY, tempCal.get(Calendar.HOUR_OF_DAY));
                    originalDepartTime.set(Calendar.MINUTE, tempCal.get(Calendar.MINUTE));
                    originalDepartTime.set(Calendar.SECOND, 0);
                    originalDepartTime.set(Calendar.MILLISECOND, 0);
                    long now = Calendar.getInstance().getTimeInMillis();
                    // A train with no real-time estimate whose scheduled time has passed is
                    // dropped, and the loop goes on to the section's next item.
                    if (item.getEstDepartureTime() == null
                            && originalDepartTime.getTimeInMillis() < now) {
                        // Removing through the iterator keeps the iteration going over the
                        // remaining items.
                        itemIter.remove();
                        continue;
                    }

                    // get minutes difference
                    int diffInMins = (int) ((originalDepartTime.getTimeInMillis() - item
                            .getEstDepartureTime().getTimeInMillis()) / 1000) / 60;

                    // Compares only day-of-month numbers, so an estimate dated on the following
                    // day adds one day of minutes to the difference.
                    if (item.getEstDepartureTime().get(Calendar.DAY_OF_MONTH) > Calendar.getInstance()
                            .get(Calendar.DAY_OF_MONTH)) {
                        // (diffInMins is negative due to the date change i.e
                        // 11:59 pm
                        // to 12:22 am) so add minutes in a day
                        diffInMins += (60 * 24);
                    }
                    // diffInMins is scheduled minus estimated time in whole minutes, truncated. A
                    // value of 0 or more means the estimate is not later than the schedule, and
                    // such a train is dropped once its scheduled time passes. Example: scheduled
                    // 8:00 with estimate 7:58 gives 2, dropped after 8:00; with estimate 8:05 it
                    // gives -5, so at 8:02 the late train stays.
                    if (diffInMins >= 0) {
                        if (originalDepartTime.getTimeInMillis() < now) {
                            itemIter.remove();
                            continue;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        // Each call makes a new adapter, so the list always shows the pruned mDataList.
        DashboardListViewAdapter dashboardListViewAdapter = new DashboardListViewAdapter(getActivity(), mDataList);
        dashboardListViewAdapter.setOnDashboardItemClickListener(mDashboardClickListener);
        mDashboardListView.setAdapter(dashboardListViewAdapter);

        // With no sections, the empty view shows and the spinner is hidden while its frame stays
        // visible.
        if (mDataList.size() > 0) {
            mDashboardLoadingProgressBarFrame.setVisibility(View.GONE);
            mDashboardLoadingProgressBar.setVisibility(View.GONE);
            mDashboardEmptyTextView.setVisibility(View.GONE);
            mDashboardListView.setVisibility(View.VISIBLE);
        } else {
            mDashboardLoadingProgressBarFrame.setVisibility(View.VISIBLE);
            mDashboardLoadingProgressBar.setVisibility(View.GONE);
            mDashboardEmptyTextView.setVisibility(View.VISIBLE);
            mDashboardListView.setVisibility(View.GONE);
        }
        
        // Hides the refresh menu item that updateData showed.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MenuItem refreshMenuItem = ((MainActivity) getActivity()).getRefreshMenuItem();
            if (refreshMenuItem != null) {
                refreshMenuItem.setVisible(false);
            }
        }
        
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Click listener for the dashboard
     */
    private DashboardListViewAdapter.OnDashboardItemClickListener mDashboardClickListener = new DashboardListViewAdapter.OnDashboardItemClickListener() {
        // A null item is ignored; otherwise the item's trip fields choose between the trip-detail
        // screen and the destination picker.
        @Override public void onItemClick(DashboardItem item) {
            // Items without full trip information open the destination picker instead
            if (item != null && (item.getTripId() != null && item.getStartSeq() != null && item.getEndSeq() != null)) {
                startTripDetailActivity(item);
            } else if (item != null) {
                startDestinationActivity(item);
            }
        }

        // Opens the schedule screen for a station pair. The route ids are joined with commas, so
        // ["A", "B"] gives "A,B". More than one route shows the multiple_lines text as the line
        // name; a single id is looked up by the DAO, and no routes gives an empty id string.
        @Override public void onItemClick(String dep, String dest) {
            List<String> routeIdList = mMetraDao.getRouteIdsByDepartureAndDestinationStation(dep, dest);
            String routeIds = "";
            if (routeIdList != null) {
                for (String route : routeIdList) {
                    // The first route goes in without a leading comma.
                    if (routeIds.equals("")) {
                        routeIds += route;
                    } else {
                        routeIds += ("," + route);
                    }
                }
            }
            String routeShortAndLongName = routeIds.contains(",") ? getResources().getString(R.string.multiple_lines) : mMetraDao
                    .getRouteShortAndLongNameByRouteId(routeIds);

            Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
            intent.putExtra("fragment", FragmentFactoryActivity.Type.SCHEDULE.name());
            intent.putExtra("fullLine", routeShortAndLongName);
            intent.putExtra("departureStation", dep);
            intent.putExtra("destinationStation", dest);
            intent.putExtra("fare",
                    mMetraDao.getFarePriceByDepartureAndDestination(dep, dest));
            intent.putExtra("lines", routeIds);
            startActivity(intent);
        }

        // Opens the destination picker for the item's departure station, passing every route id
        // that serves it.
        private void startDestinationActivity(DashboardItem dashboardItem) {
            // Get all matching lines for this departure station
            String lines = mMetraDao.getRouteIdsByStation(dashboardItem.getDepartureStation());

            Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
            intent.putExtra("fragment", FragmentFactoryActivity.Type.DESTINATION.name());
            intent.putExtra("lines", lines);
            intent.putExtra("departureStation", dashboardItem.getDepartureStation());
            startActivity(intent);
        }

        // Opens trip details for one scheduled trip. When the station's route string has a comma,
        // the line name is the multiple_lines text rather than a DAO lookup.
        private void startTripDetailActivity(DashboardItem dashboardItem) {
            // Get all matching lines for this departure station
            String lines = mMetraDao.getRouteIdsByStation(dashboardItem.getDepartureStation());

            Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
            intent.putExtra("fragment", FragmentFactoryActivity.Type.TRIP_DETAILS.name());
            intent.putExtra("tripName",
                    dashboardItem.getDepartureStation() + " to " + dashboardItem.getDestinationStation());
            intent.putExtra("tripId", dashboardItem.getTripId());
            intent.putExtra("startSeq", dashboardItem.getStartSeq());
            intent.putExtra("endSeq", dashboardItem.getEndSeq());
            intent.putExtra("departureStation", dashboardItem.getDepartureStation());
            intent.putExtra("destinationStation", dashboardItem.getDestinationStation());
            intent.putExtra("fullLine", lines.contains(",") ? getResources().getString(R.string.multiple_lines) :
                    mMetraDao.getRouteShortAndLongNameByRouteId(lines));
            startActivity(intent);
        }


    };

    /**
     * Loads favorites and the station schedule, then starts the real-time tasks. The constructor
     * keeps only a weak reference, and each callback re-reads it and does nothing when the
     * fragment is gone.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, Void> {

        private DashboardFragment mDashboardFragment;
        private final WeakReference<DashboardFragment> mDashboardFragmentWeakReference;

        public LoadDataTask(DashboardFragment fragment) {
            mDashboardFragmentWeakReference = new WeakReference<DashboardFragment>(fragment);
        }

        /**
         * Writes the fragment's fields from the background thread in this order: favorites,
         * schedule, reset of the count and sections, duplicate removal, then the task count. All
         * of it is skipped when the fragment is gone or detached.
         */
        @Override protected Void doInBackground(Void... params) {
            mDashboardFragment = mDashboardFragmentWeakReference.get();
            if (mDashboardFragment != null && mDashboardFragment.getActivity() != null) {
                FavoritesDataBaseHelper favsDbHelper = FavoritesDataBaseHelper.getInstance(mDashboardFragment
                        .getActivity());
                mDashboardFragment.mFavorites = favsDbHelper.getAllFavorites();

                mDashboardFragment.mInBoundOutboundData = mDashboardFragment.mMetraDao
                        .getInboundOutboundTimes(mDashboardFragment.mClosestStation, C.METRA_LINE_MAPPING.get(mDashboardFragment.mPreferredRailLine), 4);
                // A load with no favorites and no inbound/outbound data leaves mDataSize at 0. No
                // real-time task then runs, so onPostExecute shows the empty result itself.
                mDashboardFragment.mDataSize = 0;
                mDashboardFragment.mDataList = new ArrayList<DashboardData>();
                // Sections of the previous load are dropped; this load's tasks fill them again.
                mDashboardFragment.favItems = null;
                mDashboardFragment.inboundItems = null;
                mDashboardFragment.outboundItems = null;

                // Favorites add exactly one real-time task, however many favorites there are.
                if (mDashboardFragment.mFavorites != null && !mDashboardFragment.mFavorites.isEmpty()) {
                    mDashboardFragment.favItems = new HashMap<String, List<DashboardItem>>();
                    // 1xn call for getting all of favorites
                    mDashboardFragment.mDataSize = 1;

                    // Maps stop name to StopInfo with its distance from the location. The map
                    // stays empty without a location, which makes findNearestFavoriteDepature
                    // return the first favorite.
                    Map<String, StopInfo> infoMap = new HashMap<String, StopInfo>();
                    if (mDashboardFragment.mLocation != null) {
                        List<StopInfo> infos = mDashboardFragment.mMetraDao.getStationInfoAndDistance(
                                mDashboardFragment.mLocation.getLatitude(), mDashboardFragment.mLocation.getLongitude());
                        for (StopInfo info : infos) {
                            infoMap.put(info.getStopName(), info);
                        }
                    }
                    // Always choose nearest favorite
                    String nearestFavDepartureStation = mDashboardFragment.findNearestFavoriteDepature(infoMap);

                    // found a favorite that is the closest
                    if (nearestFavDepartureStation != null
                            && nearestFavDepartureStation.equals(mDashboardFragment.mClosestStation)) {
                        // Match on favorite
                        // loop through favorites
                        for (Favorite fav : mDashboardFragment.mFavorites) {
                            // Only favorites that leave from the closest station are checked. For
                            // each, the search looks for a schedule entry whose first item goes to
                            // the favorite's destination, so that trip is not shown twice.
                            if (fav.getDepartureStation().equals(mDashboardFragment.mClosestStation)) {
                                // Check if already in inbound outbound list
                                // yes remove from inbound outbound list because we are making a API call to it
                                String key = null;
                                // previousDestination is declared outside the entry loop, so a
                                // change of destination from the last item of one entry to the
                                // first item of the next also counts as varying and stops the
                                // search.
                                boolean isOutboundToVaryingLocations = false;
                                if (mDashboardFragment.mInBoundOutboundData != null && mDashboardFragment.mInBoundOutboundData.size() > 0) {
                                    String previousDestination = null;
                                    for (Map.Entry<String, List<DashboardItem>> entry : mDashboardFragment.mInBoundOutboundData
                                            .entrySet()) {
                                        List<DashboardItem> items = entry.getValue();
                                        for (DashboardItem item : items) {
                                            if (previousDestination != null && !previousDestination.equals(item.getDestinationStation())) {
                                                isOutboundToVaryingLocations = true;
                                                break;
                                            }
                                            previousDestination = item.getDestinationStation();
                                        }

                                        if (isOutboundToVaryingLocations) {
                                            break;
                                        }

                                        // Only the first item's destination is compared; a match
                                        // records the key and ends the search.
                                        if (items != null && items.size() > 0) {
                                            String destinationStation = items.get(0).getDestinationStation();
                                            if (fav.getDestinationStation().equals(destinationStation)) {
                                                key = entry.getKey();
                                                // no need to go through more items
                                                break;
                                            }
                                        }
                                    }

                                    // Remove key if it exists and there isn't varying outbound locations
                                    if (!isOutboundToVaryingLocations && key != null) {
                                        // Removing the entry also removes its real-time task,
                                        // because mDataSize is counted from this map afterwards.
                                        mDashboardFragment.mInBoundOutboundData.remove(key);
                                        // Leaves the favorites loop, so at most one schedule entry
                                        // is removed per load.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Adds one expected task per remaining key.
                if (mDashboardFragment.mInBoundOutboundData != null && !mDashboardFragment.mInBoundOutboundData.isEmpty()) {
                    mDashboardFragment.mDataSize += mDashboardFragment.mInBoundOutboundData.size();
                }
            }


            return null;
        }

        /**
         * Runs on the UI thread. The counter is reset before any real-time task starts, and these
         * tasks use the thread pool so they run in parallel rather than one after another.
         */
        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mDashboardFragmentWeakReference.get() != null) {
                mDashboardFragment = mDashboardFragmentWeakReference.get();
                mDashboardFragment.mNumOfTasksExecuted = 0;

                // With nothing to load in real time, the empty result is cached and shown now.
                if (mDashboardFragment.mDataSize == 0 && mDashboardFragment.mDataList != null
                        && mDashboardFragment.getActivity() != null) {
                    RideMetraApplication.get().setCachedDashboardData(mDashboardFragment.mDataList);
                    mDashboardFragment.updateView();
                }

                // A single "fav" task covers every favorite.
                if (mDashboardFragment.mFavorites != null && !mDashboardFragment.mFavorites.isEmpty()) {
                    new LoadRealTimeDataTask(mDashboardFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "fav");
                }

                // create a task per item in list
                if (mDashboardFragment.mInBoundOutboundData != null
                        && !mDashboardFragment.mInBoundOutboundData.isEmpty()) {
                    // One task per schedule key, with the key as its parameter.
                    for (Map.Entry<String, List<DashboardItem>> entry : mDashboardFragment.mInBoundOutboundData
                            .entrySet()) {
                        new LoadRealTimeDataTask(mDashboardFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                entry.getKey());
                    }
                }
            }
        }

    }

    /**
     * Fetches one section's trains with real-time estimates. The parameter is kept in type so
     * onPostExecute knows which field to fill.
     */
    public static class LoadRealTimeDataTask extends AsyncTask<String, Void, Map<String, List<DashboardItem>>> {

        private String type;
        private DashboardFragment mDashboardFragment;
        private final WeakReference<DashboardFragment> mDashboardFragmentWeakReference;

        public LoadRealTimeDataTask(DashboardFragment fragment) {
            mDashboardFragmentWeakReference = new WeakReference<DashboardFragment>(fragment);
        }

        /**
         * Returns null and leaves type unset when the fragment is gone or detached.
         */
        @Override protected Map<String, List<DashboardItem>> doInBackground(String... params) {
            // number of calls = 1 + (inbound.size + outbound.size)
            // loop over favs and get list of list
            mDashboardFragment = mDashboardFragmentWeakReference.get();
            if (mDashboardFragment != null && mDashboardFragment.getActivity() != null) {
                type = params[0];
                return getData(type);
            }
            return null;
        }

        /**
         * Every task counts toward completion. The "fav" result is not read here because getData
         * already wrote it into favItems, and results for keys other than "inbound" or "outbound"
         * are not kept.
         */
        @Override protected void onPostExecute(Map<String, List<DashboardItem>> result) {
            super.onPostExecute(result);
            if (mDashboardFragmentWeakReference.get() != null) {
                mDashboardFragment = mDashboardFragmentWeakReference.get();
                mDashboardFragment.mNumOfTasksExecuted++;

                if (type != null && type.equals("inbound")) {
                    mDashboardFragment.inboundItems = result.get("inbound");
                } else if (type != null && type.equals("outbound")) {
                    mDashboardFragment.outboundItems = result.get("outbound");
                }

                // all data is populated
                if (mDashboardFragment.mNumOfTasksExecuted == mDashboardFragment.mDataSize) {
                    _updateInboundOutboundLists();
                    // update the cache to the new data
                    RideMetraApplication.get().setCachedDashboardData(mDashboardFragment.mDataList);
                    mDashboardFragment.updateView();
                }
            }
        }

        /**
         * For "fav", builds up to UPCOMING_LIMIT trains per favorite. For any other key, it checks
         * the first UPCOMING_LIMIT schedule items: if their destinations differ they are kept as
         * they are, without estimates; if they all share one destination they are replaced by
         * detailed rows with estimates.
         */
        public Map<String, List<DashboardItem>> getData(String key) {
            // temporary data that will hold everything -> will be copied into favsItems or inOutBoundMap
            Map<String, List<DashboardItem>> result = new HashMap<String, List<DashboardItem>>();

            if (mDashboardFragment.mFavorites != null && mDashboardFragment.mFavorites.size() > 0 && key.equals("fav")) {
                int i = 0;
                for (Favorite favorite : mDashboardFragment.mFavorites) {
                    // Cuts the line name at the first " (" and keeps the part before it. Example:
                    // "ABC (DEF)" becomes "ABC". A name found in METRA_CODE_MAPPING is then
                    // swapped for its mapped value; otherwise it is kept as it is.
                    int index = favorite.getLine().indexOf(" (");
                    String tempLine = favorite.getLine();
                    if (index != -1) {
                        tempLine = favorite.getLine().substring(0, index);
                    }

                    if (C.METRA_CODE_MAPPING.get(tempLine) != null) {
                        tempLine = C.METRA_CODE_MAPPING.get(tempLine);
                    }

                    List<DashboardItem> detailItems = getDetailDashboardItemInfo(tempLine,
                            favorite.getDepartureStation(), favorite.getDestinationStation());
                    // Keeps at most UPCOMING_LIMIT items: 6 items give the first 4, while 2 items
                    // give both. subList returns a view of detailItems, not a copy.
                    result.put("fav" + i, detailItems.subList(0, UPCOMING_LIMIT > detailItems.size() ? detailItems.size() : UPCOMING_LIMIT));
                    // favItems gets the same sub-list view that is put into result.
                    mDashboardFragment.favItems.put("fav" + i, detailItems.subList(0, UPCOMING_LIMIT > detailItems.size() ? detailItems.size()
                            : UPCOMING_LIMIT));
                    i++;
                }
            }

            // The key must be present in the map, since items is used without a null check.
            if (mDashboardFragment.mInBoundOutboundData != null && mDashboardFragment.mInBoundOutboundData.size() > 0 && !key.equals("fav")) {
                List<DashboardItem> items = mDashboardFragment.mInBoundOutboundData.get(key);
                boolean diffDestFound = false;
                String previousDestination = null;

                List<DashboardItem> subListOfItems = items.subList(0, UPCOMING_LIMIT > items.size() ? items.size()
                        : UPCOMING_LIMIT);

                // Example: destinations X, X, Y stop the scan at Y, and the whole sub-list is kept
                // as the section.
                for (DashboardItem di : subListOfItems) {
                    if (previousDestination != null && !previousDestination.equals(di.getDestinationStation())) {
                        result.put(key, subListOfItems);
                        diffDestFound = true;
                        break;
                    }
                    previousDestination = di.getDestinationStation();
                }

                // all items share one destination, so load the detailed schedule for it
                if (!diffDestFound && items.size() > 0) {
                    // get details about the trip i.e intermediate stops
                    String dep = items.get(0).getDepartureStation();
                    String dest = items.get(0).getDestinationStation();
                    // Uses the preferred rail line rather than a per-item line. When no rows come
                    // back the key stays out of result, so onPostExecute stores null and that
                    // section is skipped.
                    List<DashboardItem> detailItems = getDetailDashboardItemInfo(mDashboardFragment.mPreferredRailLine, dep, dest);
                    if (detailItems != null && detailItems.size() > 0) {
                        result.put(key, detailItems.subList(0, UPCOMING_LIMIT > detailItems.size() ? detailItems.size() : UPCOMING_LIMIT));
                    }
                }
            }

            return result;
        }

        /**
         * Resolves stop ids, maps the line through METRA_LINE_MAPPING when it is mapped, reads the
         * schedule and the estimates, and starts one train before the next one so a train that
         * just left still shows. It takes up to 8 rows and keeps only those going to the requested
         * destination, attaching an estimate by train number.
         */
        private List<DashboardItem> getDetailDashboardItemInfo(String line, String departureStation,
                String destinationStation) {
            String departureStationStopId = mDashboardFragment.mMetraDao.getStopIds(departureStation);
            String destinationStationStopId = mDashboardFragment.mMetraDao.getStopIds(destinationStation);

            String adjLine = null;
            if (C.METRA_LINE_MAPPING.get(line) == null) {
                adjLine = line;
            } else {
                adjLine = C.METRA_LINE_MAPPING.get(line);
            }

            List<ScheduleItem> scheduleItems = mDashboardFragment.mMetraDao.getDepartureTimes(departureStation,
                    destinationStation, adjLine);
            // Get real-time tracking information if available
            Map<String, Calendar> trainNumToEstDestTimeMap = _getRealTimeTrackingInfo(adjLine, departureStationStopId,
                    destinationStationStopId);

            // Determine number of stops to display
            int nextTrainIndex = Util.getIndexOfNextTrain(scheduleItems);

            // Example: a next-train index of 5 starts at 4, while 0 starts at 0.
            int startIndex = -1;
            if (nextTrainIndex > 0) {
                startIndex = nextTrainIndex - 1;
            } else {
                startIndex = nextTrainIndex;
            }

            scheduleItems = scheduleItems.subList(startIndex, scheduleItems.size());

            // limit is the smaller of the row count and 8: 12 rows give 8, 3 rows give 3.
            int limit = -1;
            if (scheduleItems.size() < 8) {
                limit = scheduleItems.size();
            } else {
                limit = 8;
            }

            List<DashboardItem> result = new ArrayList<DashboardItem>();
            // Populate the schedule
            if (limit > scheduleItems.size()) {
                limit = scheduleItems.size();
            }
            for (int i = 0; i < limit; i++) {
                ScheduleItem scheduleItem = scheduleItems.get(i);
                // Rows going elsewhere are skipped but still count toward the 8, so fewer than 8
                // items can come back.
                if (scheduleItem.getDestinationStation().equals(destinationStation)) {
                    DashboardItem dashboardItem = new DashboardItem();
                    dashboardItem.setDepartureStation(scheduleItem.getDepartureStation());
                    dashboardItem.setDepartureTime(scheduleItem.getDepartureTime());
                    dashboardItem.setDestinationStation(destinationStation);
                    // The item counts as outbound when its departure station is in C.HUBS.
                    dashboardItem.setOutboundRoute(C.HUBS.contains(scheduleItem.getDepartureStation()));
                    dashboardItem.setZoneId(scheduleItem.getStartZone());
                    dashboardItem.setTripId(scheduleItem.getTripId());
                    dashboardItem.setStartSeq(scheduleItem.getStartSeq());
                    dashboardItem.setEndSeq(scheduleItem.getEndSeq());
                    dashboardItem.setStopCount(scheduleItem.getStopCount());
                    dashboardItem.setTrainNumber(scheduleItem.getTrainNumber());
                    dashboardItem.setDestinationTime(scheduleItem.getDestinationTime());

                    // Only trains the service reported get an estimate; the rest keep a null
                    // estimate, which updateView treats as schedule only.
                    if (trainNumToEstDestTimeMap.containsKey(dashboardItem.getTrainNumber())) {
                        dashboardItem.setEstDepartureTime(trainNumToEstDestTimeMap.get(dashboardItem.getTrainNumber()));
                    }

                    result.add(dashboardItem);
                }
            }

            return result;
        }

        /**
         * Posts a JSON station request and maps train number to estimated departure time. Any
         * failure, including a non-200 status, leaves the map empty, so the items simply have no
         * estimates.
         */
        private Map<String, Calendar> _getRealTimeTrackingInfo(String line, String departure, String destination) {
            Map<String, Calendar> trainNumToEstDestTimeMap = new HashMap<String, Calendar>();
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://12.205.200.243/AJAXTrainTracker.svc/GetAcquityTrainData");
                httppost.addHeader("Content-Type", "application/json");
                // The body carries corridor, destination, origin and the current time in epoch
                // milliseconds inside the "/Date(...)/" wrapper; two station names are rewritten
                // before they are sent.
                String data = String
                        .format("{\"stationRequest\":{\"Corridor\":\"%s\",\"Destination\":\"%s\",\"Origin\":\"%s\",\"timestamp\":\"/Date(%s)/\"}}",
                                line, destination.replace("GRAYSLAKE.", "GRAYSLK-WASH"),
                                departure.replace("O'HARE", "OHARE"), Calendar.getInstance().getTimeInMillis());

                httppost.setEntity(new StringEntity(data));

                HttpResponse response = httpclient.execute(httppost);
                // Any status other than 200 skips parsing and returns the empty map.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream instream = entity.getContent();

                        // Convert this to string and then JSON
                        String content = IOUtils.convertStreamToString(instream);
                        // Clean up
                        content = content.replace("\\\"", "\"").replace("\"{", "{").replace("}\"", "}");
                        // The earlier replaces turn the escaped string payload into nested JSON.
                        // This one removes the date wrapper and leaves the quoted number that
                        // _parseTrainInfo reads with getLong.
                        content = content.replace("\\\\\\/Date(", "").replace(")\\\\\\/\"", "\"");
                        JSONObject jsonObj = new JSONObject(content);
                        // Reads the "d" object and exactly three train entries. A missing entry
                        // throws and ends parsing, keeping the trains already added.
                        JSONObject d = jsonObj.getJSONObject("d");
                        // Parse each of the trains' info
                        _parseTrainInfo(d.getJSONObject("train1"), trainNumToEstDestTimeMap);
                        _parseTrainInfo(d.getJSONObject("train2"), trainNumToEstDestTimeMap);
                        _parseTrainInfo(d.getJSONObject("train3"), trainNumToEstDestTimeMap);

                        // Close response stream
                        instream.close();
                    }
                }
            } catch (Exception e) {

            }

            return trainNumToEstDestTimeMap;
        }

        /**
         * Adds one train number with its estimate as a Calendar from epoch milliseconds. A train
         * missing either field is skipped, and a repeated number replaces the earlier estimate.
         */
        private void _parseTrainInfo(JSONObject train, Map<String, Calendar> trainNumToEstDestTimeMap) {
            try {
                String trainNum = train.getString("train_num");
                Long estDepartureTime = train.getLong("estimated_dpt_time");
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(estDepartureTime);
                trainNumToEstDestTimeMap.put(trainNum, cal);
            } catch (Exception e) {
            }
        }

        /**
         * Builds the dashboard sections from the favorite, inbound and outbound items.
         */
        private void _updateInboundOutboundLists() {
            // Favorite sections come first, in HashMap iteration order of the "fav" keys, which
            // need not match the favorites order. Empty lists are skipped, and each header is
            // built from the first item.
            if (mDashboardFragment.favItems != null) {
                for (Map.Entry<String, List<DashboardItem>> entry : mDashboardFragment.favItems.entrySet()) {
                    List<DashboardItem> items = entry.getValue();
                    if (items != null && !items.isEmpty()) {
                        DashboardData data = new DashboardData();
                        data.setItems(items);
                        data.setIsFavorites(true);
                        data.setSectionHeader(items.get(0).getDepartureStation() + " to "
                                + items.get(0).getDestinationStation());
                        mDashboardFragment.mDataList.add(data);
                    }
                }
            }

            // The inbound header names the first item's destination.
            if (mDashboardFragment.inboundItems != null && !mDashboardFragment.inboundItems.isEmpty()) {
                DashboardData data = new DashboardData();
                data.setItems(mDashboardFragment.inboundItems);
                data.setSectionHeader("Inbound to " + mDashboardFragment.inboundItems.get(0).getDestinationStation());
                mDashboardFragment.mDataList.add(data);
            }

            // Only favorites, inbound and outbound become sections; they are appended after
            // anything already in mDataList.
            if (mDashboardFragment.outboundItems != null && !mDashboardFragment.outboundItems.isEmpty()) {
                DashboardData data = new DashboardData();
                data.setItems(mDashboardFragment.outboundItems);
                // Example: destinations X, X, Y give "Outbound to various terminals", while X, X
                // give "Outbound to X".
                boolean isOutboundToVaryingLocations = false;
                String previousDestination = null;
                for (DashboardItem item : mDashboardFragment.outboundItems) {
                    if (previousDestination != null && !previousDestination.equals(item.getDestinationStation())) {
                        isOutboundToVaryingLocations = true;
                        break;
                    }
                    previousDestination = item.getDestinationStation();
                }
                data.setSectionHeader(isOutboundToVaryingLocations ? "Outbound to various terminals"
                        : "Outbound to " + mDashboardFragment.outboundItems.get(0).getDestinationStation());
                mDashboardFragment.mDataList.add(data);
            }
        }
    }

}
