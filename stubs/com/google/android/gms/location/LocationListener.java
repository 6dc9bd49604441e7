/*
 * Stand-in for the Google Play services location listener (a device service, not rebuilt here).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
  void onLocationChanged(Location location);
}
