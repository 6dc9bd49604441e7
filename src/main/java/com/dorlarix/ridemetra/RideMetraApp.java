/*
 * Application entry point that sets up leak detection, crash reporting and the default
 * notification channel once per process, and gives the rest of the app the running instance and
 * its database.
 */
package com.dorlarix.ridemetra;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.dorlarix.ridemetra.db.MetraDatabase;
import com.dorlarix.ridemetra.shared.util.Constants;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

public class RideMetraApp extends Application {

  private static RideMetraApp instance;

  /**
   * Returns null before onCreate has run, and in the LeakCanary analyzer process, where instance
   * is never assigned.
   */
  public static RideMetraApp get() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // All setup is skipped in LeakCanary's separate analyzer process, so that process gets no
    // crash reporting and no channel.
    if (!LeakCanary.isInAnalyzerProcess(this)) {
      LeakCanary.install(this);
      instance = this;
      Fabric.with(this, new Crashlytics());
      createNotificationChannel();
    }
  }

  public MetraDatabase getDatabase() {
    return MetraDatabase.getInstance(this);
  }

  private void createNotificationChannel() {
    // Can't be instantiated before API 26
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

    // Checked for null below because getSystemService may return null.
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    String channelId = Constants.DEFAULT_CHANNEL_ID;  // The id of the channel.
    CharSequence name = getString(R.string.default_notification_channel); // The user-visible name of the channel.
    int importance = NotificationManager.IMPORTANCE_DEFAULT;

    NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);

    notificationChannel.enableLights(true);
    notificationChannel.enableVibration(true);

    if (notificationManager != null) {
      notificationManager.createNotificationChannel(notificationChannel);
    }
  }
}
