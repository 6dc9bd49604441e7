/*
 * Stand-in for the Google Maps map (a map renderer, not rebuilt here). It draws nothing: it keeps
 * the markers added to it (getMarkers) and the camera position (getCameraPosition). A camera move
 * or animation ends at once, and the camera idle listener hears of it straight away. Marker and
 * info-window clicks, made by a test or a run through performMarkerClick and
 * performInfoWindowClick, go to the listeners set.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
  private boolean myLocationEnabled;
  private OnCameraIdleListener onCameraIdleListener;
  private OnMarkerClickListener onMarkerClickListener;
  private OnInfoWindowClickListener onInfoWindowClickListener;

  GoogleMap() {
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public Marker addMarker(MarkerOptions options) {
    final Marker marker = new Marker(this, options);
    markers.add(marker);
    return marker;
  }

  /** The markers on the map, in the order they were added; Marker.remove takes one off. */
  public List<Marker> getMarkers() {
    return markers;
  }

  public void moveCamera(CameraUpdate update) {
    cameraPosition = update.cameraPosition;
    if (onCameraIdleListener != null) {
      onCameraIdleListener.onCameraIdle();
    }
  }

  public void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  public CameraPosition getCameraPosition() {
    return cameraPosition;
  }

  public void setMyLocationEnabled(boolean enabled) {
    myLocationEnabled = enabled;
  }

  public boolean isMyLocationEnabled() {
    return myLocationEnabled;
  }

  /** Not drawn. */
  public void setTrafficEnabled(boolean enabled) {
  }

  /** Not drawn. */
  public void setPadding(int left, int top, int right, int bottom) {
  }

  public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    onCameraIdleListener = listener;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    onMarkerClickListener = listener;
  }

  public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    onInfoWindowClickListener = listener;
  }

  /** A tap on the marker. */
  public void performMarkerClick(Marker marker) {
    if (onMarkerClickListener != null) {
      onMarkerClickListener.onMarkerClick(marker);
    }
  }

  /** A tap on the marker's info window. */
  public void performInfoWindowClick(Marker marker) {
    if (onInfoWindowClickListener != null) {
      onInfoWindowClickListener.onInfoWindowClick(marker);
    }
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnInfoWindowClickListener {
    void onInfoWindowClick(Marker marker);
  }
}
