/*
 * Stand-in for a Google Maps marker (a map renderer, not rebuilt here): made by
 * GoogleMap.addMarker, it keeps the options' position, title and snippet.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
  private final GoogleMap map;
  private final LatLng position;
  private final String title;
  private final String snippet;

  public Marker(GoogleMap map, MarkerOptions options) {
    this.map = map;
    this.position = options.getPosition();
    this.title = options.getTitle();
    this.snippet = options.getSnippet();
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

  /** Takes the marker off its map. */
  public void remove() {
    map.getMarkers().remove(this);
  }
}
