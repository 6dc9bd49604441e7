/*
 * Room table with one row per service id, recording which weekdays the service runs and the dates
 * it is valid for.
 */
package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The weekdays (1 runs, 0 does not) and the yyyyMMdd date range on which a service runs.
 */
@Entity
public class Service {

    /**
     * A second insert with the same service id conflicts on this key.
     */
    @PrimaryKey
    @NonNull
    public String serviceId;

    /**
     * Each weekday is stored as an int rather than a boolean, so it takes one numeric column.
     */
    public int monday;

    public int tuesday;

    public int wednesday;

    public int thursday;

    public int friday;

    public int saturday;

    public int sunday;

    /**
     * Because dates are yyyyMMdd ints, plain integer comparison orders them by date, so a day
     * falls in range when startDate <= day <= endDate.
     */
    public int startDate;

    public int endDate;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setMonday(int monday) {
        this.monday = monday;
    }

    public void setTuesday(int tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(int wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(int thursday) {
        this.thursday = thursday;
    }

    public void setFriday(int friday) {
        this.friday = friday;
    }

    public void setSaturday(int saturday) {
        this.saturday = saturday;
    }

    public void setSunday(int sunday) {
        this.sunday = sunday;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }
}
