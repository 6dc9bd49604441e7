/*
 * Stand-in for the Google Maps marker icon factory (a map renderer, not rebuilt here): the
 * stand-in map draws no markers, so the resource or bitmap given is not kept.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
  public static BitmapDescriptor fromResource(int resourceId) {
    return new BitmapDescriptor();
  }

  public static BitmapDescriptor fromBitmap(Bitmap image) {
    return new BitmapDescriptor();
  }
}
