/*
 * Builds fixture services, calendar exceptions and trips, then calls
 * DashboardInteractor.getStopTimes through load, which blocks on its callback. The tests check
 * which trains and stops the resulting schedule items hold. run lays one trip over five stops,
 * timed relative to now at LISLE. nearSummit places the device so that LISLE is that route's
 * nearest stop, and trains reduces the items to train ids in the order they first appear. Each
 * test starts from Fixture.reset and a fresh feed server on a fixed port, which is stopped
 * afterwards.
 */
package com.dorlarix.ridemetra.main.dashboard.interactor;

import static com.dorlarix.ridemetra.Fixture.at;
import static com.dorlarix.ridemetra.Fixture.date;
import static com.dorlarix.ridemetra.Fixture.exception;
import static com.dorlarix.ridemetra.Fixture.service;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.dorlarix.ridemetra.Fixture;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.shared.api.ApiClient;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * DashboardInteractor.getStopTimes on the fixture line, with the feed stand-in serving
 * src/test/resources/feed: its first update has no vehicle (to be skipped on its own), its second
 * makes BN1202 30 minutes late at LISLE.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardInteractorTest {
  /**
   * Stop ids in inbound order; run walks them backwards for any direction other than 1.
   */
  private static final String[] INBOUND = {"AURORA", "NAPER", "LISLE", "HALSTED", "CUS"};
  /**
   * Today's weekday in Calendar numbering, Sunday 1 to Saturday 7, the same numbering ALL_DAYS
   * uses.
   */
  private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
  private static final int[] ALL_DAYS = {1, 2, 3, 4, 5, 6, 7};

  private FeedServer feed;

  @Before
  public void setUp() throws Exception {
    Fixture.reset();
    feed = new FeedServer(Fixture.FEED_PORT, Fixture.FEED);
  }

  @After
  public void tearDown() {
    feed.stop();
  }

  @Test
  public void onlyServicesRunningTodayDepart() {
    // Collects the six weekdays other than today.
    int[] otherDays = new int[6];
    for (int day = 1, i = 0; day <= 7; day++) {
      if (day != TODAY) otherDays[i++] = day;
    }
    // Only TODAY and ADDED are expected to run. ENDED stopped yesterday, NOT_YET starts tomorrow,
    // and OTHER_DAYS skips today's weekday. REMOVED loses today through exception type 2, while
    // ADDED gains it through type 1. TODAY's exception is dated tomorrow, so it still runs.
    service("TODAY", date(0), date(0), TODAY);
    service("ENDED", date(-30), date(-1), ALL_DAYS);
    service("NOT_YET", date(1), date(30), ALL_DAYS);
    service("OTHER_DAYS", date(-1), date(1), otherDays);
    service("ADDED", date(-1), date(1));
    service("REMOVED", date(-1), date(1), ALL_DAYS);
    exception("ADDED", date(0), 1);
    exception("REMOVED", date(0), 2);
    exception("TODAY", date(1), 2);
    // Every train reaches LISLE 30 to 40 minutes from now, so only the service decides whether it
    // departs.
    run("BN1201", "TODAY", 1, 30);
    run("BN1203", "ENDED", 1, 31);
    run("BN1205", "NOT_YET", 1, 32);
    run("BN1207", "OTHER_DAYS", 1, 33);
    run("BN1209", "REMOVED", 1, 34);
    run("BN1211", "ADDED", 1, 40);

    assertEquals(asList("BN1201", "BN1211"), trains(load(nearSummit())));
  }

  @Test
  public void goneDeparturesDropUnlessTheFeedMakesThemLate() {
    lisleDepartures();
    // the first feed call sets up the HTTP client; the dashboard waits only one second for it
    ApiClient.metraApi().getTripUpdates().toBlocking().first();

    // BN1200 left ten minutes ago and drops. BN1202 stays because the feed makes it 30 minutes
    // late: −10 + 30 = 20 minutes ahead. BN1204 is 30 minutes ahead.
    assertEquals(asList("BN1202", "BN1204"), trains(load(nearSummit())));
  }

  @Test
  public void withTheFeedDownDeparturesKeepTheirTimes() throws Exception {
    // The server restarts on the same port without a feed, so no delay reaches BN1202 and it drops
    // like BN1200 would.
    feed.stop();
    feed = new FeedServer(Fixture.FEED_PORT, Fixture.NO_FEED);
    lisleDepartures();

    assertEquals(asList("BN1204"), trains(load(nearSummit())));
  }

  @Test
  public void departuresLeaveFromTheNearestStopOnTheRoute() {
    // BN1204 passes LISLE inbound in 30 minutes and BN1205 passes it outbound in 20 minutes, so
    // both directions have a trip.
    service("TODAY", date(0), date(0), TODAY);
    run("BN1204", "TODAY", 1, 30);
    run("BN1205", "TODAY", 0, 20);

    List<ScheduleItem> items = load(nearSummit());
    assertEquals(asList("Inbound", "BN1204@LISLE>Chicago Union Station", "  BN1204@HALSTED",
        "  BN1204@CUS", "Outbound", "BN1205@LISLE>Aurora", "  BN1205@NAPER", "  BN1205@AURORA"),
        Fixture.describe(items));
    // numOfStops counts the stops strictly between departure and destination. LISLE to CUS passes
    // only HALSTED, giving 1.
    assertEquals(1, items.get(1).numOfStops);

    // the setting's position 0 is outbound only
    PreferenceUtil.setDashboardDisplay(0);
    assertEquals("Outbound", load(nearSummit()).get(0).header);
    // no location and no favourites: no stop to leave from
    assertEquals(Collections.emptyList(), load(null));
  }

  @Test
  public void aFavouriteTripRunsFromItsStopToItsDestinationWithoutLocation() {
    service("TODAY", date(0), date(0), TODAY);
    run("BN1204", "TODAY", 1, 30);
    PreferenceUtil.addFavorite("BNSF", "AURORA", "HALSTED", 1);

    // With no location, the favourite supplies the departure stop, and its destination cuts the
    // trip off at HALSTED.
    List<ScheduleItem> items = load(null);
    assertEquals(asList("Inbound", "BN1204@AURORA>Halsted Street", "  BN1204@NAPER",
        "  BN1204@LISLE", "  BN1204@HALSTED"), Fixture.describe(items));
    // AURORA to HALSTED passes NAPER and LISLE, giving 2.
    assertEquals(2, items.get(1).numOfStops);
  }

  @Test
  public void aStopSharedWithAFavouriteRouteIsStillTheNearestOnTheRoute() {
    service("TODAY", date(0), date(0), TODAY);
    run("BN1204", "TODAY", 1, 30);
    // a train of a favourite route through LISLE, read after the BNSF one
    Fixture.trip("HC_HC900_V1", "TODAY", 1, "LISLE", at(40), "CUS", at(70));
    // Row 1 must still be BN1204 leaving LISLE for the terminal, although an HC trip through LISLE
    // is also loaded.
    PreferenceUtil.addFavorite("HC", "SUMMIT", "CUS", 1);

    assertEquals("BN1204@LISLE>Chicago Union Station", Fixture.describe(load(nearSummit())).get(1));
  }

  @Test
  public void aTripFromTheNearestStopKeepsItsDepartureWhenALaterStopIsAFavourite() {
    service("TODAY", date(0), date(0), TODAY);
    run("BN1204", "TODAY", 1, 30);
    // A favourite starting at HALSTED, a later stop of the same trip, leaves the departure at
    // LISLE and all three stops listed.
    PreferenceUtil.addFavorite("BNSF", "HALSTED", "CUS", 1);

    assertEquals(asList("Inbound", "BN1204@LISLE>Chicago Union Station", "  BN1204@HALSTED",
        "  BN1204@CUS"), Fixture.describe(load(nearSummit())));
  }

  /** Inbound at LISLE: BN1200 left 10 minutes ago, BN1202 too but is 30 late, BN1204 in 30. */
  private static void lisleDepartures() {
    service("TODAY", date(0), date(0), TODAY);
    run("BN1200", "TODAY", 1, -10);
    run("BN1202", "TODAY", 1, -10);
    run("BN1204", "TODAY", 1, 30);
  }

  /** A BNSF trip over the whole line, 10 minutes a stop, at LISLE now plus minutes. */
  private static void run(String train, String serviceId, int direction, int minutesAtLisle) {
    // Holds stop ids and times alternately, five pairs, in the form Fixture.trip takes them.
    String[] stopTimes = new String[10];
    for (int i = 0; i < 5; i++) {
      // Direction 1 walks INBOUND forward, and any other direction walks it backward.
      stopTimes[2 * i] = INBOUND[direction == 1 ? i : 4 - i];
      // LISLE sits at index 2 in either order, so the offset (i − 2)·10 puts it at minutesAtLisle.
      // With 30, inbound AURORA gets 10 and CUS gets 50.
      stopTimes[2 * i + 1] = at(minutesAtLisle + (i - 2) * 10);
    }
    // trains later splits this id on underscores and reads the train back from part 1.
    Fixture.trip("BNSF_" + train + "_V1", serviceId, direction, stopTimes);
  }

  /** Beside SUMMIT, a stop of another route; the nearest BNSF stop is LISLE. */
  private static Location nearSummit() {
    Location location = new Location("test");
    location.setLatitude(41.8001);
    location.setLongitude(-88.0901);
    return location;
  }

  private static List<ScheduleItem> load(Location location) {
    // Fixture.awaitList blocks until the callback delivers its list. The selected route is re-read
    // from preferences on each call, so setting changes made in a test apply.
    return Fixture.awaitList(cb -> new DashboardInteractor()
        .getStopTimes(location, PreferenceUtil.getSelectedRoute(), cb));
  }

  private static List<String> trains(List<ScheduleItem> items) {
    LinkedHashSet<String> trains = new LinkedHashSet<>();
    for (ScheduleItem item : items) {
      // Header items carry no trip and are skipped. The set keeps each train once, in first-seen
      // order, because a trip yields one item per stop.
      if (item.header == null) trains.add(item.tripId.split("_")[1]);
    }
    return new ArrayList<>(trains);
  }
}
