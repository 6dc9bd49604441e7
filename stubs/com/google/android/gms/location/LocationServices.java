/*
 * Stand-in for the Google Play services location entry point (a device service, not rebuilt
 * here): the API key for GoogleApiClient and the fused location provider.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
  public static final Api API = new Api();
  public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
