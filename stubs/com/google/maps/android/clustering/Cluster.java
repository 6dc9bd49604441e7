/*
 * Stand-in for the maps clustering utilities' cluster (a map renderer, not rebuilt here): a group
 * of items shown as one marker.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
  LatLng getPosition();

  Collection<T> getItems();

  int getSize();
}
