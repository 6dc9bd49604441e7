/*
 * Stand-in for the Google Maps latitude/longitude pair (a map renderer, not rebuilt here).
 */
package com.google.android.gms.maps.model;

/**
 * Holds a latitude and longitude exactly as given, unlike Google Maps, which clamps latitude to
 * -90..90 and wraps longitude into -180..180.
 */
public class LatLng {
  public final double latitude;
  public final double longitude;

  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LatLng)) return false;
    final LatLng other = (LatLng) o;
    return latitude == other.latitude && longitude == other.longitude;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
  }

  @Override
  public String toString() {
    return "lat/lng: (" + latitude + "," + longitude + ")";
  }
}
