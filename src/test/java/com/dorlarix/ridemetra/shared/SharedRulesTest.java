/*
 * Checks three shared rules against Fixture data reset before each test. FareInteractor prices a
 * trip by the zones of its two stops. PreferenceUtil keeps favourites keyed by route, both stops
 * and direction. Utils filters feed alerts by start time and by whether the alerts screen has seen
 * them. The alert test reads the feed from a local FeedServer and stops it in a finally block, so
 * the port is freed even when an assertion fails.
 */
package com.dorlarix.ridemetra.shared;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorlarix.ridemetra.Fixture;
import com.dorlarix.ridemetra.alerts.interactor.AlertsInteractor;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.shared.api.model.AlertResponse;
import com.dorlarix.ridemetra.shared.interactor.FareInteractor;
import com.dorlarix.ridemetra.shared.model.Favorite;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil.FavoriteField;
import com.dorlarix.ridemetra.shared.util.Utils;
import com.dorlarix.ridemetra.stubs.FeedServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Fares by zone, favourites in PreferenceUtil and the alert filters in Utils. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

  @Before
  public void setUp() {
    Fixture.reset();
  }

  @Test
  public void theFareIsLookedUpByTheZonesOfBothStops() {
    // Only the fare from zone H to zone A exists; the lookups below show that AURORA lies in H and
    // CUS in A.
    Fixture.fare("H", "A", 9.25f);
    FareInteractor fares = new FareInteractor();

    Fare fare = Fixture.await(cb -> fares.getFare("AURORA", "CUS", cb));
    assertEquals(9.25f, fare.price, 0f);
    // no fare from zone A to H
    assertNull(Fixture.<Fare>await(cb -> fares.getFare("CUS", "AURORA", cb)));
    // An unknown stop id ends in a RuntimeException from await, unlike the null for a missing
    // fare.
    assertThrows(RuntimeException.class,
        () -> Fixture.<Fare>await(cb -> fares.getFare("NOWHERE", "CUS", cb)));
  }

  @Test
  public void favouritesAreKeptByRouteStopsAndDirection() {
    PreferenceUtil.addFavorite("BNSF", "AURORA", "HALSTED", 1);
    PreferenceUtil.addFavorite("HC", "SUMMIT", "CUS", 1);
    // A repeat of the first favourite; after one removeFavorite below only the HC favourite is
    // left, so no second BNSF entry remains.
    PreferenceUtil.addFavorite("BNSF", "AURORA", "HALSTED", 1);

    assertTrue(PreferenceUtil.isFavorite("BNSF", "AURORA", "HALSTED", 1));
    // Direction is part of the key: the same route and stops with direction 0 is not a favourite.
    assertFalse(PreferenceUtil.isFavorite("BNSF", "AURORA", "HALSTED", 0));
    assertEquals(new HashSet<>(asList("BNSF", "HC")),
        PreferenceUtil.getFavoriteField(FavoriteField.ROUTE));
    assertEquals(new HashSet<>(asList("HALSTED", "CUS")),
        PreferenceUtil.getFavoriteField(FavoriteField.DESTINATION_STOP_ID));
    // the destination counts only where the trip reaches it after the departure
    assertEquals("HALSTED", PreferenceUtil.findDestinationStopId(
        stops("AURORA", "NAPER", "LISLE", "HALSTED", "CUS"), "BNSF", "AURORA"));
    // With the stops reversed, HALSTED comes before AURORA, so nothing qualifies and the result is
    // the empty string; CUS is not taken either, as its favourite is on route HC.
    assertEquals("", PreferenceUtil.findDestinationStopId(
        stops("CUS", "HALSTED", "LISLE", "NAPER", "AURORA"), "BNSF", "AURORA"));

    assertTrue(PreferenceUtil.removeFavorite("BNSF", "AURORA", "HALSTED", 1));
    assertEquals(Collections.singletonList(new Favorite("HC", "SUMMIT", "CUS", 1)),
        PreferenceUtil.getFavoriteModels());
  }

  @Test
  public void alertsFromTheFeedDropExpiredAndSeenOnesAndSortByStart() throws Exception {
    FeedServer feed = new FeedServer(Fixture.FEED_PORT, Fixture.FEED);
    try {
      AlertsInteractor interactor = new AlertsInteractor();
      List<AlertResponse> alerts = Fixture.awaitList(interactor::getAlerts);
      List<AlertResponse> fresh = new ArrayList<>(alerts);
      // an alert with no active period is kept, after those with a start
      fresh.add(0, new Gson().fromJson("{'id':'open','alert':{'informedEntity':[{'routeId':'BNSF'}]}}",
          AlertResponse.class));

      Utils.filterNewAlerts(fresh);
      assertEquals(asList("earlier", "later", "open"), ids(fresh));
      // the alerts screen shows them and marks them seen
      Utils.trackAndFilterAlerts(alerts);
      assertEquals(asList("earlier", "later"), ids(alerts));
      List<AlertResponse> again = Fixture.awaitList(interactor::getAlerts);
      Utils.filterNewAlerts(again);
      // A fresh fetch returns the same alerts, and filterNewAlerts now drops every one of them
      // because each was recorded as seen.
      assertEquals(Collections.emptyList(), ids(again));
    } finally {
      feed.stop();
    }
  }

  /**
   * Builds schedules that carry only stop ids, in the given order, which is all
   * findDestinationStopId needs here to judge what comes after the departure.
   */
  private static List<Schedule> stops(String... stopIds) {
    List<Schedule> schedules = new ArrayList<>();
    for (String stopId : stopIds) {
      Schedule schedule = new Schedule();
      schedule.stopId = stopId;
      schedules.add(schedule);
    }
    return schedules;
  }

  private static List<String> ids(List<AlertResponse> alerts) {
    List<String> ids = new ArrayList<>();
    for (AlertResponse alert : alerts) {
      ids.add(alert.id);
    }
    return ids;
  }
}
