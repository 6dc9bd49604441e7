/*
 * Stand-in for the Google Maps UI settings (a map renderer, not rebuilt here): the stand-in map
 * draws no controls and takes no gestures, so the settings are accepted and not kept.
 */
package com.google.android.gms.maps;

public class UiSettings {
  UiSettings() {
  }

  public void setAllGesturesEnabled(boolean enabled) {
  }

  public void setCompassEnabled(boolean enabled) {
  }

  public void setMyLocationButtonEnabled(boolean enabled) {
  }

  public void setMapToolbarEnabled(boolean enabled) {
  }

  public void setRotateGesturesEnabled(boolean enabled) {
  }

  public void setZoomControlsEnabled(boolean enabled) {
  }
}
