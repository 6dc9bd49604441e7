/*
 * Room table with one row per trip stop time, indexed on serviceId and on routeId for lookups by
 * either.
 */
package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A trip's time at one stop of a service and route; stopTrail lists the stops that follow.
 */
@Entity(indices = {@Index(value = "serviceId"), @Index(value = "routeId")})
public class TripSchedule {

    @PrimaryKey(autoGenerate = true)
    @NonNull
    public long id;

    public String tripId;

    public String routeId;

    public String serviceId;

    public String stopId;

    // time is stored as text, so sorting rows by it compares characters, not clock values.
    public String time;

    public int directionId;

    public String stopTrail;

    // getStopId is the only getter; the other fields are read directly.
    public String getStopId() {
        return stopId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public void setStopTrail(String stopTrail) {
        this.stopTrail = stopTrail;
    }
}
