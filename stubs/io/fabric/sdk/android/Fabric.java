/*
 * Stand-in for Fabric's start-up (crash and analytics services, not rebuilt here): the kits it
 * is given need no setup.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
  public static void with(Context context, Kit... kits) {
  }
}
