/*
 * Stand-in for the Crashlytics crash reporting kit (a crash service, not rebuilt here): it writes
 * what the app reports to the device log under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
  private static final String TAG = "Crashlytics";

  public static void logException(Throwable throwable) {
    Log.w(TAG, "logException", throwable);
  }

  public static void log(String message) {
    Log.i(TAG, message);
  }
}
