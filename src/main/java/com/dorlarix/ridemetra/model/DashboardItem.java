/*
 * Mutable holder for one trip row on the dashboard: departure and destination stations and times,
 * trip, zone and train identifiers, stop sequence bounds, and flags for direction, end-of-line
 * departure and alerts. Every field is set only through setters, and nothing is checked or parsed.
 * Most values are kept as strings, and only the estimated departure is a Calendar.
 */
package com.dorlarix.ridemetra.model;

import java.util.Calendar;

public class DashboardItem {
    /**
     * Kept as text, so any arithmetic needs the caller to parse it first.
     */
    private String stopCount;
    /**
     * startSeq and endSeq are strings; compared as strings, "10" sorts before "9", so numeric
     * order needs parsing.
     */
    private String startSeq;
    private String endSeq;
    private String departureStation;
    private String departureTime;
    private String destinationStation;
    private String tripId;
    private String zoneId;
    /**
     * Both booleans default to false until a setter runs.
     */
    private boolean isDepartureStationEndOfLineStation;
    private boolean isOutboundRoute;
    private String trainNumber;
    private String destinationTime;
    private boolean showAlert;
    /**
     * Null until set. The setter stores the caller's Calendar itself, so changing that object
     * later also changes this field.
     */
    private Calendar estDepartureTime;

    
    public String getDepartureStation() {
        return departureStation;
    }
    public void setDepartureStation(String departureStation) {
        this.departureStation = departureStation;
    }
    public String getDepartureTime() {
        return departureTime;
    }
    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }
    public String getZoneId() {
        return zoneId;
    }
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
    public boolean isOutboundRoute() {
        return isOutboundRoute;
    }
    public void setOutboundRoute(boolean isOutboundRoute) {
        this.isOutboundRoute = isOutboundRoute;
    }
    public String getDestinationStation() {
        return destinationStation;
    }
    public void setDestinationStation(String destinationStation) {
        this.destinationStation = destinationStation;
    }
    public String getTripId() {
        return tripId;
    }
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
    public String getStartSeq() {
        return startSeq;
    }
    public void setStartSeq(String startSeq) {
        this.startSeq = startSeq;
    }
    public String getEndSeq() {
        return endSeq;
    }
    public void setEndSeq(String endSeq) {
        this.endSeq = endSeq;
    }
    public boolean isDepartureStationEndOfLineStation() {
        return isDepartureStationEndOfLineStation;
    }
    /**
     * The parameter name differs, but it sets the departure-station end-of-line flag.
     */
    public void setDepartureStationEndOfLineStation(boolean isEndOfLineStation) {
        this.isDepartureStationEndOfLineStation = isEndOfLineStation;
    }
    public String getStopCount() {
        return stopCount;
    }
    public void setStopCount(String stopCount) {
        this.stopCount = stopCount;
    }
    public String getTrainNumber() {
        return trainNumber;
    }
    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }
    public String getDestinationTime() {
        return destinationTime;
    }
    public void setDestinationTime(String destinationTime) {
        this.destinationTime = destinationTime;
    }
    /**
     * Defaults to false, as showAlert is never set anywhere but its setter.
     */
    public boolean isShowAlert() {
        return showAlert;
    }
    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }
    
    public Calendar getEstDepartureTime() {
        return estDepartureTime;
    }
    
    public void setEstDepartureTime(Calendar estDepartureTime) {
        this.estDepartureTime = estDepartureTime;
    }

}
