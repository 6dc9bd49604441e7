/*
 * Stand-in for a Google Maps marker icon (a map renderer, not rebuilt here): the stand-in map
 * draws no markers, so it carries nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
  BitmapDescriptor() {
  }
}
