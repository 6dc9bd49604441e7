/*
 * Stand-in for the Google Maps camera position (a map renderer, not rebuilt here): where the
 * stand-in map's camera points and its zoom level.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {
  public final LatLng target;
  public final float zoom;

  public CameraPosition(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
