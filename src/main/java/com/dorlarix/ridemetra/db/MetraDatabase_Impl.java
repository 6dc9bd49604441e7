/*
 * Sets up the SQLite schema behind MetraDatabase through Room's RoomOpenHelper, using eight
 * tables. createOpenHelper builds a delegate that creates or drops those tables. After a migration
 * it checks each table against the expected shape. On open it hands the database to the
 * invalidation tracker before user callbacks run. clearAllTables empties the same tables in one
 * transaction, and dao lazily builds one MetraDao_Impl that all callers share. Each table name
 * appears in create, drop, validate, clear and the tracker list, so a table change has to be made
 * in every one of these places to stay consistent.
 */
package com.dorlarix.ridemetra.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class MetraDatabase_Impl extends MetraDatabase {
  /**
   * Cached DAO instance. It is volatile so that the unlocked first check in dao() sees a fully
   * built object published by another thread.
   */
  private volatile MetraDao _metraDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1. The string passed after the delegate is the same
    // value that createAllTables writes into room_master_table, and RoomOpenHelper checks the
    // stored value against it when the database is opened.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Tables are created with IF NOT EXISTS. INTEGER and REAL columns are NOT NULL, while TEXT
        // columns other than primary keys accept null, and validateMigration expects exactly these
        // flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarException` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serviceId` TEXT, `date` INTEGER NOT NULL, `exceptionType` INTEGER NOT NULL)");
        // Non-unique index on date. validateMigration requires an index with this exact name and
        // column list, so renaming it here alone would make validation fail.
        _db.execSQL("CREATE  INDEX `index_CalendarException_date` ON `CalendarException` (`date`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Fare` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `price` REAL NOT NULL, `currencyType` TEXT, `paymentMethod` INTEGER NOT NULL, `transfers` INTEGER NOT NULL, `transferDuration` INTEGER NOT NULL, `originId` TEXT, `destinationId` TEXT)");
        // Route, Service and Stop use a NOT NULL TEXT primary key instead of an auto-incrementing
        // INTEGER id. Inserting a row with an existing key into these three tables therefore
        // conflicts with the old row instead of getting a fresh id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Route` (`routeId` TEXT NOT NULL, `routeShortName` TEXT, `routeLongName` TEXT, `routeDesc` TEXT, `conveagencyId` TEXT, `routeType` TEXT, `routeColor` TEXT, `routeTextColor` TEXT, `routeUrl` TEXT, `agencyId` TEXT, PRIMARY KEY(`routeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tripId` TEXT, `arrivalTime` TEXT, `departureTime` TEXT, `stopId` TEXT, `tripHeadsign` TEXT, `stopSequence` INTEGER NOT NULL, `pickupType` INTEGER NOT NULL, `dropOffType` INTEGER NOT NULL, `centerBoarding` INTEGER NOT NULL, `southBoarding` INTEGER NOT NULL, `bikesAllowed` INTEGER NOT NULL, `notice` INTEGER NOT NULL, `directionId` INTEGER NOT NULL, `trainNumber` TEXT, `stopName` TEXT, `stopDescription` TEXT, `stopLat` REAL NOT NULL, `stopLon` REAL NOT NULL, `stopZoneId` TEXT, `stopUrl` TEXT, `routeId` TEXT)");
        _db.execSQL("CREATE  INDEX `index_Schedule_tripId` ON `Schedule` (`tripId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Service` (`serviceId` TEXT NOT NULL, `monday` INTEGER NOT NULL, `tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, `friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, PRIMARY KEY(`serviceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Stop` (`id` TEXT NOT NULL, `name` TEXT, `description` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `zoneId` TEXT, `url` TEXT, `routeId` TEXT, `wheelchairBoarding` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TripSchedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tripId` TEXT, `routeId` TEXT, `serviceId` TEXT, `stopId` TEXT, `time` TEXT, `directionId` INTEGER NOT NULL, `stopTrail` TEXT)");
        // TripSchedule gets two separate single-column indexes, not one composite index, and
        // validateMigration lists both by name.
        _db.execSQL("CREATE  INDEX `index_TripSchedule_serviceId` ON `TripSchedule` (`serviceId`)");
        _db.execSQL("CREATE  INDEX `index_TripSchedule_routeId` ON `TripSchedule` (`routeId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serviceId` TEXT, `routeId` TEXT, `departureStopId` TEXT, `destinationStopId` TEXT, `tripId` TEXT)");
        _db.execSQL("CREATE  INDEX `index_Search_serviceId` ON `Search` (`serviceId`)");
        // room_master_table holds one row with the schema's identity string. INSERT OR REPLACE
        // with a fixed id overwrites that row on a later call instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"88dc7c8afe27e26d8594674af3ffd8fc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the eight entity tables are dropped. SQLite removes their indexes along with them,
        // and room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `CalendarException`");
        _db.execSQL("DROP TABLE IF EXISTS `Fare`");
        _db.execSQL("DROP TABLE IF EXISTS `Route`");
        _db.execSQL("DROP TABLE IF EXISTS `Schedule`");
        _db.execSQL("DROP TABLE IF EXISTS `Service`");
        _db.execSQL("DROP TABLE IF EXISTS `Stop`");
        _db.execSQL("DROP TABLE IF EXISTS `TripSchedule`");
        _db.execSQL("DROP TABLE IF EXISTS `Search`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks given to the database builder and may be null when none
        // were added, hence the check. Callbacks run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is initialised before any user
        // onOpen callback runs, so a callback that queries or observes tables finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table this builds the expected TableInfo from a column map, a foreign key set
        // and an index set, reads the real table with TableInfo.read, and throws if the two
        // differ. Column arguments are name, SQL type, not-null flag and primary key position,
        // where 0 means not in the key. For example, id here is INTEGER, not null, and the first
        // key column (1).
        final HashMap<String, TableInfo.Column> _columnsCalendarException = new HashMap<String, TableInfo.Column>(4);
        _columnsCalendarException.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCalendarException.put("serviceId", new TableInfo.Column("serviceId", "TEXT", false, 0));
        _columnsCalendarException.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsCalendarException.put("exceptionType", new TableInfo.Column("exceptionType", "INTEGER", true, 0));
        // No table declares foreign keys, so every foreign key set built in this method is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarException = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarException = new HashSet<TableInfo.Index>(1);
        _indicesCalendarException.add(new TableInfo.Index("index_CalendarException_date", false, Arrays.asList("date")));
        final TableInfo _infoCalendarException = new TableInfo("CalendarException", _columnsCalendarException, _foreignKeysCalendarException, _indicesCalendarException);
        final TableInfo _existingCalendarException = TableInfo.read(_db, "CalendarException");
        // TableInfo.equals compares columns, foreign keys and indices, so a changed type, a
        // changed nullability or a missing index all end here. The exception message prints the
        // expected and the found shape, and it stops the open instead of letting queries run
        // against a mismatched table.
        if (! _infoCalendarException.equals(_existingCalendarException)) {
          throw new IllegalStateException("Migration didn't properly handle CalendarException(com.dorlarix.ridemetra.model.CalendarException).\n"
                  + " Expected:\n" + _infoCalendarException + "\n"
                  + " Found:\n" + _existingCalendarException);
        }
        final HashMap<String, TableInfo.Column> _columnsFare = new HashMap<String, TableInfo.Column>(8);
        _columnsFare.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFare.put("price", new TableInfo.Column("price", "REAL", true, 0));
        _columnsFare.put("currencyType", new TableInfo.Column("currencyType", "TEXT", false, 0));
        _columnsFare.put("paymentMethod", new TableInfo.Column("paymentMethod", "INTEGER", true, 0));
        _columnsFare.put("transfers", new TableInfo.Column("transfers", "INTEGER", true, 0));
        _columnsFare.put("transferDuration", new TableInfo.Column("transferDuration", "INTEGER", true, 0));
        _columnsFare.put("originId", new TableInfo.Column("originId", "TEXT", false, 0));
        _columnsFare.put("destinationId", new TableInfo.Column("destinationId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFare = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFare = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFare = new TableInfo("Fare", _columnsFare, _foreignKeysFare, _indicesFare);
        final TableInfo _existingFare = TableInfo.read(_db, "Fare");
        if (! _infoFare.equals(_existingFare)) {
          throw new IllegalStateException("Migration didn't properly handle Fare(com.dorlarix.ridemetra.model.Fare).\n"
                  + " Expected:\n" + _infoFare + "\n"
                  + " Found:\n" + _existingFare);
        }
        final HashMap<String, TableInfo.Column> _columnsRoute = new HashMap<String, TableInfo.Column>(10);
        _columnsRoute.put("routeId", new TableInfo.Column("routeId", "TEXT", true, 1));
        _columnsRoute.put("routeShortName", new TableInfo.Column("routeShortName", "TEXT", false, 0));
        _columnsRoute.put("routeLongName", new TableInfo.Column("routeLongName", "TEXT", false, 0));
        _columnsRoute.put("routeDesc", new TableInfo.Column("routeDesc", "TEXT", false, 0));
        _columnsRoute.put("conveagencyId", new TableInfo.Column("conveagencyId", "TEXT", false, 0));
        _columnsRoute.put("routeType", new TableInfo.Column("routeType", "TEXT", false, 0));
        _columnsRoute.put("routeColor", new TableInfo.Column("routeColor", "TEXT", false, 0));
        _columnsRoute.put("routeTextColor", new TableInfo.Column("routeTextColor", "TEXT", false, 0));
        _columnsRoute.put("routeUrl", new TableInfo.Column("routeUrl", "TEXT", false, 0));
        _columnsRoute.put("agencyId", new TableInfo.Column("agencyId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoute = new TableInfo("Route", _columnsRoute, _foreignKeysRoute, _indicesRoute);
        final TableInfo _existingRoute = TableInfo.read(_db, "Route");
        if (! _infoRoute.equals(_existingRoute)) {
          throw new IllegalStateException("Migration didn't properly handle Route(com.dorlarix.ridemetra.model.Route).\n"
                  + " Expected:\n" + _infoRoute + "\n"
                  + " Found:\n" + _existingRoute);
        }
        // The initial capacity of each column map equals that table's column count, here 22 for
        // Schedule.
        final HashMap<String, TableInfo.Column> _columnsSchedule = new HashMap<String, TableInfo.Column>(22);
        _columnsSchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSchedule.put("tripId", new TableInfo.Column("tripId", "TEXT", false, 0));
        _columnsSchedule.put("arrivalTime", new TableInfo.Column("arrivalTime", "TEXT", false, 0));
        _columnsSchedule.put("departureTime", new TableInfo.Column("departureTime", "TEXT", false, 0));
        _columnsSchedule.put("stopId", new TableInfo.Column("stopId", "TEXT", false, 0));
        _columnsSchedule.put("tripHeadsign", new TableInfo.Column("tripHeadsign", "TEXT", false, 0));
        _columnsSchedule.put("stopSequence", new TableInfo.Column("stopSequence", "INTEGER", true, 0));
        _columnsSchedule.put("pickupType", new TableInfo.Column("pickupType", "INTEGER", true, 0));
        _columnsSchedule.put("dropOffType", new TableInfo.Column("dropOffType", "INTEGER", true, 0));
        _columnsSchedule.put("centerBoarding", new TableInfo.Column("centerBoarding", "INTEGER", true, 0));
        _columnsSchedule.put("southBoarding", new TableInfo.Column("southBoarding", "INTEGER", true, 0));
        _columnsSchedule.put("bikesAllowed", new TableInfo.Column("bikesAllowed", "INTEGER", true, 0));
        _columnsSchedule.put("notice", new TableInfo.Column("notice", "INTEGER", true, 0));
        _columnsSchedule.put("directionId", new TableInfo.Column("directionId", "INTEGER", true, 0));
        _columnsSchedule.put("trainNumber", new TableInfo.Column("trainNumber", "TEXT", false, 0));
        _columnsSchedule.put("stopName", new TableInfo.Column("stopName", "TEXT", false, 0));
        _columnsSchedule.put("stopDescription", new TableInfo.Column("stopDescription", "TEXT", false, 0));
        _columnsSchedule.put("stopLat", new TableInfo.Column("stopLat", "REAL", true, 0));
        _columnsSchedule.put("stopLon", new TableInfo.Column("stopLon", "REAL", true, 0));
        _columnsSchedule.put("stopZoneId", new TableInfo.Column("stopZoneId", "TEXT", false, 0));
        _columnsSchedule.put("stopUrl", new TableInfo.Column("stopUrl", "TEXT", false, 0));
        _columnsSchedule.put("routeId", new TableInfo.Column("routeId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchedule = new HashSet<TableInfo.Index>(1);
        _indicesSchedule.add(new TableInfo.Index("index_Schedule_tripId", false, Arrays.asList("tripId")));
        final TableInfo _infoSchedule = new TableInfo("Schedule", _columnsSchedule, _foreignKeysSchedule, _indicesSchedule);
        final TableInfo _existingSchedule = TableInfo.read(_db, "Schedule");
        if (! _infoSchedule.equals(_existingSchedule)) {
          throw new IllegalStateException("Migration didn't properly handle Schedule(com.dorlarix.ridemetra.model.Schedule).\n"
                  + " Expected:\n" + _infoSchedule + "\n"
                  + " Found:\n" + _existingSchedule);
        }
        final HashMap<String, TableInfo.Column> _columnsService = new HashMap<String, TableInfo.Column>(10);
        _columnsService.put("serviceId", new TableInfo.Column("serviceId", "TEXT", true, 1));
        _columnsService.put("monday", new TableInfo.Column("monday", "INTEGER", true, 0));
        _columnsService.put("tuesday", new TableInfo.Column("tuesday", "INTEGER", true, 0));
        _columnsService.put("wednesday", new TableInfo.Column("wednesday", "INTEGER", true, 0));
        _columnsService.put("thursday", new TableInfo.Column("thursday", "INTEGER", true, 0));
        _columnsService.put("friday", new TableInfo.Column("friday", "INTEGER", true, 0));
        _columnsService.put("saturday", new TableInfo.Column("saturday", "INTEGER", true, 0));
        _columnsService.put("sunday", new TableInfo.Column("sunday", "INTEGER", true, 0));
        _columnsService.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0));
        _columnsService.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysService = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesService = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoService = new TableInfo("Service", _columnsService, _foreignKeysService, _indicesService);
        final TableInfo _existingService = TableInfo.read(_db, "Service");
        if (! _infoService.equals(_existingService)) {
          throw new IllegalStateException("Migration didn't properly handle Service(com.dorlarix.ridemetra.model.Service).\n"
                  + " Expected:\n" + _infoService + "\n"
                  + " Found:\n" + _existingService);
        }
        final HashMap<String, TableInfo.Column> _columnsStop = new HashMap<String, TableInfo.Column>(9);
        _columnsStop.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsStop.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStop.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsStop.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsStop.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
        _columnsStop.put("zoneId", new TableInfo.Column("zoneId", "TEXT", false, 0));
        _columnsStop.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsStop.put("routeId", new TableInfo.Column("routeId", "TEXT", false, 0));
        _columnsStop.put("wheelchairBoarding", new TableInfo.Column("wheelchairBoarding", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStop = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStop = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStop = new TableInfo("Stop", _columnsStop, _foreignKeysStop, _indicesStop);
        final TableInfo _existingStop = TableInfo.read(_db, "Stop");
        if (! _infoStop.equals(_existingStop)) {
          throw new IllegalStateException("Migration didn't properly handle Stop(com.dorlarix.ridemetra.model.Stop).\n"
                  + " Expected:\n" + _infoStop + "\n"
                  + " Found:\n" + _existingStop);
        }
        final HashMap<String, TableInfo.Column> _columnsTripSchedule = new HashMap<String, TableInfo.Column>(8);
        _columnsTripSchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTripSchedule.put("tripId", new TableInfo.Column("tripId", "TEXT", false, 0));
        _columnsTripSchedule.put("routeId", new TableInfo.Column("routeId", "TEXT", false, 0));
        _columnsTripSchedule.put("serviceId", new TableInfo.Column("serviceId", "TEXT", false, 0));
        _columnsTripSchedule.put("stopId", new TableInfo.Column("stopId", "TEXT", false, 0));
        _columnsTripSchedule.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsTripSchedule.put("directionId", new TableInfo.Column("directionId", "INTEGER", true, 0));
        _columnsTripSchedule.put("stopTrail", new TableInfo.Column("stopTrail", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripSchedule = new HashSet<TableInfo.ForeignKey>(0);
        // The index set is unordered, so only the names, uniqueness and column lists of the two
        // indexes have to match, not the order in which they are added.
        final HashSet<TableInfo.Index> _indicesTripSchedule = new HashSet<TableInfo.Index>(2);
        _indicesTripSchedule.add(new TableInfo.Index("index_TripSchedule_serviceId", false, Arrays.asList("serviceId")));
        _indicesTripSchedule.add(new TableInfo.Index("index_TripSchedule_routeId", false, Arrays.asList("routeId")));
        final TableInfo _infoTripSchedule = new TableInfo("TripSchedule", _columnsTripSchedule, _foreignKeysTripSchedule, _indicesTripSchedule);
        final TableInfo _existingTripSchedule = TableInfo.read(_db, "TripSchedule");
        if (! _infoTripSchedule.equals(_existingTripSchedule)) {
          throw new IllegalStateException("Migration didn't properly handle TripSchedule(com.dorlarix.ridemetra.model.TripSchedule).\n"
                  + " Expected:\n" + _infoTripSchedule + "\n"
                  + " Found:\n" + _existingTripSchedule);
        }
        // Search is checked last. Because each check throws on the first mismatch, a broken
        // earlier table hides any problem in the tables after it until that one is resolved.
        final HashMap<String, TableInfo.Column> _columnsSearch = new HashMap<String, TableInfo.Column>(6);
        _columnsSearch.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSearch.put("serviceId", new TableInfo.Column("serviceId", "TEXT", false, 0));
        _columnsSearch.put("routeId", new TableInfo.Column("routeId", "TEXT", false, 0));
        _columnsSearch.put("departureStopId", new TableInfo.Column("departureStopId", "TEXT", false, 0));
        _columnsSearch.put("destinationStopId", new TableInfo.Column("destinationStopId", "TEXT", false, 0));
        _columnsSearch.put("tripId", new TableInfo.Column("tripId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearch = new HashSet<TableInfo.Index>(1);
        _indicesSearch.add(new TableInfo.Index("index_Search_serviceId", false, Arrays.asList("serviceId")));
        final TableInfo _infoSearch = new TableInfo("Search", _columnsSearch, _foreignKeysSearch, _indicesSearch);
        final TableInfo _existingSearch = TableInfo.read(_db, "Search");
        if (! _infoSearch.equals(_existingSearch)) {
          throw new IllegalStateException("Migration didn't properly handle Search(com.dorlarix.ridemetra.model.Search).\n"
                  + " Expected:\n" + _infoSearch + "\n"
                  + " Found:\n" + _existingSearch);
        }
      }
    }, "88dc7c8afe27e26d8594674af3ffd8fc");
    // Only the context, the database name and the callback are taken from the configuration. The
    // factory held by the configuration decides which open helper implementation actually backs
    // the database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless main-thread queries were allowed when the database
    // was built, because the deletes, checkpoint and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction, so either every table is emptied or, if a
      // statement throws, none are. The order of the deletes does not matter because no table has
      // foreign keys.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CalendarException`");
      _db.execSQL("DELETE FROM `Fare`");
      _db.execSQL("DELETE FROM `Route`");
      _db.execSQL("DELETE FROM `Schedule`");
      _db.execSQL("DELETE FROM `Service`");
      _db.execSQL("DELETE FROM `Stop`");
      _db.execSQL("DELETE FROM `TripSchedule`");
      _db.execSQL("DELETE FROM `Search`");
      super.setTransactionSuccessful();
    } finally {
      // This block runs even when a delete threw. The transaction is ended and rolled back if
      // setTransactionSuccessful was not reached, then a full WAL checkpoint runs and its result
      // cursor is closed at once.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction. If clearAllTables was called while an outer
      // transaction is still open, the vacuum is skipped and the file is not shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these eight tables notify observers. A table missing from this list would change
    // silently for anything observing it.
    return new InvalidationTracker(this, "CalendarException","Fare","Route","Schedule","Service","Stop","TripSchedule","Search");
  }

  @Override
  public MetraDao dao() {
    // Double-checked locking: the fast path reads the volatile field without a lock. The second
    // null check inside the synchronized block keeps two threads that both saw null from each
    // building their own MetraDao_Impl.
    if (_metraDao != null) {
      return _metraDao;
    } else {
      synchronized(this) {
        if(_metraDao == null) {
          _metraDao = new MetraDao_Impl(this);
        }
        return _metraDao;
      }
    }
  }
}
