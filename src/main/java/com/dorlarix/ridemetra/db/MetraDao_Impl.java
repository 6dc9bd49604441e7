/*
 * Stores and reads the transit timetable tables (calendar exceptions, fares, routes, schedules,
 * services, stops, trip schedules and searches) in a Room database, implementing MetraDao. The
 * constructor builds two pieces for each of the eight entity types: an insertion adapter that
 * pairs an INSERT OR ABORT statement with a method binding one object's fields by position, and a
 * shared statement that empties the table. The insertAll overloads and the deleteAll methods run
 * these inside a transaction on the single RoomDatabase held in __db, so a failure part way
 * through leaves the table as it was. The find and get methods take a pooled RoomSQLiteQuery, bind
 * their arguments, run it on the same database, copy each cursor row into a new model object field
 * by field, and close the cursor and release the query in a finally block.
 */
package com.dorlarix.ridemetra.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.dorlarix.ridemetra.model.CalendarException;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.model.Search;
import com.dorlarix.ridemetra.model.Service;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.model.TripSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields are declared with the raw EntityInsertionAdapter type while each holds a
 * typed anonymous subclass, so calling insert on them is an unchecked call; the suppression covers
 * those calls in every insertAll overload.
 */
@SuppressWarnings("unchecked")
public class MetraDao_Impl implements MetraDao {
  /**
   * The one database every adapter, shared statement and query in this class is bound to;
   * transactions are begun and ended on it, and all reads go through its query method.
   */
  private final RoomDatabase __db;

