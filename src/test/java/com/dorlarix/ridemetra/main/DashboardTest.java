/*
 * Tests the dashboard tab through MainScreen's helpers. Each test first sets preferences, database
 * rows, the device location or feed files, then calls start(). It reads the list through rows()
 * and texts() and acts through item views, the route spinner, dialogs and snackbars. Feed files
 * give lateness from trip updates and alerts that offer a snackbar, while a failing or silent feed
 * must leave the scheduled times. Started intents are read back from the activity's shadow.
 */
package com.dorlarix.ridemetra.main;

import static com.dorlarix.ridemetra.Screens.texts;
import static com.dorlarix.ridemetra.Screens.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlarix.ridemetra.Fixture;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.alerts.AlertsActivity;
import com.dorlarix.ridemetra.main.dashboard.adapter.ScheduleAdapter;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.search.SearchActivity;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.stubs.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

/** The dashboard tab (DashboardView, DashboardPresenter, DashboardInteractor) and its items. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends MainScreen {

  /** Every BNSF train (weekday, Saturday and Sunday numbers) 5 minutes late at MAINST. */
  private void serveDelays() throws Exception {
    // Builds one trip update for each train label from 1200 to 1411, 212 in all, with a comma
    // before every entry but the first. Each is a BNSF update with an arrival delay of 300 s at
    // MAINST, which the dashboard shows as "5 min late".
    StringBuilder json = new StringBuilder("[");
    for (int train = 1200; train < 1412; train++) {
      json.append(train > 1200 ? "," : "").append("{\"tripUpdate\": {\"trip\": {\"routeId\": \"BNSF\"},"
          + " \"vehicle\": {\"label\": \"").append(train).append("\"}, \"stopTimeUpdate\":"
          + " [{\"stopId\": \"MAINST\", \"arrival\": {\"delay\": 300}}]}}");
    }
    serve("tripUpdates", json.append("]").toString());
  }

  @Test
  public void departuresNearTheDeviceWithFeedDelays() throws Exception {
    // The delays are served before start, so the first load can already fetch them.
    serveDelays();
    locateAt(MAINST);
    start();

    assertEquals(2, dashboard().routesSpinner.getCount());
    // The spinner holds two routes, but texts collects only shown TextViews, and a closed spinner
    // shows just its selected one.
    assertEquals(asList("BNSF Railway"), texts(dashboard().routesSpinner));
    List<String> rows = rows();
    assertEquals("Inbound", rows.get(0));
    assertEquals("BNSF MAINST", rows.get(1));
    assertTrue(rows.contains("Outbound"));
    // The lateness is awaited rather than asserted at once, unlike the scheduled rows above.
    waitFor(() -> texts(dashboard().recyclerView).contains("5 min late"));

    click("Got it");
    assertFalse(PreferenceUtil.showTapMoreMessage());

    // another route: its stop nearest the device
    dashboard().routesSpinner.setSelection(1);
    waitFor(() -> rows().contains("UP-N OTC"));
    assertEquals("UP-N", PreferenceUtil.getSelectedRoute());

    dashboard().fab.performClick();
    // The button must start its activity for a result with request code 2.
    assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
  }

  @Test
  public void liveTimesComeBackAfterAPauseAndResume() throws Exception {
    locateAt(MAINST);
    start();
    // The delays only exist after the pause, so the late label proves that resume fetches the feed
    // again.
    controller.pause();
    serveDelays();
    controller.resume();
    waitFor(() -> texts(dashboard().recyclerView).contains("5 min late"));
  }

  @Test
  public void aSavedRouteThatIsGoneGivesWayToTheSpinnersRoute() {
    // "GONE" is not a route the spinner offers, so start must replace the saved route with BNSF.
    PreferenceUtil.setSelectedRoute("GONE");
    locateAt(MAINST);
    start();
    assertEquals("BNSF", PreferenceUtil.getSelectedRoute());
  }

  @Test
  public void anItemExpandsAndActs() throws Exception {
    locateAt(MAINST);
    start();
    // the first trip opens by itself while the tap-more tip is up
    View item = item(1);
    // Position 0 is the "Inbound" header, so position 1 is the first trip.
    assertTrue(adapter().getItem(1).isExpanded());

    item.findViewById(R.id.show_more_button).performClick();
    waitFor(() -> true);
    // Show more lists the trip's stops as rows under it: MAINST, then LAGRANGE, then CUS.
    assertEquals(asList("Inbound", "BNSF MAINST", "BNSF LAGRANGE", "BNSF CUS"), rows().subList(0, 4));

    item.findViewById(R.id.info_button).performClick();
    waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Fare: $5.75"));

    item.findViewById(R.id.go_to_maps_button).performClick();
    Intent maps = nextStarted();
    assertEquals(Intent.ACTION_VIEW, maps.getAction());
    // Only the leading digits of the latitude are checked; the full URI is the failure message.
    assertTrue(maps.getDataString(), maps.getDataString().startsWith("geo:41.796"));

    item.findViewById(R.id.show_more_schedules_button).performClick();
    Intent search = nextStarted();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    assertEquals("MAINST", search.getStringExtra("departure"));
    // The search opens for the trip's stop and its last stop.
    assertEquals("CUS", search.getStringExtra("destination"));

    item.findViewById(R.id.favorite_button).performClick();
    assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
    // The favourite is keyed by route, departure, destination and direction 1.
    assertTrue(PreferenceUtil.isFavorite("BNSF", "MAINST", "CUS", 1));
    waitFor(() -> true);

    item(1).findViewById(R.id.schedule_header_container).performClick();
    waitFor(() -> true);
    assertFalse(adapter().getItem(1).isExpanded());
    // After collapsing, position 2 is again a MAINST row rather than the LAGRANGE row under the
    // trip.
    assertEquals("BNSF MAINST", rows().get(2));
  }

  @Test
  public void aStopWithoutAnArrivalTimeShowsNoTime() {
    // Raw SQL through Room's open helper blanks LAGRANGE's arrival times; Fixture.db runs it off
    // the main thread.
    Fixture.db(dao -> RideMetraApp.get().getDatabase().getOpenHelper().getWritableDatabase()
        .execSQL("UPDATE schedule SET arrivalTime = '' WHERE stopId = 'LAGRANGE'"));
    locateAt(MAINST);
    start();
    item(1).findViewById(R.id.show_more_button).performClick();
    waitFor(() -> true);
    assertEquals(asList("BNSF MAINST", "BNSF LAGRANGE", "BNSF CUS"), rows().subList(1, 4));
    // the train and the stop, with no time
    List<String> lagrange = texts(item(2));
    // Position 2 is now the LAGRANGE row; after its first text, the train, only the stop name
    // remains.
    assertEquals(asList("LaGrange Road"), lagrange.subList(1, lagrange.size()));
  }

  @Test
  public void anAlertForTheSelectedRouteOpensTheAlerts() throws Exception {
    // Only the BNSF alert matches the route selected at MAINST, and the intent must carry that
    // route.
    serve("alerts", "[" + alert("other", "UP-N", "2026-01-01") + "," + alert("watched", "BNSF", "2026-02-01") + "]");
    // the tip would take the snackbar's place
    PreferenceUtil.neverShowTapMoreMsg();
    locateAt(MAINST);
    start();

    waitFor(() -> shown(activity.getWindow().getDecorView(), "Show me") != null);
    click("Show me");
    Intent alerts = nextStarted();
    assertEquals(AlertsActivity.class.getName(), alerts.getComponent().getClassName());
    assertEquals("BNSF", alerts.getStringExtra(AlertsActivity.EXTRA_ROUTE_ID));
  }

  private static String alert(String id, String route, String start) {
    // Double-quoted JSON with an end date in 2099 and no header or description text.
    return "{\"id\": \"" + id + "\", \"alert\": {\"informedEntity\": [{\"routeId\": \"" + route + "\"}],"
        + " \"activePeriod\": [{\"start\": {\"low\": \"" + start + "T08:00:00.000Z\"},"
        + " \"end\": {\"low\": \"2099-01-01T08:00:00.000Z\"}}]}}";
  }

  @Test
  public void withoutLocationOnlyFavouritesDepart() throws Exception {
    // the permission is not granted
    PreferenceUtil.addFavorite("BNSF", "MAINST", "CUS", 1);
    // With no location set, only the favourite gives departures.
    start();

    assertEquals("Inbound", rows().get(0));
    assertFalse(rows().contains("Outbound"));
    assertEquals("BNSF MAINST", rows().get(1));
    // location services are on: no warning
    assertFalse(dialogTexts().contains("Location not found"));

    // pull to refresh without favourites: nothing to leave from
    PreferenceUtil.removeFavorite("BNSF", "MAINST", "CUS", 1);
    refresh();
    // Removing the last favourite and refreshing must leave just the empty view reading "No data".
    assertEquals(asList("No data"), texts(dashboard().emptyView));
  }

  @Test
  public void locationServicesOffAsksToTurnThemOn() throws Exception {
    locateAt(MAINST);
    // The device has a location, yet location services are switched off.
    shadowOf(locationManager()).setLocationEnabled(false);
    start();

    assertTrue(dialogTexts().contains("Location not found"));
    assertTrue(dashboard().emptyView.isShown());
    click("Don't show again");
    assertFalse(PreferenceUtil.showNoLocationWarning());
    refresh();
    // After "Don't show again", a refresh must not show the warning dialog again.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void withTheFeedFailingOrSilentDeparturesKeepTheirTimes() throws Exception {
    // no feed files: the stand-in answers 404
    locateAt(MAINST);
    start();
    assertEquals("BNSF MAINST", rows().get(1));
    // Without feed files every departure keeps its schedule and reads "On time".
    assertTrue(texts(dashboard().recyclerView).contains("On time"));

    // a feed that takes connections but never answers: the dashboard waits a second for it,
    // well short of the HTTP client's 10 s read timeout
    feed.stop();
    // A bound ServerSocket that never calls accept takes connections but sends nothing. The
    // refresh must still return within 8 s, keeping the scheduled rows.
    try (ServerSocket silent = new ServerSocket(Fixture.FEED_PORT)) {
      long start = System.currentTimeMillis();
      refresh();
      assertTrue(System.currentTimeMillis() - start < 8000);
      assertEquals("BNSF MAINST", rows().get(1));
    }
    // The try block has closed the socket, so a new server on the same folder can take the port
    // again.
    feed = new FeedServer(Fixture.FEED_PORT, feedFolder.getRoot());
  }

  @Test
  public void favouritesOnlyLeavesOutTheNearestStop() {
    PreferenceUtil.setShowFavoritesOnlyInDashboard(true);
    PreferenceUtil.addFavorite("UP-N", "DAVIS", "OTC", 1);
    locateAt(MAINST);
    start();

    // With favourites only, the UP-N favourite leads the list and the BNSF stop nearest the device
    // is absent.
    assertEquals(asList("Inbound", "UP-N DAVIS"), rows().subList(0, 2));
    assertFalse(rows().contains("BNSF MAINST"));
  }

  @Test
  public void aFailedLoadOffersRetry() {
    PreferenceUtil.addFavorite("BNSF", "MAINST", "CUS", 1);
    // A one-element array carries the stops out of the lambda. Deleting them makes the first load
    // fail.
    Stop[][] stops = new Stop[1][];
    Fixture.db(dao -> {
      stops[0] = dao.getStops().toArray(new Stop[0]);
      dao.deleteAllStops();
    });
    start();
    waitFor(() -> shown(activity.getWindow().getDecorView(), "Unable to load schedules.") != null);
    // After a failed load the list has no adapter at all.
    assertNull(dashboard().recyclerView.getAdapter());

    // With the stops back, Retry must load and set the adapter.
    Fixture.db(dao -> dao.insertAll(stops[0]));
    click("Retry");
    waitFor(() -> dashboard().recyclerView.getAdapter() != null);
    assertEquals("BNSF MAINST", rows().get(1));
  }

  private ScheduleAdapter adapter() {
    return (ScheduleAdapter) dashboard().recyclerView.getAdapter();
  }

  private View item(int position) {
    // Returns null for a position that is not laid out, so item needs a shown row.
    RecyclerView.ViewHolder holder = dashboard().recyclerView.findViewHolderForAdapterPosition(position);
    return holder.itemView;
  }
}
