/*
 * Checks SearchInteractor against services and trips that Fixture sets up afresh before each test,
 * all for one Wednesday. The first test asks getRoutes for that day's tree of routes, stops and
 * trips and checks that only trips of services running that day appear. The second loads the
 * routes, then asks getSchedules for one leg and checks which trips serve it, their order and
 * their stops. Results come back through callbacks, which Fixture.await and Fixture.awaitList wait
 * for.
 */
package com.dorlarix.ridemetra.search.interactor;

import static com.dorlarix.ridemetra.Fixture.exception;
import static com.dorlarix.ridemetra.Fixture.search;
import static com.dorlarix.ridemetra.Fixture.service;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.dorlarix.ridemetra.Fixture;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** SearchInteractor on the fixture line, for Wednesday 12 March 2025. */
@RunWith(RobolectricTestRunner.class)
public class SearchInteractorTest {
  /**
   * The test day as a yyyymmdd number, the same day that loadRoutes passes as a Calendar.
   */
  private static final int DAY = 20250312;
  /**
   * Calendar.MONDAY to Calendar.FRIDAY, which are 2 to 6.
   */
  private static final int[] WEEKDAYS = {2, 3, 4, 5, 6};

  private final SearchInteractor interactor = new SearchInteractor();

  @Before
  public void setUp() {
    Fixture.reset();
  }

  @Test
  public void theTreeHoldsTheTripsOfTheServicesRunningThatDay() {
    service("WEEKDAY", 20250101, 20251231, WEEKDAYS);
    service("WEEKEND", 20250101, 20251231, Calendar.SATURDAY, Calendar.SUNDAY);
    service("LAST_YEAR", 20240101, 20241231, 1, 2, 3, 4, 5, 6, 7);
    service("REMOVED", 20250312, 20250312, Calendar.WEDNESDAY);
    service("ADDED", 20250101, 20251231, Calendar.SATURDAY);
    // The expected tree keeps ADDED and drops REMOVED, so exception type 2 takes a running service
    // out on DAY and type 1 puts a Saturday-only service in.
    exception("REMOVED", DAY, 2);
    exception("ADDED", DAY, 1);
    search("WEEKDAY", "BNSF", "AURORA", "CUS", "BNSF_BN1201_V1");
    search("WEEKDAY", "BNSF", "AURORA", "LISLE", "BNSF_BN1201_V1");
    search("WEEKDAY", "BNSF", "LISLE", "CUS", "BNSF_BN1201_V1");
    search("WEEKDAY", "BNSF", "AURORA", "CUS", "BNSF_BN1203_V1");
    search("WEEKEND", "BNSF", "AURORA", "CUS", "BNSF_BN1501_V1");
    search("LAST_YEAR", "BNSF", "AURORA", "CUS", "BNSF_BN1101_V1");
    search("REMOVED", "BNSF", "AURORA", "CUS", "BNSF_BN1301_V1");
    search("ADDED", "HC", "SUMMIT", "CUS", "HC_HC901_V1");

    // Nested as route, then departure stop, then destination stop, then trip ids.
    Map<String, Map<String, Map<String, List<String>>>> tree = loadRoutes();
    List<String> paths = new ArrayList<>();
    tree.forEach((route, departures) -> departures.forEach((departure, destinations) ->
        destinations.forEach((destination, trips) ->
            paths.add(route + " " + departure + ">" + destination + " " + trips))));
    // Sorting the flattened lines makes the check independent of the maps' iteration order.
    Collections.sort(paths);
    assertEquals(asList("BNSF AURORA>CUS [BNSF_BN1201_V1, BNSF_BN1203_V1]",
        "BNSF AURORA>LISLE [BNSF_BN1201_V1]", "BNSF LISLE>CUS [BNSF_BN1201_V1]",
        "HC SUMMIT>CUS [HC_HC901_V1]"), paths);
  }

  @Test
  public void schedulesRunFromTheDepartureToTheDestinationInTimeOrder() {
    service("WEEKDAY", 20250101, 20251231, WEEKDAYS);
    Fixture.trip("BNSF_BN1203_V1", "WEEKDAY", 1, "AURORA", "08:00:00", "NAPER", "08:10:00",
        "LISLE", "08:20:00", "HALSTED", "08:50:00", "CUS", "09:00:00");
    Fixture.trip("BNSF_BN1201_V1", "WEEKDAY", 1, "AURORA", "07:00:00", "NAPER", "07:10:00",
        "LISLE", "07:20:00", "HALSTED", "07:50:00", "CUS", "08:00:00");
    // an express that does not stop at NAPER
    Fixture.trip("BNSF_BN1205_V1", "WEEKDAY", 1, "AURORA", "07:30:00", "LISLE", "07:45:00",
        "CUS", "08:15:00");
    // The routes of the day are loaded before getSchedules is called; the tree itself is not used
    // here.
    loadRoutes();

    // BN1203 is passed first, yet BN1201 leads the result because it leaves NAPER at 07:10, an
    // hour earlier; BN1205 is absent because it has no NAPER stop.
    List<ScheduleItem> items = Fixture.awaitList(cb -> interactor.getSchedules("BNSF", "NAPER",
        "HALSTED", asList("BNSF_BN1203_V1", "BNSF_BN1201_V1", "BNSF_BN1205_V1"), cb));
    assertEquals(asList("BN1201@NAPER>Halsted Street", "  BN1201@LISLE", "  BN1201@HALSTED",
        "BN1203@NAPER>Halsted Street", "  BN1203@LISLE", "  BN1203@HALSTED"),
        Fixture.describe(items));
    // BN1201 passes one stop, LISLE, between NAPER and HALSTED, and numOfStops is expected to be
    // 1.
    assertEquals(1, items.get(0).numOfStops);
  }

  private Map<String, Map<String, Map<String, List<String>>>> loadRoutes() {
    Calendar day = new GregorianCalendar(2025, Calendar.MARCH, 12);
    return Fixture.await(cb -> interactor.getRoutes(day, cb));
  }
}
