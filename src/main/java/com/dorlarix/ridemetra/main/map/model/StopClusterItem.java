/*
 * Wraps a Stop so the map clustering library can place and label it: position comes from the
 * stop's coordinates, title from its name and snippet from its route ids. The static factory turns
 * a stop list into items in the same order, one item per stop.
 */
package com.dorlarix.ridemetra.main.map.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.dorlarix.ridemetra.model.Stop;

import java.util.ArrayList;
import java.util.List;

public class StopClusterItem implements ClusterItem {
    private final Stop stop;

    public StopClusterItem(Stop stop) {
        this.stop = stop;
    }

    public static List<StopClusterItem> create(List<Stop> stopList) {
        List<StopClusterItem> clusterItems = new ArrayList<>();

        for (Stop stop : stopList) {
            clusterItems.add(new StopClusterItem(stop));
        }

        return clusterItems;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(stop.lat, stop.lon);
    }

    public Stop getStop() {
        return stop;
    }

    @Override
    public String getTitle() {
        return stop.name;
    }

    @Override
    public String getSnippet() {
        final String routeId = stop.routeId;
        // A comma-joined list such as "A,B" becomes "A, B" for the info window.
        return routeId.replaceAll(",", ", ");
    }
}
