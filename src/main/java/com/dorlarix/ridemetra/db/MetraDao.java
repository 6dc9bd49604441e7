/*
 * Declares the Room queries for the transit tables: a bulk insert for each of the eight entity
 * types, lookups by date, fare zone pair, trip, service and route ids, full reads of services,
 * routes and stops, and a delete-all for each table. The list and set lookups match a column
 * against a collection with IN. The database in MetraDatabase is built without allowing
 * main-thread queries, so callers must run these methods on a background thread.
 */
package com.dorlarix.ridemetra.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.dorlarix.ridemetra.model.CalendarException;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.model.Search;
import com.dorlarix.ridemetra.model.Service;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.model.TripSchedule;

import java.util.List;
import java.util.Set;

@Dao
public interface MetraDao {

    /**
     * Room's default insert strategy aborts on a key conflict, so reloading a table needs its
     * deleteAll query first if the new rows reuse existing keys.
     */
    @Insert
    void insertAll(CalendarException...calendarExceptions);

    @Insert
    void insertAll(Fare...fares);

    @Insert
    void insertAll(Route...routes);

    @Insert
    void insertAll(Schedule...schedules);

    @Insert
    void insertAll(Service...services);

    @Insert
    void insertAll(Stop...stops);

    @Insert
    void insertAll(TripSchedule...tripSchedules);

    @Insert
    void insertAll(Search...searches);

    @Query("SELECT * FROM calendarException where date = :date")
    List<CalendarException> findCalendarExceptionsByDate(String date);

    /**
     * Both ids must match as given, so swapping origin and destination can return different rows.
     */
    @Query("SELECT * FROM fare where originId = :originId and destinationId = :destinationId")
    List<Fare> findFaresByOriginAndDestinationZone(String originId, String destinationId);

    /**
     * Room expands the collection into one placeholder per element; an empty collection matches no
     * rows.
     */
    @Query("SELECT * FROM schedule where tripId in (:tripIds)")
    List<Schedule> findSchedulesByTripIds(List<String> tripIds);

    @Query("SELECT * FROM service")
    List<Service> getServices();

    @Query("SELECT * FROM route")
    List<Route> getRoutes();

    @Query("SELECT * FROM tripSchedule where serviceId in (:serviceIds) and routeId in (:routeIds)")
    List<TripSchedule> findTripSchedulesByServicesAndRoutes(Set<String> serviceIds, Set<String> routeIds);

    @Query("SELECT * FROM stop")
    List<Stop> getStops();

    @Query("DELETE FROM calendarException")
    void deleteAllCalendarExceptions();

    @Query("DELETE FROM fare")
    void deleteAllFares();

    @Query("DELETE FROM route")
    void deleteAllRoutes();

    @Query("DELETE FROM schedule")
    void deleteAllSchedules();

    @Query("DELETE FROM service")
    void deleteAllServices();

    @Query("DELETE FROM stop")
    void deleteAllStops();

    @Query("DELETE FROM tripSchedule")
    void deleteAllTripSchedules();

    @Query("SELECT * FROM search where serviceId in (:serviceIds)")
    List<Search> findSearchesByServiceIds(Set<String> serviceIds);

    @Query("DELETE FROM search")
    void deleteAllSearches();
}
