/*
 * Runs UpdaterActivity under Robolectric. The first test starts it from the launcher intent, waits
 * until it starts the next activity and counts what the import wrote to Room. It then launches
 * once more to check that the second run moves on without importing. The second test swaps
 * MetraDatabase's singleton for an in-memory database that fails when opened and checks that the
 * activity reports the error and stays open.
 */
package com.dorlarix.ridemetra.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.content.Intent;

import com.dorlarix.ridemetra.Fixture;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.Screens;
import com.dorlarix.ridemetra.db.MetraDatabase;
import com.dorlarix.ridemetra.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The launch: the launcher intent imports data.json into Room, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterActivityTest {

  @Test
  public void launcherImportsTheDataThenOpensTheMainScreen() throws Exception {
    Fixture.reset();
    RideMetraApp app = RideMetraApp.get();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(UpdaterActivity.class.getName(), launch.getComponent().getClassName());
    // The app has created its notification channel before any activity is built.
    assertTrue(app.getSystemService(NotificationManager.class)
        .getNotificationChannel("ride_metra_default_channel_304") != null);

    UpdaterActivity activity = Robolectric.buildActivity(UpdaterActivity.class, launch).setup().get();
    Intent next = awaitNext(activity);

    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(activity.isFinishing());
    Fixture.db(dao -> {
      assertEquals(2, dao.getRoutes().size());
      assertEquals(8, dao.getStops().size());
      assertEquals(3, dao.getServices().size());
    });
    // the next launch finds the data current and goes straight on
    Fixture.reset();
    awaitNext(Robolectric.buildActivity(UpdaterActivity.class, launch).setup().get());
    // A routes count of 0 after the relaunch shows that nothing was imported this time.
    Fixture.db(dao -> assertEquals(0, dao.getRoutes().size()));
  }

  @Test
  public void aFailedImportShowsItsToastAndStays() throws Exception {
    // The private static field that holds MetraDatabase's shared instance; it is swapped by
    // reflection and put back in finally so later tests get the earlier instance.
    Field instance = MetraDatabase.class.getDeclaredField("sInstance");
    instance.setAccessible(true);
    Object saved = instance.get(null);
    Context app = RideMetraApp.get();
    instance.set(null, Room.inMemoryDatabaseBuilder(app, MetraDatabase.class)
        .addCallback(new RoomDatabase.Callback() {
          @Override
          public void onOpen(SupportSQLiteDatabase db) {
            // Throwing from onOpen makes the first use of the database fail, so the import cannot
            // go ahead.
            throw new IllegalStateException("disk full");
          }
        }).build());
    try {
      UpdaterActivity activity = Robolectric.buildActivity(UpdaterActivity.class).setup().get();
      Screens.await(() -> ShadowToast.getLatestToast() != null);
      assertEquals("An error occurred while updating the local database", ShadowToast.getTextOfLatestToast());
      // A failed import leaves the user on this screen: nothing is started next and the activity
      // does not finish.
      assertNull(shadowOf(activity).getNextStartedActivity());
      assertTrue(!activity.isFinishing());
    } finally {
      instance.set(null, saved);
    }
  }

  private static Intent awaitNext(UpdaterActivity activity) {
    // peekNextStartedActivity leaves the intent queued while polling; getNextStartedActivity then
    // takes it off the queue, so a later call sees only newer starts.
    Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }
}