  /**
   * One insertion adapter per entity table, each built once in the constructor and reused by the
   * matching insertAll overload; its SQL column list and its bind method must stay in the same
   * order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCalendarException;

  private final EntityInsertionAdapter __insertionAdapterOfFare;

  private final EntityInsertionAdapter __insertionAdapterOfRoute;

  private final EntityInsertionAdapter __insertionAdapterOfSchedule;

  private final EntityInsertionAdapter __insertionAdapterOfService;

  private final EntityInsertionAdapter __insertionAdapterOfStop;

  private final EntityInsertionAdapter __insertionAdapterOfTripSchedule;

  private final EntityInsertionAdapter __insertionAdapterOfSearch;

  /**
   * One reusable DELETE statement per table; the matching deleteAll method acquires it, runs it in
   * a transaction and hands it back in finally so it can be reused on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCalendarExceptions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFares;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRoutes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSchedules;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllServices;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStops;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTripSchedules;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSearches;

  /**
   * Builds all adapters and shared statements against the given database; none of them compiles or
   * runs SQL here, and they only touch the database when an insert or delete method uses them.
   */
  public MetraDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarException = new EntityInsertionAdapter<CalendarException>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the table, so an object that
        // still has the default zero id is written with a NULL key instead of a literal 0, and
        // many new rows do not all claim key 0.
        return "INSERT OR ABORT INTO `CalendarException`(`id`,`serviceId`,`date`,`exceptionType`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarException value) {
        // Position 1 matches the first column in the list above, id; whatever value is bound here
        // passes through nullif in the SQL.
        stmt.bindLong(1, value.id);
        // A null String is sent through bindNull because Android's statement binding does not
        // accept null in bindString; every nullable String field below follows the same pattern.
        if (value.serviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serviceId);
        }
        // date and exceptionType are primitive fields, so they are bound with bindLong directly
        // and can never be NULL in the row written here.
        stmt.bindLong(3, value.date);
        stmt.bindLong(4, value.exceptionType);
      }
    };
    this.__insertionAdapterOfFare = new EntityInsertionAdapter<Fare>(__db) {
      @Override
      public String createQuery() {
        // Eight columns and eight placeholders; the bind method below fills positions 1 to 8 in
        // this exact order, so a column added here needs its placeholder and its bind call added
        // at the same position.
        return "INSERT OR ABORT INTO `Fare`(`id`,`price`,`currencyType`,`paymentMethod`,`transfers`,`transferDuration`,`originId`,`destinationId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fare value) {
        stmt.bindLong(1, value.id);
        // price is written with bindDouble; findFaresByOriginAndDestinationZone reads it back with
        // getFloat into the same field.
        stmt.bindDouble(2, value.price);
        if (value.currencyType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.currencyType);
        }
        // paymentMethod, transfers and transferDuration are primitives bound as longs, so a zero
        // in the object is stored as 0, not as NULL.
        stmt.bindLong(4, value.paymentMethod);
        stmt.bindLong(5, value.transfers);
        stmt.bindLong(6, value.transferDuration);
        // originId and destinationId are the two columns findFaresByOriginAndDestinationZone
        // filters on; a null here is stored as NULL, and such a row can never be found by that
        // query because SQL equality with NULL is never true.
        if (value.originId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.originId);
        }
        if (value.destinationId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.destinationId);
        }
      }
    };
    this.__insertionAdapterOfRoute = new EntityInsertionAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        // Unlike the tables with a numeric id, this statement has no nullif: routeId is a String
        // supplied by the caller and bound as given, including NULL when the field is null.
        return "INSERT OR ABORT INTO `Route`(`routeId`,`routeShortName`,`routeLongName`,`routeDesc`,`conveagencyId`,`routeType`,`routeColor`,`routeTextColor`,`routeUrl`,`agencyId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        // Every Route field is a String, so each of the ten positions uses the same null check
        // before binding.
        if (value.routeId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.routeId);
        }
        if (value.routeShortName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.routeShortName);
        }
        if (value.routeLongName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.routeLongName);
        }
        if (value.routeDesc == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.routeDesc);
        }
        if (value.conveagencyId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.conveagencyId);
        }
        if (value.routeType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.routeType);
        }
        if (value.routeColor == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.routeColor);
        }
        if (value.routeTextColor == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.routeTextColor);
        }
        if (value.routeUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.routeUrl);
        }
        if (value.agencyId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.agencyId);
        }
      }
    };
    this.__insertionAdapterOfSchedule = new EntityInsertionAdapter<Schedule>(__db) {
      @Override
      public String createQuery() {
        // Twenty-two columns and twenty-two placeholders; positions in the bind method below count
        // from 1 in this order, so for example trainNumber is the 15th column and is bound at
        // position 15.
        return "INSERT OR ABORT INTO `Schedule`(`id`,`tripId`,`arrivalTime`,`departureTime`,`stopId`,`tripHeadsign`,`stopSequence`,`pickupType`,`dropOffType`,`centerBoarding`,`southBoarding`,`bikesAllowed`,`notice`,`directionId`,`trainNumber`,`stopName`,`stopDescription`,`stopLat`,`stopLon`,`stopZoneId`,`stopUrl`,`routeId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Schedule value) {
        // The id goes through nullif(?, 0) like the other numeric keys, so a fresh Schedule with
        // id 0 is stored with a NULL key.
        stmt.bindLong(1, value.id);
        if (value.tripId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tripId);
        }
        if (value.arrivalTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.arrivalTime);
        }
        if (value.departureTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.departureTime);
        }
        if (value.stopId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.stopId);
        }
        if (value.tripHeadsign == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tripHeadsign);
        }
        // stopSequence through directionId are primitive ints, widened to long by bindLong;
        // positions 7 to 14 follow the column list order.
        stmt.bindLong(7, value.stopSequence);
        stmt.bindLong(8, value.pickupType);
        stmt.bindLong(9, value.dropOffType);
        stmt.bindLong(10, value.centerBoarding);
        stmt.bindLong(11, value.southBoarding);
        stmt.bindLong(12, value.bikesAllowed);
        stmt.bindLong(13, value.notice);
        stmt.bindLong(14, value.directionId);
        if (value.trainNumber == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.trainNumber);
        }
        if (value.stopName == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.stopName);
        }
        if (value.stopDescription == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.stopDescription);
        }
        // Coordinates are bound as doubles; findSchedulesByTripIds reads stopLat and stopLon back
        // with getFloat.
        stmt.bindDouble(18, value.stopLat);
        stmt.bindDouble(19, value.stopLon);
        if (value.stopZoneId == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.stopZoneId);
        }
        if (value.stopUrl == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.stopUrl);
        }
        if (value.routeId == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.routeId);
        }
      }
    };
    this.__insertionAdapterOfService = new EntityInsertionAdapter<Service>(__db) {
      @Override
      public String createQuery() {
        // Ten columns: the String serviceId, the seven weekday columns, then startDate and
        // endDate, all bound in that order by the method below.
        return "INSERT OR ABORT INTO `Service`(`serviceId`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`,`saturday`,`sunday`,`startDate`,`endDate`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Service value) {
        if (value.serviceId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.serviceId);
        }
        // The weekday fields and both dates are primitives bound as longs, so none of positions 2
        // to 10 is ever NULL.
        stmt.bindLong(2, value.monday);
        stmt.bindLong(3, value.tuesday);
        stmt.bindLong(4, value.wednesday);
        stmt.bindLong(5, value.thursday);
        stmt.bindLong(6, value.friday);
        stmt.bindLong(7, value.saturday);
        stmt.bindLong(8, value.sunday);
        stmt.bindLong(9, value.startDate);
        stmt.bindLong(10, value.endDate);
      }
    };
    this.__insertionAdapterOfStop = new EntityInsertionAdapter<Stop>(__db) {
      @Override
      public String createQuery() {
        // Stop rows are keyed by a String id bound as given, with no nullif, because the zero
        // check only applies to numeric keys.
        return "INSERT OR ABORT INTO `Stop`(`id`,`name`,`description`,`lat`,`lon`,`zoneId`,`url`,`routeId`,`wheelchairBoarding`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stop value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        // lat and lon are bound as doubles at positions 4 and 5, between description and zoneId,
        // as the column list orders them.
        stmt.bindDouble(4, value.lat);
        stmt.bindDouble(5, value.lon);
        if (value.zoneId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.zoneId);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.routeId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.routeId);
        }
        // wheelchairBoarding is a primitive, so it is always bound as a number at the last
        // position, 9.
        stmt.bindLong(9, value.wheelchairBoarding);
      }
    };
    this.__insertionAdapterOfTripSchedule = new EntityInsertionAdapter<TripSchedule>(__db) {
      @Override
      public String createQuery() {
        // Eight columns; the numeric id passes through nullif(?, 0), and the remaining seven
        // positions are filled by the bind method in list order.
        return "INSERT OR ABORT INTO `TripSchedule`(`id`,`tripId`,`routeId`,`serviceId`,`stopId`,`time`,`directionId`,`stopTrail`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripSchedule value) {
        stmt.bindLong(1, value.id);
        if (value.tripId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tripId);
        }
        if (value.routeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.routeId);
        }
        if (value.serviceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.serviceId);
        }
        if (value.stopId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.stopId);
        }
        if (value.time == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.time);
        }
        // directionId is the only primitive after the id; the other six fields are nullable
        // Strings.
        stmt.bindLong(7, value.directionId);
        if (value.stopTrail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.stopTrail);
        }
      }
    };
    this.__insertionAdapterOfSearch = new EntityInsertionAdapter<Search>(__db) {
      @Override
      public String createQuery() {
        // Six columns; the numeric id uses nullif(?, 0), and serviceId, which
        // findSearchesByServiceIds filters on, is bound at position 2.
        return "INSERT OR ABORT INTO `Search`(`id`,`serviceId`,`routeId`,`departureStopId`,`destinationStopId`,`tripId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Search value) {
        stmt.bindLong(1, value.id);
        if (value.serviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serviceId);
        }
        if (value.routeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.routeId);
        }
        if (value.departureStopId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.departureStopId);
        }
        if (value.destinationStopId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.destinationStopId);
        }
        if (value.tripId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tripId);
        }
      }
    };
    // SQLite matches table names without regard to case, so calendarException here names the same
    // table as `CalendarException` in the insert statement; the same holds for the other
    // lower-case names below.
    this.__preparedStmtOfDeleteAllCalendarExceptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM calendarException";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFares = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fare";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRoutes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM route";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSchedules = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM schedule";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllServices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM service";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStops = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stop";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTripSchedules = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tripSchedule";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSearches = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search";
        return _query;
      }
    };
  }

  /**
   * Inserts all given objects in one transaction; the varargs may be empty, in which case the
   * transaction commits with nothing written.
   */
  @Override
  public void insertAll(CalendarException... objects) {
    __db.beginTransaction();
    try {
      // The adapter runs its INSERT OR ABORT once per object; if any row is rejected it throws,
      // setTransactionSuccessful is skipped, and endTransaction rolls back the rows already
      // inserted from this call.
      __insertionAdapterOfCalendarException.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed on success and on failure; it
      // commits only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Fare... objects) {
    // Same pattern for fares: for example, inserting three Fare objects where the third is
    // rejected leaves the table with none of the three.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFare.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Route... objects) {
    // Routes carry a caller-given String key, so the transaction makes the whole batch succeed or
    // fail together if the table rejects one of them.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoute.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Schedule... objects) {
    // Schedule rows are the widest in this class, and a large batch is still a single transaction,
    // committed only once every row has been inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchedule.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Service... objects) {
    // Services are inserted the same way; the transaction is the only guard against a half-written
    // batch, since the adapter itself writes row by row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfService.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Stop... objects) {
    // Stops follow the same begin, insert, mark successful, end order; changing that order would
    // commit or roll back at the wrong point.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStop.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(TripSchedule... objects) {
    // TripSchedule batches are written with the nullif key statement, so each object with id 0
    // gets its own table-assigned key.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripSchedule.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(Search... objects) {
    // Searches are inserted in one transaction like the other types; an empty array commits an
    // empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearch.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCalendarExceptions() {
    // The shared statement is acquired before the transaction starts and released only after it
    // ends, so the same compiled DELETE is reused across calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCalendarExceptions.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which this method ignores; the
      // method returns normally even when the table was already empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release runs in finally after endTransaction, so the statement is returned for reuse even
      // when the delete throws.
      __preparedStmtOfDeleteAllCalendarExceptions.release(_stmt);
    }
  }

  @Override
  public void deleteAllFares() {
    // Empties the fare table; every row goes, with no filter by origin or destination.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFares.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFares.release(_stmt);
    }
  }

  @Override
  public void deleteAllRoutes() {
    // Empties the route table; rows in other tables that carry a routeId are left untouched by
    // this call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRoutes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRoutes.release(_stmt);
    }
  }

  @Override
  public void deleteAllSchedules() {
    // Empties the schedule table in its own transaction; clearing several tables takes one call
    // per table, each committing separately.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSchedules.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSchedules.release(_stmt);
    }
  }

  @Override
  public void deleteAllServices() {
    // Empties the service table; calendar exceptions that reference a serviceId are removed only
    // by deleteAllCalendarExceptions.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllServices.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllServices.release(_stmt);
    }
  }

  @Override
  public void deleteAllStops() {
    // Empties the stop table with the same acquire, delete, commit, release order as the other
    // delete methods.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStops.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStops.release(_stmt);
    }
  }

  @Override
  public void deleteAllTripSchedules() {
    // Empties the tripSchedule table; findTripSchedulesByServicesAndRoutes returns an empty list
    // until rows are inserted again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTripSchedules.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTripSchedules.release(_stmt);
    }
  }

  @Override
  public void deleteAllSearches() {
    // Empties the search table, after which findSearchesByServiceIds returns an empty list for any
    // set of ids.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSearches.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSearches.release(_stmt);
    }
  }

  @Override
  public List<Fare> findFaresByOriginAndDestinationZone(String originId, String destinationId) {
    // Returns fares whose originId and destinationId both equal the arguments; a null argument is
    // bound as NULL, and since equality with NULL is never true the result is then an empty list.
    final String _sql = "SELECT * FROM fare where originId = ? and destinationId = ?";
    // Takes a query object with two argument slots from Room's pool; it must be handed back with
    // release once the cursor is closed, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (originId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, originId);
    }
    // Argument positions are 1-based and follow the order of the ? marks: originId fills the
    // first, destinationId the second.
    _argIndex = 2;
    if (destinationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, destinationId);
    }
    // The query runs outside any transaction started here, and the cursor is read fully before the
    // method returns.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, because SELECT * does not
      // fix an order this code relies on; a missing column throws here before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfCurrencyType = _cursor.getColumnIndexOrThrow("currencyType");
      final int _cursorIndexOfPaymentMethod = _cursor.getColumnIndexOrThrow("paymentMethod");
      final int _cursorIndexOfTransfers = _cursor.getColumnIndexOrThrow("transfers");
      final int _cursorIndexOfTransferDuration = _cursor.getColumnIndexOrThrow("transferDuration");
      final int _cursorIndexOfOriginId = _cursor.getColumnIndexOrThrow("originId");
      final int _cursorIndexOfDestinationId = _cursor.getColumnIndexOrThrow("destinationId");
      // The list is sized from the cursor's row count, so it holds exactly one Fare per matching
      // row, in the order the cursor returns them.
      final List<Fare> _result = new ArrayList<Fare>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Fare _item;
        _item = new Fare();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final float _tmpPrice;
        // price is read with getFloat into the Fare field.
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _item.price = _tmpPrice;
        final String _tmpCurrencyType;
        _tmpCurrencyType = _cursor.getString(_cursorIndexOfCurrencyType);
        _item.currencyType = _tmpCurrencyType;
        final int _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getInt(_cursorIndexOfPaymentMethod);
        _item.paymentMethod = _tmpPaymentMethod;
        final int _tmpTransfers;
        _tmpTransfers = _cursor.getInt(_cursorIndexOfTransfers);
        _item.transfers = _tmpTransfers;
        final int _tmpTransferDuration;
        _tmpTransferDuration = _cursor.getInt(_cursorIndexOfTransferDuration);
        _item.transferDuration = _tmpTransferDuration;
        final String _tmpOriginId;
        _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
        _item.originId = _tmpOriginId;
        final String _tmpDestinationId;
        _tmpDestinationId = _cursor.getString(_cursorIndexOfDestinationId);
        _item.destinationId = _tmpDestinationId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both happen even
      // if building a Fare throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CalendarException> findCalendarExceptionsByDate(String date) {
    // Returns calendar exceptions whose date column equals the argument; the date is bound as
    // text, and a null date is bound as NULL and matches no row.
    final String _sql = "SELECT * FROM calendarException where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServiceId = _cursor.getColumnIndexOrThrow("serviceId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfExceptionType = _cursor.getColumnIndexOrThrow("exceptionType");
      final List<CalendarException> _result = new ArrayList<CalendarException>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarException _item;
        _item = new CalendarException();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpServiceId;
        _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
        _item.serviceId = _tmpServiceId;
        final int _tmpDate;
        // date is read with getInt into the object, while the insert adapter writes it with
        // bindLong.
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final int _tmpExceptionType;
        _tmpExceptionType = _cursor.getInt(_cursorIndexOfExceptionType);
        _item.exceptionType = _tmpExceptionType;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Search> findSearchesByServiceIds(Set<String> serviceIds) {
    // The SQL is built at call time because the number of ? marks depends on the set: for three
    // service ids the text becomes SELECT * FROM search where serviceId in (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM search where serviceId in (");
    // A null set fails here with a NullPointerException on size(); an empty set appends no
    // placeholders and binds no arguments.
    final int _inputSize = serviceIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the set size, so the pooled query gets exactly one slot per
    // placeholder appended above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in the set's iteration order, starting at position 1; the order does not
    // matter for IN, and a null element is bound as NULL, which matches no row.
    for (String _item : serviceIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServiceId = _cursor.getColumnIndexOrThrow("serviceId");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfDepartureStopId = _cursor.getColumnIndexOrThrow("departureStopId");
      final int _cursorIndexOfDestinationStopId = _cursor.getColumnIndexOrThrow("destinationStopId");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
      // Each cursor row becomes a new Search; rows come back in whatever order the database
      // returns them, since the query has no ORDER BY.
      final List<Search> _result = new ArrayList<Search>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Search _item_1;
        _item_1 = new Search();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpServiceId;
        _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
        _item_1.serviceId = _tmpServiceId;
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        _item_1.routeId = _tmpRouteId;
        final String _tmpDepartureStopId;
        _tmpDepartureStopId = _cursor.getString(_cursorIndexOfDepartureStopId);
        _item_1.departureStopId = _tmpDepartureStopId;
        final String _tmpDestinationStopId;
        _tmpDestinationStopId = _cursor.getString(_cursorIndexOfDestinationStopId);
        _item_1.destinationStopId = _tmpDestinationStopId;
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _item_1.tripId = _tmpTripId;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Schedule> findSchedulesByTripIds(List<String> tripIds) {
    // Same dynamic IN query as findSearchesByServiceIds but over a List: a trip id that appears
    // twice gets two placeholders, yet each matching schedule row is still returned only once.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM schedule where tripId in (");
    final int _inputSize = tripIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // One argument slot per list element; for a list of four ids the SQL ends in in (?,?,?,?) and
    // four slots are allocated.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tripIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Twenty-two column positions are resolved once by name, one per Schedule field written by
      // the insert adapter.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
      final int _cursorIndexOfArrivalTime = _cursor.getColumnIndexOrThrow("arrivalTime");
      final int _cursorIndexOfDepartureTime = _cursor.getColumnIndexOrThrow("departureTime");
      final int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
      final int _cursorIndexOfTripHeadsign = _cursor.getColumnIndexOrThrow("tripHeadsign");
      final int _cursorIndexOfStopSequence = _cursor.getColumnIndexOrThrow("stopSequence");
      final int _cursorIndexOfPickupType = _cursor.getColumnIndexOrThrow("pickupType");
      final int _cursorIndexOfDropOffType = _cursor.getColumnIndexOrThrow("dropOffType");
      final int _cursorIndexOfCenterBoarding = _cursor.getColumnIndexOrThrow("centerBoarding");
      final int _cursorIndexOfSouthBoarding = _cursor.getColumnIndexOrThrow("southBoarding");
      final int _cursorIndexOfBikesAllowed = _cursor.getColumnIndexOrThrow("bikesAllowed");
      final int _cursorIndexOfNotice = _cursor.getColumnIndexOrThrow("notice");
      final int _cursorIndexOfDirectionId = _cursor.getColumnIndexOrThrow("directionId");
      final int _cursorIndexOfTrainNumber = _cursor.getColumnIndexOrThrow("trainNumber");
      final int _cursorIndexOfStopName = _cursor.getColumnIndexOrThrow("stopName");
      final int _cursorIndexOfStopDescription = _cursor.getColumnIndexOrThrow("stopDescription");
      final int _cursorIndexOfStopLat = _cursor.getColumnIndexOrThrow("stopLat");
      final int _cursorIndexOfStopLon = _cursor.getColumnIndexOrThrow("stopLon");
      final int _cursorIndexOfStopZoneId = _cursor.getColumnIndexOrThrow("stopZoneId");
      final int _cursorIndexOfStopUrl = _cursor.getColumnIndexOrThrow("stopUrl");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      // Rows for all requested trips come back in one flat list, not grouped or sorted by trip,
      // because the SQL has no ORDER BY.
      final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Schedule _item_1;
        _item_1 = new Schedule();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _item_1.tripId = _tmpTripId;
        final String _tmpArrivalTime;
        _tmpArrivalTime = _cursor.getString(_cursorIndexOfArrivalTime);
        _item_1.arrivalTime = _tmpArrivalTime;
        final String _tmpDepartureTime;
        _tmpDepartureTime = _cursor.getString(_cursorIndexOfDepartureTime);
        _item_1.departureTime = _tmpDepartureTime;
        final String _tmpStopId;
        _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        _item_1.stopId = _tmpStopId;
        final String _tmpTripHeadsign;
        _tmpTripHeadsign = _cursor.getString(_cursorIndexOfTripHeadsign);
        _item_1.tripHeadsign = _tmpTripHeadsign;
        final int _tmpStopSequence;
        // The int columns are read with getInt in the same field order as the insert adapter's
        // bind method, from stopSequence to directionId.
        _tmpStopSequence = _cursor.getInt(_cursorIndexOfStopSequence);
        _item_1.stopSequence = _tmpStopSequence;
        final int _tmpPickupType;
        _tmpPickupType = _cursor.getInt(_cursorIndexOfPickupType);
        _item_1.pickupType = _tmpPickupType;
        final int _tmpDropOffType;
        _tmpDropOffType = _cursor.getInt(_cursorIndexOfDropOffType);
        _item_1.dropOffType = _tmpDropOffType;
        final int _tmpCenterBoarding;
        _tmpCenterBoarding = _cursor.getInt(_cursorIndexOfCenterBoarding);
        _item_1.centerBoarding = _tmpCenterBoarding;
        final int _tmpSouthBoarding;
        _tmpSouthBoarding = _cursor.getInt(_cursorIndexOfSouthBoarding);
        _item_1.southBoarding = _tmpSouthBoarding;
        final int _tmpBikesAllowed;
        _tmpBikesAllowed = _cursor.getInt(_cursorIndexOfBikesAllowed);
        _item_1.bikesAllowed = _tmpBikesAllowed;
        final int _tmpNotice;
        _tmpNotice = _cursor.getInt(_cursorIndexOfNotice);
        _item_1.notice = _tmpNotice;
        final int _tmpDirectionId;
        _tmpDirectionId = _cursor.getInt(_cursorIndexOfDirectionId);
        _item_1.directionId = _tmpDirectionId;
        final String _tmpTrainNumber;
        _tmpTrainNumber = _cursor.getString(_cursorIndexOfTrainNumber);
        _item_1.trainNumber = _tmpTrainNumber;
        final String _tmpStopName;
        _tmpStopName = _cursor.getString(_cursorIndexOfStopName);
        _item_1.stopName = _tmpStopName;
        final String _tmpStopDescription;
        _tmpStopDescription = _cursor.getString(_cursorIndexOfStopDescription);
        _item_1.stopDescription = _tmpStopDescription;
        final float _tmpStopLat;
        // stopLat and stopLon are read with getFloat into the Schedule fields.
        _tmpStopLat = _cursor.getFloat(_cursorIndexOfStopLat);
        _item_1.stopLat = _tmpStopLat;
        final float _tmpStopLon;
        _tmpStopLon = _cursor.getFloat(_cursorIndexOfStopLon);
        _item_1.stopLon = _tmpStopLon;
        final String _tmpStopZoneId;
        _tmpStopZoneId = _cursor.getString(_cursorIndexOfStopZoneId);
        _item_1.stopZoneId = _tmpStopZoneId;
        final String _tmpStopUrl;
        _tmpStopUrl = _cursor.getString(_cursorIndexOfStopUrl);
        _item_1.stopUrl = _tmpStopUrl;
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        _item_1.routeId = _tmpRouteId;
        _result.add(_item_1);
      }
      // The list is returned after the loop; the finally block still closes the cursor and
      // releases the query before control leaves.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TripSchedule> findTripSchedulesByServicesAndRoutes(Set<String> serviceIds,
      Set<String> routeIds) {
    // Builds one IN list per argument set; with two service ids and three route ids the SQL is
    // SELECT * FROM tripSchedule where serviceId in (?,?) and routeId in (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tripSchedule where serviceId in (");
    final int _inputSize = serviceIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and routeId in (");
    final int _inputSize_1 = routeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The total slot count is the sum of both set sizes: 2 + 3 = 5 in that example.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Service ids fill positions 1 to serviceIds.size(), here 1 and 2.
    int _argIndex = 1;
    for (String _item : serviceIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The index is set explicitly to 1 + the first set's size so route ids start right after the
    // last service id: positions 3, 4 and 5 in the example.
    _argIndex = 1 + _inputSize;
    // Because both IN lists are joined with and, an empty set on either side adds no placeholders
    // for that list, and a null element in either set is bound as NULL and matches nothing.
    for (String _item_1 : routeIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("tripId");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfServiceId = _cursor.getColumnIndexOrThrow("serviceId");
      final int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDirectionId = _cursor.getColumnIndexOrThrow("directionId");
      final int _cursorIndexOfStopTrail = _cursor.getColumnIndexOrThrow("stopTrail");
      // Each returned TripSchedule matches one of the services and one of the routes, since both
      // conditions apply to the same row.
      final List<TripSchedule> _result = new ArrayList<TripSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripSchedule _item_2;
        _item_2 = new TripSchedule();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_2.id = _tmpId;
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _item_2.tripId = _tmpTripId;
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        _item_2.routeId = _tmpRouteId;
        final String _tmpServiceId;
        _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
        _item_2.serviceId = _tmpServiceId;
        final String _tmpStopId;
        _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        _item_2.stopId = _tmpStopId;
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item_2.time = _tmpTime;
        final int _tmpDirectionId;
        _tmpDirectionId = _cursor.getInt(_cursorIndexOfDirectionId);
        _item_2.directionId = _tmpDirectionId;
        final String _tmpStopTrail;
        _tmpStopTrail = _cursor.getString(_cursorIndexOfStopTrail);
        _item_2.stopTrail = _tmpStopTrail;
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Route> getRoutes() {
    // Reads the whole route table with no filter, so the query object is taken with zero argument
    // slots.
    final String _sql = "SELECT * FROM route";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfRouteShortName = _cursor.getColumnIndexOrThrow("routeShortName");
      final int _cursorIndexOfRouteLongName = _cursor.getColumnIndexOrThrow("routeLongName");
      final int _cursorIndexOfRouteDesc = _cursor.getColumnIndexOrThrow("routeDesc");
      final int _cursorIndexOfConveagencyId = _cursor.getColumnIndexOrThrow("conveagencyId");
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final int _cursorIndexOfRouteColor = _cursor.getColumnIndexOrThrow("routeColor");
      final int _cursorIndexOfRouteTextColor = _cursor.getColumnIndexOrThrow("routeTextColor");
      final int _cursorIndexOfRouteUrl = _cursor.getColumnIndexOrThrow("routeUrl");
      final int _cursorIndexOfAgencyId = _cursor.getColumnIndexOrThrow("agencyId");
      // One Route per row, all ten String columns copied as read; a NULL column gives a null
      // field.
      final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Route _item;
        _item = new Route();
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        _item.routeId = _tmpRouteId;
        final String _tmpRouteShortName;
        _tmpRouteShortName = _cursor.getString(_cursorIndexOfRouteShortName);
        _item.routeShortName = _tmpRouteShortName;
        final String _tmpRouteLongName;
        _tmpRouteLongName = _cursor.getString(_cursorIndexOfRouteLongName);
        _item.routeLongName = _tmpRouteLongName;
        final String _tmpRouteDesc;
        _tmpRouteDesc = _cursor.getString(_cursorIndexOfRouteDesc);
        _item.routeDesc = _tmpRouteDesc;
        final String _tmpConveagencyId;
        _tmpConveagencyId = _cursor.getString(_cursorIndexOfConveagencyId);
        _item.conveagencyId = _tmpConveagencyId;
        final String _tmpRouteType;
        _tmpRouteType = _cursor.getString(_cursorIndexOfRouteType);
        _item.routeType = _tmpRouteType;
        final String _tmpRouteColor;
        _tmpRouteColor = _cursor.getString(_cursorIndexOfRouteColor);
        _item.routeColor = _tmpRouteColor;
        final String _tmpRouteTextColor;
        _tmpRouteTextColor = _cursor.getString(_cursorIndexOfRouteTextColor);
        _item.routeTextColor = _tmpRouteTextColor;
        final String _tmpRouteUrl;
        _tmpRouteUrl = _cursor.getString(_cursorIndexOfRouteUrl);
        _item.routeUrl = _tmpRouteUrl;
        final String _tmpAgencyId;
        _tmpAgencyId = _cursor.getString(_cursorIndexOfAgencyId);
        _item.agencyId = _tmpAgencyId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Stop> getStops() {
    // Reads every stop with no filter or ordering; the result is empty after deleteAllStops.
    final String _sql = "SELECT * FROM stop";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
      final int _cursorIndexOfZoneId = _cursor.getColumnIndexOrThrow("zoneId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfWheelchairBoarding = _cursor.getColumnIndexOrThrow("wheelchairBoarding");
      final List<Stop> _result = new ArrayList<Stop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Stop _item;
        _item = new Stop();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.description = _tmpDescription;
        final float _tmpLat;
        // lat and lon are read with getFloat, while the insert adapter binds them with bindDouble.
        _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
        _item.lat = _tmpLat;
        final float _tmpLon;
        _tmpLon = _cursor.getFloat(_cursorIndexOfLon);
        _item.lon = _tmpLon;
        final String _tmpZoneId;
        _tmpZoneId = _cursor.getString(_cursorIndexOfZoneId);
        _item.zoneId = _tmpZoneId;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.url = _tmpUrl;
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        _item.routeId = _tmpRouteId;
        final int _tmpWheelchairBoarding;
        // wheelchairBoarding is the only int column in Stop and is read with getInt.
        _tmpWheelchairBoarding = _cursor.getInt(_cursorIndexOfWheelchairBoarding);
        _item.wheelchairBoarding = _tmpWheelchairBoarding;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Service> getServices() {
    // Reads every service row with no filter, giving callers the full weekday and date table to
    // pick from.
    final String _sql = "SELECT * FROM service";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfServiceId = _cursor.getColumnIndexOrThrow("serviceId");
      final int _cursorIndexOfMonday = _cursor.getColumnIndexOrThrow("monday");
      final int _cursorIndexOfTuesday = _cursor.getColumnIndexOrThrow("tuesday");
      final int _cursorIndexOfWednesday = _cursor.getColumnIndexOrThrow("wednesday");
      final int _cursorIndexOfThursday = _cursor.getColumnIndexOrThrow("thursday");
      final int _cursorIndexOfFriday = _cursor.getColumnIndexOrThrow("friday");
      final int _cursorIndexOfSaturday = _cursor.getColumnIndexOrThrow("saturday");
      final int _cursorIndexOfSunday = _cursor.getColumnIndexOrThrow("sunday");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
      final List<Service> _result = new ArrayList<Service>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Service _item;
        _item = new Service();
        final String _tmpServiceId;
        _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
        _item.serviceId = _tmpServiceId;
        final int _tmpMonday;
        // The seven weekday columns are read with getInt in calendar order, Monday to Sunday,
        // matching the insert adapter's positions 2 to 8.
        _tmpMonday = _cursor.getInt(_cursorIndexOfMonday);
        _item.monday = _tmpMonday;
        final int _tmpTuesday;
        _tmpTuesday = _cursor.getInt(_cursorIndexOfTuesday);
        _item.tuesday = _tmpTuesday;
        final int _tmpWednesday;
        _tmpWednesday = _cursor.getInt(_cursorIndexOfWednesday);
        _item.wednesday = _tmpWednesday;
        final int _tmpThursday;
        _tmpThursday = _cursor.getInt(_cursorIndexOfThursday);
        _item.thursday = _tmpThursday;
        final int _tmpFriday;
        _tmpFriday = _cursor.getInt(_cursorIndexOfFriday);
        _item.friday = _tmpFriday;
        final int _tmpSaturday;
        _tmpSaturday = _cursor.getInt(_cursorIndexOfSaturday);
        _item.saturday = _tmpSaturday;
        final int _tmpSunday;
        _tmpSunday = _cursor.getInt(_cursorIndexOfSunday);
        _item.sunday = _tmpSunday;
        final int _tmpStartDate;
        // startDate and endDate are read with getInt, though the insert adapter binds them with
        // bindLong.
        _tmpStartDate = _cursor.getInt(_cursorIndexOfStartDate);
        _item.startDate = _tmpStartDate;
        final int _tmpEndDate;
        _tmpEndDate = _cursor.getInt(_cursorIndexOfEndDate);
        _item.endDate = _tmpEndDate;
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in every query method here, the cursor is closed and the pooled query released in
      // finally, even when the row loop throws.
      _cursor.close();
      _statement.release();
    }
  }
}
