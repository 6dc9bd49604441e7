/*
 * Handles taps on a map info window: when the tapped cluster holds exactly one point tagged with a
 * StopInfo, it looks up that stop's route ids and opens FragmentFactoryActivity on its destination
 * screen, with the stop as departure station. The context is held through a weak reference and
 * re-read on each call. An optional callback set through the setter is told of every tap, whether
 * or not a screen was opened.
 */
package com.dorlarix.ridemetra.listener;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.Marker;
import com.dorlarix.ridemetra.FragmentFactoryActivity;
import com.dorlarix.ridemetra.db.MetraDao;
import com.dorlarix.ridemetra.model.StopInfo;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.OnInfoWindowClickDownstreamListener;

import java.lang.ref.WeakReference;

public class MarkerClickDownstreamListener implements OnInfoWindowClickDownstreamListener {

    public OnInfoWindowClickedListner mOnInfoWindowClickedListner;

    /**
     * Weak so the listener does not keep the context alive; get() returns null once it has been
     * collected.
     */
    private final WeakReference<Context> mContextRef;

    public interface OnInfoWindowClickedListner {
        void onInfoWindowClick(Context context, Marker marker);
    }


    public MarkerClickDownstreamListener(Context context) {
        mContextRef = new WeakReference<Context>(context);
    }

    public void setOnInfoWindowClickedListner(OnInfoWindowClickedListner onInfoWindowClickedListner) {
        mOnInfoWindowClickedListner = onInfoWindowClickedListner;
    }

    @Override
    public boolean onInfoWindowClick(Marker marker, ClusterPoint clusterPoint) {
        Context context = mContextRef.get();

        // Clusters of two or more points, and points tagged with anything other than StopInfo,
        // open no screen.
        if (context != null && marker != null && clusterPoint != null && clusterPoint.size() == 1
                && clusterPoint.getPointAtOffset(0).getTag() instanceof StopInfo) {
            StopInfo data = (StopInfo) clusterPoint.getPointAtOffset(0).getTag();
            startDestinationActivity(data.getStopName());
        }
        // Runs even when no screen was opened, and may receive a null context if the reference was
        // cleared.
        if (mOnInfoWindowClickedListner != null) {
            mOnInfoWindowClickedListner.onInfoWindowClick(context, marker);
        }
        // Always false, whatever the branch above did.
        return false;
    }

    private void startDestinationActivity(String departureStation) {

        Context context = mContextRef.get();

        // A new MetraDao is built for each tap.
        MetraDao mMetraDao = new MetraDao(context);

        String lines = mMetraDao
                .getRouteIdsByStation(departureStation);

        Intent intent = new Intent(context, FragmentFactoryActivity.class);
        // The screen type travels as the enum constant's name string, not as the enum itself.
        intent.putExtra("fragment",
                FragmentFactoryActivity.Type.DESTINATION.name());
        intent.putExtra("lines", lines);
        intent.putExtra("departureStation", departureStation);


        context.startActivity(intent);
    }

}
