/*
 * A row for the dashboard schedule list, built in one of two ways: a header row that holds only a
 * label, or a schedule row that copies a Schedule and adds a route, a destination stop, a stop
 * count and a sub-item flag. Header rows have a null route and destination and a stop count of -1,
 * while schedule rows have a null header.
 */
package com.dorlarix.ridemetra.main.dashboard.model;

import com.dorlarix.ridemetra.model.Schedule;

public class ScheduleItem extends Schedule {

    public final String routeId;
    public final String destinationStopId;
    public final String header;
    public final boolean subItem;
    public int numOfStops;
    public String destinationTime;

    public ScheduleItem(Schedule schedule, String routeId, String destinationStopId, int numOfStops, boolean subItem) {
        super(schedule);
        this.routeId = routeId;
        this.destinationStopId = destinationStopId;
        this.numOfStops = numOfStops;
        this.subItem = subItem;
        this.header = null;
    }

    /**
     * A stop count of -1 and null route and destination mark this as a label-only row.
     */
    public ScheduleItem(String header) {
        this.header = header;
        this.routeId = null;
        this.destinationStopId = null;
        this.numOfStops = -1;
        this.subItem = false;
    }

    /**
     * Equality uses only the fields this class adds; the inherited schedule data and
     * destinationTime are ignored, so two rows with the same route, stop, count, flag and header
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScheduleItem that = (ScheduleItem) o;

        if (subItem != that.subItem) return false;
        if (numOfStops != that.numOfStops) return false;
        if (header != null ? !header.equals(that.header) : that.header != null) return false;
        if (destinationStopId != null ? !destinationStopId.equals(that.destinationStopId) : that.destinationStopId != null)
            return false;
        return routeId != null ? routeId.equals(that.routeId) : that.routeId == null;

    }

    @Override
    public int hashCode() {
        int result = header != null ? header.hashCode() : 0;
        result = 31 * result + (destinationStopId != null ? destinationStopId.hashCode() : 0);
        result = 31 * result + (subItem ? 1 : 0);
        result = 31 * result + (routeId != null ? routeId.hashCode() : 0);
        result = 31 * result + numOfStops;
        return result;
    }

    /**
     * The destination time is filled in after construction and does not affect equals or hashCode.
     */
    public void setDestinationTime(String destinationTime) {
        this.destinationTime = destinationTime;
    }
}
