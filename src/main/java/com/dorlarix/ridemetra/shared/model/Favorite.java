/*
 * Holds one saved trip as four final fields that are set once in the constructor. Equality and
 * hashing use all four fields, so two favorites match only when the route, both stops and the
 * direction agree.
 */
package com.dorlarix.ridemetra.shared.model;

import java.io.Serializable;

/**
 * Value type for one saved trip, the parsed form of a stored favorite string (route, departure
 * stop, destination stop, direction). Serializable so a screen can keep a snapshot across its
 * recreation.
 */
public class Favorite implements Serializable {
    public final String routeId;
    public final String departureStopId;
    public final String destinationStopId;
    public final int directionId;

    public Favorite(String routeId, String departureStopId, String destinationStopId,
                    int directionId) {
        this.routeId = routeId;
        this.departureStopId = departureStopId;
        this.destinationStopId = destinationStopId;
        this.directionId = directionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Favorite favorite = (Favorite) o;

        // The three ids are dereferenced without null checks, so a Favorite built with a null id
        // throws NullPointerException here and in hashCode.
        return directionId == favorite.directionId && routeId.equals(favorite.routeId)
                && departureStopId.equals(favorite.departureStopId)
                && destinationStopId.equals(favorite.destinationStopId);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order that equals compares them, multiplying by 31 at
        // each step, so equal favorites get equal hashes.
        int result = routeId.hashCode();
        result = 31 * result + departureStopId.hashCode();
        result = 31 * result + destinationStopId.hashCode();
        result = 31 * result + directionId;
        return result;
    }

    @Override
    public String toString() {
        // Quotes the three ids and prints directionId bare, for example Favorite{routeId='BNSF',
        // departureStopId='12', destinationStopId='34', directionId=1}.
        return "Favorite{"
                + "routeId='"
                + routeId
                + '\''
                + ", departureStopId='"
                + departureStopId
                + '\''
                + ", destinationStopId='"
                + destinationStopId
                + '\''
                + ", directionId="
                + directionId
                + '}';
    }
}
