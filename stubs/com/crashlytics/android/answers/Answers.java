/*
 * Stand-in for Answers (an analytics service, not rebuilt here): it writes each custom event to
 * the device log under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
  private static final Answers INSTANCE = new Answers();

  public static Answers getInstance() {
    return INSTANCE;
  }

  public void logCustom(CustomEvent event) {
    Log.i("Answers", event.name + " " + event.attributes);
  }
}
