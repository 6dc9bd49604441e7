/*
 * Plain holder for one entry of the trip updates feed returned by Api.getTripUpdates. A TripUpdate
 * ties a Trip and a Vehicle to a list of per-stop StopTimeUpdate entries, each carrying an Arrival
 * delay, and also holds one delay for the trip as a whole.
 */
package com.dorlarix.ridemetra.shared.api.model;

import java.util.ArrayList;
import java.util.List;

public class TripUpdatesResponse {
  public String id;
  public boolean isDeleted;
  public TripUpdate tripUpdate;

  public class StopTimeUpdate {
    public Arrival arrival;
    public String stopId;
    public int stopSequence;
  }

  public class Trip {
    public String routeId;
    public String startTime;
    public String tripId;
    public String startDate;
    public int directionId;
  }

  public class TripUpdate {
    public List<StopTimeUpdate> stopTimeUpdate = new ArrayList<StopTimeUpdate>();
    public Trip trip;
    public Vehicle vehicle;
    public int delay;
  }

  public class Arrival {
    public int delay;
  }

  public class Vehicle {
    public String licensePlate;
    public String id;
    public String label;
  }
}
