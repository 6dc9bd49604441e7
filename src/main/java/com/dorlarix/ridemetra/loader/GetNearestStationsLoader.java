/*
 * Background loader that picks a station serving a preferred rail line near a location.
 * loadInBackground asks MetraDao for stops with distances around the location, or around fixed
 * default coordinates when none is given. It then keeps the first stop whose route id contains the
 * line's mapped route id, or whose name contains the hub mapped to that route. The result is
 * wrapped in NearestStationInfo, with a null station when nothing matched or no line was given.
 * The result is cached in mNearestStationInfo, so onStartLoading redelivers it instead of loading
 * again.
 */
package com.dorlarix.ridemetra.loader;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.AsyncTaskLoader;

import com.dorlarix.ridemetra.db.MetraDao;
import com.dorlarix.ridemetra.model.NearestStationInfo;
import com.dorlarix.ridemetra.model.StopInfo;
import com.dorlarix.ridemetra.util.C;

import java.util.List;

public class GetNearestStationsLoader extends AsyncTaskLoader<NearestStationInfo> {

    private MetraDao mMetraDao;

    private NearestStationInfo mNearestStationInfo;

    private Location mLocation;

    private Context mContext;

    private String mPreferredRailLine;

    /**
     * When true, onStartLoading neither delivers nor loads, so no result arrives unless forceLoad
     * is called elsewhere.
     */
    private boolean mSkip;


    public GetNearestStationsLoader(Context context,
                                    String preferredRailLine, Location location) {
        super(context);
        mContext = context;
        mLocation = location;
        mPreferredRailLine = preferredRailLine;

        mMetraDao = new MetraDao(context);
    }

    public GetNearestStationsLoader(Context context,
                                    String preferredRailLine, Location location, boolean skip) {
        this(context, preferredRailLine, location);
        mSkip = skip;
    }

    @Override
    public NearestStationInfo loadInBackground() {
        double lat;
        double lng;

        String closestStation = null;

        // default coordinates when no location is known
        if (mLocation == null) {
            lat = 41.9;
            lng = -87.65;
        }else {
            lat = mLocation.getLatitude();
            lng = mLocation.getLongitude();
        }

        // find the station associated with the preferred line
        List<StopInfo> stops = mMetraDao.getStationInfoAndDistance(lat, lng);
        // With no preferred line the stop list is fetched but unused, and the result holds a null
        // station.
        if (mPreferredRailLine != null){
            for (StopInfo closestStop : stops) {
                // Both lookups ignore the loop's stop, so they give the same values on every pass;
                // a null from either map disables that half of the test.
                String routeId = C.METRA_LINE_MAPPING.get(mPreferredRailLine);
                String hub = C.HUB_TO_ROUTE_MAPPING.get(routeId);
                // The closestStation null check keeps the first match in list order, so later
                // matches never overwrite it. Either test can match: a stop whose route id
                // contains the mapped id, or whose name contains the hub text.
                if (closestStation == null
                    && ((routeId != null && closestStop.getRouteId() != null
                        && closestStop.getRouteId().contains(routeId))
                        || (hub != null && closestStop.getStopName() != null
                        && closestStop.getStopName().contains(hub)))) {
                    closestStation = closestStop.getStopName();
                }
            }
        }

        mNearestStationInfo = new NearestStationInfo();
        mNearestStationInfo.setClosestStation(closestStation);
        return mNearestStationInfo;
    }

    @Override
    public void deliverResult(NearestStationInfo data) {
        // The cache is updated even while stopped, so the next onStartLoading hands this result
        // over without reloading.
        mNearestStationInfo = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // The cached result is not cleared here, so a loader started again after reset redelivers
        // its previous result.
        onStopLoading();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (!mSkip) {
            if (mNearestStationInfo != null) {
                deliverResult(mNearestStationInfo);
            } else {
                forceLoad();
            }
        }
    }

}
