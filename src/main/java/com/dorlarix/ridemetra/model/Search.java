/*
 * Room table of trips that link a departure stop to a destination stop; each setter only assigns
 * its column.
 */
package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One trip between a departure and a destination stop of a route and service.
 */
@Entity(indices = {@Index(value = "serviceId")})
public class Search {

    @PrimaryKey(autoGenerate = true)
    @NonNull
    public long id;

    // serviceId is indexed by the entity annotation, so queries that filter on it need not scan
    // the table.
    public String serviceId;

    public String routeId;

    public String departureStopId;

    public String destinationStopId;

    public String tripId;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setDepartureStopId(String departureStopId) {
        this.departureStopId = departureStopId;
    }

    public void setDestinationStopId(String destinationStopId) {
        this.destinationStopId = destinationStopId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
