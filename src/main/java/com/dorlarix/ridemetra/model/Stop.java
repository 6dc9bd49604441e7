/*
 * Room table of stations keyed by id; each field is a public column set through a plain setter.
 */
package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A station on a route, with its fare zone and position.
 */
@Entity
public class Stop {

    @PrimaryKey
    @NonNull
    public String id;

    public String name;

    public String description;

    /**
     * lat and lon are floats, which keep about seven significant digits.
     */
    public float lat;

    public float lon;

    /**
     * Holds a fare zone id, the kind Fare stores in originId and destinationId.
     */
    public String zoneId;

    public String url;

    /**
     * routeId ties each stop row to one route.
     */
    public String routeId;

    /**
     * Stored as an int code, not as a boolean.
     */
    public int wheelchairBoarding;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setWheelchairBoarding(int wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }
}
