package com.dorlarix.ridemetra.main;

import static com.dorlarix.ridemetra.Screens.shown;
import static com.dorlarix.ridemetra.Screens.texts;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.ridemetra.Fixture;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.Screens;
import com.dorlarix.ridemetra.databinding.DashboardBinding;
import com.dorlarix.ridemetra.main.dashboard.adapter.ScheduleAdapter;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the main screen tests: the app's own import of data.json (UpdaterActivity), the feed
 * stand-in serving the files a test writes, the device's location, and MainActivity started as
 * the updater starts it.
 */
public abstract class MainScreen {
  /** Beside Downers Grove Main Street (MAINST, a BNSF stop). */
  static final double[] MAINST = {41.7962, -88.0109};

  @Rule
  public TemporaryFolder feedFolder = new TemporaryFolder();

  final Application app = RuntimeEnvironment.getApplication();
  FeedServer feed;
  ActivityController<MainActivity> controller;
  MainActivity activity;

  @Before
  public void importData() throws Exception {
    feed = new FeedServer(Fixture.FEED_PORT, feedFolder.getRoot());
    Screens.fillDatabase();
  }

  @After
  public void stopFeed() {
    feed.stop();
  }

  /** Writes a feed file (tripUpdates or alerts) for the stand-in to serve. */
  void serve(String path, String json) throws Exception {
    Files.write(new File(feedFolder.getRoot(), path + ".json").toPath(), json.getBytes());
  }

  /** Grants the location permission and gives the device a fix at the given place. */
  void locateAt(double[] place) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(place[0]);
    location.setLongitude(place[1]);
    location.setTime(System.currentTimeMillis());
    shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
  }

  LocationManager locationManager() {
    return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
  }

  /** Starts MainActivity and waits until the dashboard has loaded its departures. */
  void start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    waitFor(() -> !dashboardLoading());
  }

  boolean dashboardLoading() {
    DashboardBinding dashboard = dashboard();
    return dashboard.progressBar.getVisibility() != View.GONE
        || dashboard.recyclerView.getAdapter() == null && !dashboard.emptyView.isShown();
  }

  DashboardBinding dashboard() {
    return DataBindingUtil.findBinding(activity.findViewById(R.id.fab));
  }

  /** The dashboard's rows: a header, or the stop a trip leaves from. */
  List<String> rows() {
    ScheduleAdapter adapter = (ScheduleAdapter) dashboard().recyclerView.getAdapter();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      ScheduleItem item = adapter.getItem(i).getSchedule();
      rows.add(item.header != null ? item.header : item.routeId + " " + item.stopId);
    }
    return rows;
  }

  /** Runs the main looper, its clock moving on, while the app's background work ends. */
  static void waitFor(BooleanSupplier done) {
    Screens.await(done);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  /** A tap on the shown view with the given text, on the screen or in a dialog. */
  void click(String text) {
    View view = shown(activity.getWindow().getDecorView(), text);
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (view == null) view = shown(dialog.getWindow().getDecorView(), text);
    }
    assertNotNull(text, view);
    view.performClick();
    waitFor(() -> true);
  }

  /** The texts of the shown dialogs. */
  static List<String> dialogTexts() {
    List<String> texts = new ArrayList<>();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      texts.addAll(texts(dialog.getWindow().getDecorView()));
    }
    return texts;
  }

  /** A pull to refresh: the spinner turns and the app's listener runs; waits for the reload. */
  void refresh() throws ReflectiveOperationException {
    SwipeRefreshLayout layout = dashboard().swipeRefreshLayout;
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    layout.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    waitFor(() -> !layout.isRefreshing());
  }

  /** A tap on a bottom navigation item. */
  void select(int itemId) {
    activity.findViewById(itemId).performClick();
    waitFor(() -> true);
  }

  /** A tap on an item of the dashboard's toolbar menu. */
  void menu(int itemId) {
    dashboard().toolbar.getMenu().performIdentifierAction(itemId, 0);
    waitFor(() -> true);
  }

  Intent nextStarted() {
    return shadowOf(activity).getNextStartedActivity();
  }
}
