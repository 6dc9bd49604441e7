/*
 * Stand-in for a Google Play services API key (a device service, not rebuilt here): the value a
 * GoogleApiClient is built with, e.g. LocationServices.API. It carries nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
}
