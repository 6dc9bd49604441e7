/*
 * Room table of rail lines keyed by routeId; every field is a public column with a setter that
 * only assigns it.
 */
package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A rail line.
 */
@Entity
public class Route {

    @PrimaryKey
    @NonNull
    public String routeId;

    public String routeShortName;

    public String routeLongName;

    public String routeDesc;

    public String conveagencyId;

    public String routeType;

    /**
     * routeColor and routeTextColor are stored as text and are not parsed here.
     */
    public String routeColor;

    public String routeTextColor;

    public String routeUrl;

    /**
     * agencyId is a separate column from conveagencyId, and neither is checked against any other
     * table here.
     */
    public String agencyId;

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteShortName(String routeShortName) {
        this.routeShortName = routeShortName;
    }

    public void setRouteLongName(String routeLongName) {
        this.routeLongName = routeLongName;
    }

    public void setRouteDesc(String routeDesc) {
        this.routeDesc = routeDesc;
    }

    public void setConveagencyId(String conveagencyId) {
        this.conveagencyId = conveagencyId;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public void setRouteTextColor(String routeTextColor) {
        this.routeTextColor = routeTextColor;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }
}
