/*
 * Stand-in for the Google Play services fused location provider (a device service, not rebuilt
 * here): a request hands on to the platform LocationManager of the client's context. The listener
 * gets at once the newest last known fix of the enabled providers (GPS, network; not passive), then
 * the fixes those providers report, until the request's number of updates is reached. A new
 * request for the same listener ends its earlier one; a fix that arrives after the client
 * disconnected ends the request instead of being delivered.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
  private final Map<LocationListener, Updates> requests = new HashMap<>();

  public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
      LocationListener listener) {
    final LocationManager locationManager =
        (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    final Updates earlier = requests.get(listener);
    if (earlier != null) earlier.end();

    final List<String> providers = new ArrayList<>(locationManager.getProviders(true));
    providers.remove(LocationManager.PASSIVE_PROVIDER);

    Location lastKnown = null;
    for (String provider : providers) {
      final Location location = locationManager.getLastKnownLocation(provider);
      if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
        lastKnown = location;
      }
    }

    int remaining = request.getNumUpdates();
    if (lastKnown != null) {
      listener.onLocationChanged(lastKnown);
      remaining--;
    }
    if (remaining > 0) {
      final Updates updates = new Updates(client, locationManager, listener, remaining);
      requests.put(listener, updates);
      for (String provider : providers) {
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0, updates,
            Looper.getMainLooper());
      }
    }
  }

  /** Hands the platform's fixes for one request on to its listener. */
  private class Updates implements android.location.LocationListener {
    private final GoogleApiClient client;
    private final LocationManager locationManager;
    private final LocationListener listener;
    private int remaining;

    Updates(GoogleApiClient client, LocationManager locationManager, LocationListener listener,
        int remaining) {
      this.client = client;
      this.locationManager = locationManager;
      this.listener = listener;
      this.remaining = remaining;
    }

    @Override
    public void onLocationChanged(Location location) {
      if (!client.isConnected()) {
        end();
        return;
      }
      if (--remaining == 0) end();
      listener.onLocationChanged(location);
    }

    void end() {
      locationManager.removeUpdates(this);
      requests.remove(listener, this);
    }
  }
}
