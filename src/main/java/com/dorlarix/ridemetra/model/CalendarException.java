package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A date on which a service is added (type 1) or removed (type 2); dates are yyyyMMdd numbers.
 */
@Entity(indices = {@Index(value = "date")})
public class CalendarException {

    @PrimaryKey(autoGenerate = true)
    @NonNull
    public long id;

    public String serviceId;

    public int date;

    public int exceptionType;

    public void setDate(int date) {
        this.date = date;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
