/*
 * Stand-in for the maps clustering utilities' default renderer (a map renderer, not rebuilt here).
 * onClustersChanged takes its earlier markers off the map and adds new ones through the map: one
 * for each group that shouldRenderAsCluster (more than one item), otherwise one for each of the
 * group's items, each after the onBeforeClusterRendered or onBeforeClusterItemRendered hook has
 * set up the marker's options.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
  private final GoogleMap map;
  private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
  private final Map<Marker, T> itemMarkers = new HashMap<>();

  public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    this.map = map;
  }

  public void onClustersChanged(Collection<? extends Cluster<T>> clusters) {
    for (Marker marker : clusterMarkers.keySet()) {
      marker.remove();
    }
    for (Marker marker : itemMarkers.keySet()) {
      marker.remove();
    }
    clusterMarkers.clear();
    itemMarkers.clear();

    for (Cluster<T> cluster : clusters) {
      if (shouldRenderAsCluster(cluster)) {
        final MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
        onBeforeClusterRendered(cluster, markerOptions);
        clusterMarkers.put(map.addMarker(markerOptions), cluster);
      } else {
        for (T item : cluster.getItems()) {
          final MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
          onBeforeClusterItemRendered(item, markerOptions);
          itemMarkers.put(map.addMarker(markerOptions), item);
        }
      }
    }
  }

  /** The cluster shown by the marker, or null. */
  public Cluster<T> getCluster(Marker marker) {
    return clusterMarkers.get(marker);
  }

  /** The item shown by the marker, or null. */
  public T getClusterItem(Marker marker) {
    return itemMarkers.get(marker);
  }

  protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
    return cluster.getSize() > 1;
  }

  /** Nothing by default: a subclass sets the item marker's title, snippet and icon. */
  protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
  }

  /** Nothing by default: a subclass sets the cluster marker's icon. */
  protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
  }
}
