/*
 * Result of the nearest-station loader: the chosen station name, or null when no stop matched the
 * preferred line.
 */
package com.dorlarix.ridemetra.model;

public class NearestStationInfo {

    private String closestStation;

    public String getClosestStation() {
        return closestStation;
    }

    public void setClosestStation(String closestStation) {
        this.closestStation = closestStation;
    }
}
