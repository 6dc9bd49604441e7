/*
 * Stand-in for a Google Play services location request (a device service, not rebuilt here): the
 * number of updates and the interval that FusedLocationProviderApi hands on to LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {
  public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

  private int numUpdates = Integer.MAX_VALUE;
  private long interval;

  public static LocationRequest create() {
    return new LocationRequest();
  }

  public LocationRequest setNumUpdates(int numUpdates) {
    this.numUpdates = numUpdates;
    return this;
  }

  public LocationRequest setInterval(long millis) {
    this.interval = millis;
    return this;
  }

  /** Not used: the platform providers are asked at the request's interval. */
  public LocationRequest setFastestInterval(long millis) {
    return this;
  }

  /** Not used: every enabled platform provider is asked, whatever the priority. */
  public LocationRequest setPriority(int priority) {
    return this;
  }

  public int getNumUpdates() {
    return numUpdates;
  }

  public long getInterval() {
    return interval;
  }
}
