/*
 * Stand-in for the Google Maps camera update factory (a map renderer, not rebuilt here). There is
 * no drawn map with a size, so newLatLngBounds centres on the bounds at the zoom where their larger
 * span fills the world's width at that zoom (360 / 2^zoom degrees), at most MAX_ZOOM; the padding
 * is not used.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
  private static final float MAX_ZOOM = 21f;

  public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
    return new CameraUpdate(new CameraPosition(latLng, zoom));
  }

  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
    final LatLng southwest = bounds.southwest;
    final LatLng northeast = bounds.northeast;
    final double span = Math.max(northeast.latitude - southwest.latitude,
        northeast.longitude - southwest.longitude);
    final float zoom = span > 0
        ? (float) Math.min(MAX_ZOOM, Math.log(360 / span) / Math.log(2))
        : MAX_ZOOM;
    final LatLng center = new LatLng((southwest.latitude + northeast.latitude) / 2,
        (southwest.longitude + northeast.longitude) / 2);
    return new CameraUpdate(new CameraPosition(center, zoom));
  }
}
