/*
 * Stand-in for the Google Maps marker options (a map renderer, not rebuilt here). The stand-in map
 * draws no markers, so the icon is not kept.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
  private LatLng position;
  private String title;
  private String snippet;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions snippet(String snippet) {
    this.snippet = snippet;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public String getTitle() {
    return title;
  }

  public String getSnippet() {
    return snippet;
  }
}
