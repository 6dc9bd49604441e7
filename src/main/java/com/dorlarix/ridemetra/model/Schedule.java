package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Room creates an SQLite index on tripId, so queries that filter or join on it can use the index
 * instead of scanning every row; each insert pays the cost of keeping the index up to date.
 */
@Entity(indices = {@Index(value = "tripId")})
public class Schedule {

    // Times are kept as text exactly as given, so any ordering or comparison done on these columns
    // in SQL is by string, not by clock value.
    public String arrivalTime;

    public String tripId;

    public String departureTime;

    public String stopId;

    // Room maps primitive int fields to NOT NULL columns, so this and the int columns below read 0
    // when never set, and a missing value cannot be told apart from 0.
    public int stopSequence;

    public int pickupType;

    public int dropOffType;

    public int centerBoarding;

    public int southBoarding;

    public int bikesAllowed;

    public int notice;

    public int directionId;

    public String tripHeadsign;

    public String stopName;

    public String trainNumber;

    public String stopDescription;

    // A float has 24 bits of precision, so at a coordinate such as 41.87 the smallest step is
    // 2^-18, about 0.0000038 degrees, which is under half a metre.
    public float stopLat;

    public float stopLon;

    public String stopZoneId;

    public String stopUrl;

    public String routeId;

    // With autoGenerate, an id of 0 tells Room to assign the next key on insert, so a new object
    // should keep id at 0 to avoid replacing or clashing with an existing row.
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public long id;

    // Strings start null, numbers 0 and id 0, so an instance built here and inserted gets a
    // generated key.
    public Schedule() {
    }

    // Copies the columns one by one but leaves id at 0, so inserting the copy adds a new row
    // rather than overwriting the source row. The strings are immutable, so sharing them with the
    // source is enough.
    public Schedule(final Schedule schedule) {
        this.tripId = schedule.tripId;
        this.arrivalTime = schedule.arrivalTime;
        this.departureTime = schedule.departureTime;
        this.stopId = schedule.stopId;
        this.stopSequence = schedule.stopSequence;
        this.pickupType = schedule.pickupType;
        this.dropOffType = schedule.dropOffType;
        this.centerBoarding = schedule.centerBoarding;
        this.southBoarding = schedule.southBoarding;
        this.bikesAllowed = schedule.bikesAllowed;
        this.notice = schedule.notice;
        this.directionId = schedule.directionId;
        this.tripHeadsign = schedule.tripHeadsign;
        this.stopName = schedule.stopName;
        this.trainNumber = schedule.trainNumber;
        this.stopDescription = schedule.stopDescription;
        this.stopLat = schedule.stopLat;
        this.stopLon = schedule.stopLon;
        this.stopZoneId = schedule.stopZoneId;
        this.stopUrl = schedule.stopUrl;
        this.routeId = schedule.routeId;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(final String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public int getBikesAllowed() {
        return bikesAllowed;
    }

    public void setBikesAllowed(final int bikesAllowed) {
        this.bikesAllowed = bikesAllowed;
    }

    public int getCenterBoarding() {
        return centerBoarding;
    }

    public void setCenterBoarding(final int centerBoarding) {
        this.centerBoarding = centerBoarding;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(final String departureTime) {
        this.departureTime = departureTime;
    }

    public int getDirectionId() {
        return directionId;
    }

    public void setDirectionId(final int directionId) {
        this.directionId = directionId;
    }

    public int getDropOffType() {
        return dropOffType;
    }

    public void setDropOffType(final int dropOffType) {
        this.dropOffType = dropOffType;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(final int notice) {
        this.notice = notice;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(final int pickupType) {
        this.pickupType = pickupType;
    }

    public int getSouthBoarding() {
        return southBoarding;
    }

    public void setSouthBoarding(final int southBoarding) {
        this.southBoarding = southBoarding;
    }

    public String getStopDescription() {
        return stopDescription;
    }

    public void setStopDescription(final String stopDescription) {
        this.stopDescription = stopDescription;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(final String stopId) {
        this.stopId = stopId;
    }

    public float getStopLat() {
        return stopLat;
    }

    public void setStopLat(float stopLat) {
        this.stopLat = stopLat;
    }

    public float getStopLon() {
        return stopLon;
    }

    public void setStopLon(float stopLon) {
        this.stopLon = stopLon;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(final String stopName) {
        this.stopName = stopName;
    }

    public int getStopSequence() {
        return stopSequence;
    }

    public void setStopSequence(final int stopSequence) {
        this.stopSequence = stopSequence;
    }

    public String getStopUrl() {
        return stopUrl;
    }

    public void setStopUrl(final String stopUrl) {
        this.stopUrl = stopUrl;
    }

    public String getStopZoneId() {
        return stopZoneId;
    }

    public void setStopZoneId(final String stopZoneId) {
        this.stopZoneId = stopZoneId;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(final String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTripHeadsign() {
        return tripHeadsign;
    }

    public void setTripHeadsign(final String tripHeadsign) {
        this.tripHeadsign = tripHeadsign;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(final String tripId) {
        this.tripId = tripId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(final String routeId) {
        this.routeId = routeId;
    }

    // Stays 0 on a new object until setId is called or the row is loaded from the database.
    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Lists every column except id, in an order that differs from the field declarations;
        // string values are wrapped in quotes, so an unset one prints as 'null' and an unset
        // number prints as 0.
        return "Schedule{" +
                "arrivalTime='" + arrivalTime + '\'' +
                ", tripId='" + tripId + '\'' +
                ", departureTime='" + departureTime + '\'' +
                ", stopId='" + stopId + '\'' +
                ", tripHeadsign='" + tripHeadsign + '\'' +
                ", stopSequence=" + stopSequence +
                ", pickupType=" + pickupType +
                ", dropOffType=" + dropOffType +
                ", centerBoarding=" + centerBoarding +
                ", southBoarding=" + southBoarding +
                ", bikesAllowed=" + bikesAllowed +
                ", notice=" + notice +
                ", directionId=" + directionId +
                ", trainNumber='" + trainNumber + '\'' +
                ", stopName='" + stopName + '\'' +
                ", stopDescription='" + stopDescription + '\'' +
                ", stopLat=" + stopLat +
                ", stopLon=" + stopLon +
                ", stopZoneId='" + stopZoneId + '\'' +
                ", stopUrl='" + stopUrl + '\'' +
                ", routeId='" + routeId + '\'' +
                '}';
    }
}
