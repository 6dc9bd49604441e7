/*
 * Stand-in for the maps clustering utilities' cluster manager (a map renderer, not rebuilt here).
 * It keeps the items added. cluster() groups them in a grid of cells about 100 px wide at the
 * map's zoom (100 px of a 256 px world: 360 * 100 / 256 degrees at zoom 0, half that at each next
 * level) and hands the groups to its renderer. Set as the map's camera idle, marker click and
 * info-window click listener, it clusters again after each camera move, and passes a click on a
 * cluster's marker, or on an item's info window, to the listener set for it.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener {
  private static final double CELL_DEGREES_AT_ZOOM_0 = 360 * 100 / 256.0;

  private final GoogleMap map;
  private final List<T> items = new ArrayList<>();
  private DefaultClusterRenderer<T> renderer;
  private OnClusterClickListener<T> onClusterClickListener;
  private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

  public ClusterManager(Context context, GoogleMap map) {
    this.map = map;
  }

  public void setRenderer(DefaultClusterRenderer<T> renderer) {
    this.renderer = renderer;
  }

  public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
    onClusterClickListener = listener;
  }

  public void setOnClusterItemInfoWindowClickListener(
      OnClusterItemInfoWindowClickListener<T> listener) {
    onClusterItemInfoWindowClickListener = listener;
  }

  public void addItems(Collection<T> items) {
    this.items.addAll(items);
  }

  public void cluster() {
    final double cellDegrees =
        CELL_DEGREES_AT_ZOOM_0 / Math.pow(2, map.getCameraPosition().zoom);
    final Map<String, GridCluster<T>> cells = new LinkedHashMap<>();
    for (T item : items) {
      final LatLng position = item.getPosition();
      final String cell = (long) Math.floor(position.latitude / cellDegrees) + ":"
          + (long) Math.floor(position.longitude / cellDegrees);
      cells.computeIfAbsent(cell, key -> new GridCluster<>()).items.add(item);
    }
    renderer.onClustersChanged(cells.values());
  }

  @Override
  public void onCameraIdle() {
    cluster();
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    final Cluster<T> cluster = renderer.getCluster(marker);
    return cluster != null && onClusterClickListener != null
        && onClusterClickListener.onClusterClick(cluster);
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
    final T item = renderer.getClusterItem(marker);
    if (item != null && onClusterItemInfoWindowClickListener != null) {
      onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
    }
  }

  public interface OnClusterClickListener<T extends ClusterItem> {
    boolean onClusterClick(Cluster<T> cluster);
  }

  public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
    void onClusterItemInfoWindowClick(T item);
  }

  /** The items of one grid cell, placed at their mean position. */
  private static class GridCluster<T extends ClusterItem> implements Cluster<T> {
    final List<T> items = new ArrayList<>();

    @Override
    public LatLng getPosition() {
      double latitude = 0;
      double longitude = 0;
      for (T item : items) {
        latitude += item.getPosition().latitude;
        longitude += item.getPosition().longitude;
      }
      return new LatLng(latitude / items.size(), longitude / items.size());
    }

    @Override
    public List<T> getItems() {
      return items;
    }

    @Override
    public int getSize() {
      return items.size();
    }
  }
}
