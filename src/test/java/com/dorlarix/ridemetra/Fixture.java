package com.dorlarix.ridemetra;

import com.dorlarix.ridemetra.db.MetraDao;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.model.CalendarException;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.model.Search;
import com.dorlarix.ridemetra.model.Service;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.model.TripSchedule;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Test fixture: one line (BNSF, AURORA to CUS inbound) and a stop of another route, filled into
 * the real Room database through MetraDao; dates and times relative to now; a wait for the
 * interactors' main-thread callbacks; the folders the feed stand-in serves.
 */
public final class Fixture {
  /** The port of R.string.feed_base_url. */
  public static final int FEED_PORT = 8765;
  public static final File FEED = new File("src/test/resources/feed");
  /** A folder with no feed files: the feed stand-in answers 404. */
  public static final File NO_FEED = new File(FEED, "none");

  /** Stops: id, name, zone, latitude, longitude, route. SUMMIT lies nearer LISLE than NAPER does. */
  private static final String[][] STOPS = {
      {"AURORA", "Aurora", "H", "41.7606", "-88.3201", "BNSF"},
      {"NAPER", "Naperville", "F", "41.7796", "-88.1454", "BNSF"},
      {"LISLE", "Lisle", "E", "41.7960", "-88.0743", "BNSF"},
      {"HALSTED", "Halsted Street", "B", "41.8493", "-87.6470", "BNSF"},
      {"CUS", "Chicago Union Station", "A", "41.8787", "-87.6403", "BNSF"},
      {"SUMMIT", "Summit", "E", "41.8000", "-88.0900", "HC"},
  };

  /**
   * Empties every table, then adds the stops. The database singleton (MetraDatabase.sInstance)
   * outlives each test's Application, and with it the rows of earlier tests.
   */
  public static void reset() {
    db(dao -> {
      dao.deleteAllCalendarExceptions();
      dao.deleteAllFares();
      dao.deleteAllRoutes();
      dao.deleteAllSchedules();
      dao.deleteAllServices();
      dao.deleteAllStops();
      dao.deleteAllTripSchedules();
      dao.deleteAllSearches();
      for (String[] s : STOPS) {
        Stop stop = new Stop();
        stop.id = s[0];
        stop.name = s[1];
        stop.zoneId = s[2];
        stop.lat = Float.parseFloat(s[3]);
        stop.lon = Float.parseFloat(s[4]);
        stop.routeId = s[5];
        dao.insertAll(stop);
      }
    });
  }

