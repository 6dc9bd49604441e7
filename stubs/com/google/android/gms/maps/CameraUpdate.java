/*
 * Stand-in for a Google Maps camera update (a map renderer, not rebuilt here): the camera position
 * it moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
  final CameraPosition cameraPosition;

  CameraUpdate(CameraPosition cameraPosition) {
    this.cameraPosition = cameraPosition;
  }
}
