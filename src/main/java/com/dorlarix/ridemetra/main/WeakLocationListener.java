/*
 * Wraps a location listener in a weak reference and forwards each location update to it while it
 * is still reachable; once the wrapped listener is garbage collected, updates are silently
 * dropped.
 */
package com.dorlarix.ridemetra.main;

import android.location.Location;
import android.support.annotation.NonNull;

import com.google.android.gms.location.LocationListener;

import java.lang.ref.WeakReference;

public class WeakLocationListener implements LocationListener {

  private final WeakReference<LocationListener> listenerRef;

  public WeakLocationListener(@NonNull LocationListener locationListener) {
    this.listenerRef = new WeakReference<>(locationListener);
  }

  @Override
  public void onLocationChanged(Location location) {
    LocationListener locationListener = listenerRef.get();
    if (locationListener != null) {
      locationListener.onLocationChanged(location);
    }
  }
}