  /** Runs DAO work on a background thread, as Room refuses the main thread, and waits for it. */
  public static void db(Consumer<MetraDao> work) {
    FutureTask<Void> task = new FutureTask<>(() -> {
      work.accept(RideMetraApp.get().getDatabase().dao());
      return null;
    });
    new Thread(task).start();
    try {
      task.get(20, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      throw new RuntimeException(e.getCause());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** A service from start to end (yyyyMMdd) on the given Calendar.DAY_OF_WEEK days. */
  public static void service(String id, int start, int end, int... days) {
    Service s = new Service();
    s.serviceId = id;
    s.startDate = start;
    s.endDate = end;
    for (int day : days) {
      s.sunday |= day == Calendar.SUNDAY ? 1 : 0;
      s.monday |= day == Calendar.MONDAY ? 1 : 0;
      s.tuesday |= day == Calendar.TUESDAY ? 1 : 0;
      s.wednesday |= day == Calendar.WEDNESDAY ? 1 : 0;
      s.thursday |= day == Calendar.THURSDAY ? 1 : 0;
      s.friday |= day == Calendar.FRIDAY ? 1 : 0;
      s.saturday |= day == Calendar.SATURDAY ? 1 : 0;
    }
    db(dao -> dao.insertAll(s));
  }

  /** Type 1 adds the service on that date, type 2 removes it. */
  public static void exception(String serviceId, int date, int type) {
    CalendarException e = new CalendarException();
    e.serviceId = serviceId;
    e.date = date;
    e.exceptionType = type;
    db(dao -> dao.insertAll(e));
  }

  /**
   * A trip ("ROUTE_TRAIN_V1") with its stop times as pairs of stop id and time: a TripSchedule
   * row (with the stops that follow) and a Schedule row (headsign: the last stop) for each stop.
   */
  public static void trip(String tripId, String serviceId, int direction, String... stopTimes) {
    int n = stopTimes.length / 2;
    TripSchedule[] times = new TripSchedule[n];
    Schedule[] rows = new Schedule[n];
    for (int i = 0; i < n; i++) {
      StringBuilder trail = new StringBuilder();
      for (int j = i + 1; j < n; j++) {
        trail.append(j > i + 1 ? "," : "").append(stopTimes[2 * j]);
      }
      TripSchedule t = times[i] = new TripSchedule();
      t.tripId = tripId;
      t.routeId = tripId.split("_")[0];
      t.serviceId = serviceId;
      t.stopId = stopTimes[2 * i];
      t.time = stopTimes[2 * i + 1];
      t.directionId = direction;
      t.stopTrail = trail.toString();
      Schedule s = rows[i] = new Schedule();
      s.tripId = tripId;
      s.routeId = t.routeId;
      s.stopId = t.stopId;
      s.stopName = name(t.stopId);
      s.arrivalTime = s.departureTime = t.time;
      s.stopSequence = i + 1;
      s.directionId = direction;
      s.tripHeadsign = name(stopTimes[2 * n - 2]);
    }
    db(dao -> {
      dao.insertAll(times);
      dao.insertAll(rows);
    });
  }

  public static void search(String serviceId, String routeId, String departure, String destination,
                            String tripId) {
    Search s = new Search();
    s.serviceId = serviceId;
    s.routeId = routeId;
    s.departureStopId = departure;
    s.destinationStopId = destination;
    s.tripId = tripId;
    db(dao -> dao.insertAll(s));
  }

  public static void fare(String originZone, String destinationZone, float price) {
    Fare f = new Fare();
    f.originId = originZone;
    f.destinationId = destinationZone;
    f.price = price;
    db(dao -> dao.insertAll(f));
  }

  public static String name(String stopId) {
    for (String[] s : STOPS) {
      if (s[0].equals(stopId)) return s[1];
    }
    throw new IllegalArgumentException(stopId);
  }

  /** Today plus days, as yyyyMMdd. */
  public static int date(int days) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, days);
    return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
        + c.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Now plus minutes as a schedule time, HH:mm:ss. Past midnight the hours run on from 24, as
   * schedules write them. A past time that would fall on yesterday is 00:00:00, still gone.
   */
  public static String at(int minutes) {
    Calendar now = Calendar.getInstance();
    Calendar c = (Calendar) now.clone();
    c.add(Calendar.MINUTE, minutes);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    if (c.get(Calendar.DATE) != now.get(Calendar.DATE)) {
      if (minutes < 0) return "00:00:00";
      hour += 24;
    }
    return String.format(Locale.US, "%02d:%02d:%02d", hour, c.get(Calendar.MINUTE),
        c.get(Calendar.SECOND));
  }

  /**
   * Rows as text: a header, or "TRAIN@STOP>headsign" for a trip's first stop and "  TRAIN@STOP"
   * for the stops after it.
   */
  public static List<String> describe(List<ScheduleItem> items) {
    List<String> rows = new ArrayList<>();
    for (ScheduleItem item : items) {
      String stop = item.tripId == null ? "" : item.tripId.split("_")[1] + "@" + item.stopId;
      rows.add(item.header != null ? item.header
          : item.subItem ? "  " + stop : stop + ">" + item.tripHeadsign);
    }
    return rows;
  }

  /** Starts a call and runs the main looper until its callback has the result; rethrows an error. */
  public static <T> T await(Consumer<DataCallback<T>> call) {
    Object[] outcome = new Object[2];
    call.accept(new DataCallback<T>() {
      @Override
      public void result(T data) {
        outcome[0] = data;
        outcome[1] = Boolean.TRUE;
      }

      @Override
      public void error(Throwable throwable) {
        outcome[1] = throwable;
      }
    });
    Screens.await(() -> outcome[1] != null);
    if (outcome[1] instanceof RuntimeException) throw (RuntimeException) outcome[1];
    if (outcome[1] instanceof Throwable) throw new RuntimeException((Throwable) outcome[1]);
    @SuppressWarnings("unchecked") T result = (T) outcome[0];
    return result;
  }

  public static <E> List<E> awaitList(Consumer<DataCollectionCallback<E>> call) {
    return Fixture.<List<E>>await(cb -> call.accept(new DataCollectionCallback<E>() {
      @Override
      public void result(List<E> data) {
        cb.result(data);
      }

      @Override
      public void error(Throwable throwable) {
        cb.error(throwable);
      }
    }));
  }

  private Fixture() {}
}
