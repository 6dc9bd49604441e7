/*
 * Stand-in for the maps clustering utilities' item (a map renderer, not rebuilt here).
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
  LatLng getPosition();

  String getTitle();

  String getSnippet();
}
