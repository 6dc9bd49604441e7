/*
 * Acts as the launch screen that, when PreferenceUtil.shouldUpdateDb() returns true, streams the
 * bundled data.json asset and rebuilds local tables from it before opening MainActivity. The
 * top-level JSON object is walked key by key; for each recognised key, buildObject reads that
 * key's whole value into nested maps and lists, the matching build method turns it into model
 * objects, and the table is cleared and refilled through the database DAO. The builders share no
 * state: each takes the map for one section and returns a list. The work runs on an I/O thread and
 * the outcome is delivered on the main thread.
 */
package com.dorlarix.ridemetra.updater;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.db.MetraDatabase;
import com.dorlarix.ridemetra.main.MainActivity;
import com.dorlarix.ridemetra.model.CalendarException;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.model.Search;
import com.dorlarix.ridemetra.model.Service;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.model.TripSchedule;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Updater (and Splash) Activity
 * Updates local data if it is out-of-date
 */
public class UpdaterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updater);

        // subscribeOn moves the callable onto the I/O scheduler and observeOn delivers success or
        // error to the main thread, which the activity and toast calls below require.
        Observable.fromCallable(() -> {
            // When no update is needed the callable returns at once, so the splash screen moves
            // straight on to MainActivity.
            if (PreferenceUtil.shouldUpdateDb()) {
                final MetraDatabase database = RideMetraApp.get().getDatabase();
                final ObjectMapper mapper = new ObjectMapper();
                // The asset stream is owned by the parser created next and is released by the
                // close call after the loop; an exception thrown inside the loop skips that close.
                final InputStream is = getAssets().open("data.json");
                final JsonParser parser = new JsonFactory().createParser(is);

                // The first nextToken yields the opening brace, whose name is null and matches
                // nothing. Each handled section is consumed whole by buildObject, so the loop
                // normally meets only top-level keys and stops at the outer closing brace. A
                // top-level key not handled here has its value walked token by token, and any
                // nested object inside it would end the loop at its own closing brace.
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    // The name is captured once per token, so at most one of the section checks
                    // below can match in a given pass.
                    final String token = parser.getCurrentName();

                    // Sections may appear in any order, and a section missing from the file leaves
                    // its table untouched. Each section deletes its old rows before building, so
                    // if a builder stops early the table holds only the rows built before the
                    // failure.
                    if ("exceptions".equals(token)) {
                        Timber.d("Building exceptions...");
                        database.dao().deleteAllCalendarExceptions();
                        // buildObject must be called while the parser sits on the section's field
                        // name, since it advances to the value itself.
                        final List<CalendarException> exceptions = buildExceptions(buildObject(parser, mapper));
                        database.dao().insertAll(exceptions.toArray(new CalendarException[exceptions.size()]));
                        Timber.d("Exceptions built");
                    }

                    if ("fares".equals(token)) {
                        Timber.d("Building fares...");
                        database.dao().deleteAllFares();
                        final List<Fare> fares = buildFares(buildObject(parser, mapper));
                        database.dao().insertAll(fares.toArray(new Fare[fares.size()]));
                        Timber.d("Fares built");
                    }

                    if ("routes".equals(token)) {
                        Timber.d("Building routes...");
                        database.dao().deleteAllRoutes();
                        final List<Route> routes = buildRoutes(buildObject(parser, mapper));
                        database.dao().insertAll(routes.toArray(new Route[routes.size()]));
                        Timber.d("Routes built");
                    }

                    if ("schedules".equals(token)) {
                        Timber.d("Building schedules...");
                        database.dao().deleteAllSchedules();
                        final List<Schedule> schedules = buildSchedules(buildObject(parser, mapper));
                        database.dao().insertAll(schedules.toArray(new Schedule[schedules.size()]));
                        Timber.d("Schedules built");
                    }

                    if ("search".equals(token)) {
                        Timber.d("Building search...");
                        database.dao().deleteAllSearches();
                        final List<Search> searches = buildSearches(buildObject(parser, mapper));
                        database.dao().insertAll(searches.toArray(new Search[searches.size()]));
                        Timber.d("Search built");
                    }

                    if ("services".equals(token)) {
                        Timber.d("Building services...");
                        database.dao().deleteAllServices();
                        final List<Service> services = buildServices(buildObject(parser, mapper));
                        database.dao().insertAll(services.toArray(new Service[services.size()]));
                        Timber.d("Services built");
                    }

                    if ("stops".equals(token)) {
                        Timber.d("Building stops...");
                        database.dao().deleteAllStops();
                        final List<Stop> stops = buildStops(buildObject(parser, mapper));
                        database.dao().insertAll(stops.toArray(new Stop[stops.size()]));
                        Timber.d("Stops built");
                    }

                    if ("trips".equals(token)) {
                        Timber.d("Building trips...");
                        database.dao().deleteAllTripSchedules();
                        final List<TripSchedule> trips = buildTrips(buildObject(parser, mapper));
                        database.dao().insertAll(trips.toArray(new TripSchedule[trips.size()]));
                        Timber.d("Trips built");
                    }

                }
                // Closes the parser and with it the asset stream.
                parser.close();

                // Reached only if no exception escaped the loop or the inserts; exceptions inside
                // the builders are caught there, so a partly built section still lets this version
                // be recorded.
                PreferenceUtil.updateDbVersion(525);
            }
            return null;
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(result -> {
            // Opens the main screen once the callable finishes, whether or not an update ran.
            startActivity(new Intent(this, MainActivity.class));
            // Zero animation resources make the switch from splash to main screen without a
            // transition.
            overridePendingTransition(0, 0);
            // Finishing removes the splash from the back stack, so pressing back from MainActivity
            // does not return here.
            finish();
        }, throwable -> {
            // On failure the activity stays on the updater layout and the data version is not
            // recorded.
            Toast.makeText(this, "An error occurred while updating the local database", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Builds nested map structure of table data
     * @param parser Jackson streaming data parser
     * @param mapper Jackson data mapper
     * @return nested map
     * @throws IOException
     */
    private Map<String, Object> buildObject(JsonParser parser, ObjectMapper mapper) throws IOException {
        // Moves from the field name to the first token of its value. readTree then consumes the
        // whole value and leaves the parser on its last token, so the outer loop's next call lands
        // on the following top-level key.
        parser.nextToken();
        // The anonymous subclass keeps the full generic type at runtime so Jackson knows the
        // target is a map of strings to objects.
        TypeReference<HashMap<String, Object>> typeRef = new TypeReference<HashMap<String, Object>>() {};
        // JSON numbers that fit an int come back as Integer and numbers with a fraction as Double,
        // which is what the casts in the builders depend on. The value must be a JSON object;
        // otherwise the conversion throws and the update goes to the error handler.
        return mapper.convertValue(mapper.readTree(parser), typeRef);
    }

    /**
     * Map {@link Search} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link Search} objects
     */
    private List<Search> buildSearches(Map<String, Object> obj) {
        // Expects service id, then route id, then departure stop id, then destination stop id,
        // then a list of trip ids; one row is produced per trip id. For example
        // {"S":{"R":{"A":{"B":["t1","t2"]}}}} gives two rows that differ only in trip id.
        List<Search> searches = new ArrayList<>();

        // A cast or iteration failure anywhere stops the whole walk; the rows gathered before it
        // are still returned and inserted.
        try {
            // Get service object
            for (Map.Entry<String, Object> serviceEntry : obj.entrySet()) {
                // Get route object
                Map<String, Object> routeObj = (Map<String, Object>) serviceEntry.getValue();
                for (Map.Entry<String, Object> routeEntry : routeObj.entrySet()) {
                    // Get stop obj
                    Map<String, Object> stopObj = (Map<String, Object>) routeEntry.getValue();
                    for (Map.Entry<String, Object> stopEntry : stopObj.entrySet()) {
                        // Get destination obj
                        Map<String, Object> destinationObj = (Map<String, Object>) stopEntry.getValue();
                        for (Map.Entry<String, Object> destinationEntry : destinationObj.entrySet()) {
                            // Get list of trip ids
                            List<String> tripIds = (List<String>) destinationEntry.getValue();
                            for (String s : tripIds) {
                                // Setup search object
                                Search search = new Search();
                                search.setServiceId(serviceEntry.getKey());
                                search.setRouteId(routeEntry.getKey());
                                search.setDepartureStopId(stopEntry.getKey());
                                search.setDestinationStopId(destinationEntry.getKey());
                                search.setTripId(s);

                                // Add to searches list
                                searches.add(search);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The exception is printed and reported to Crashlytics but not rethrown, so the caller
            // never sees it.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return searches;
    }

    /**
     * Map {@link com.dorlarix.ridemetra.model.TripSchedule} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link com.dorlarix.ridemetra.model.TripSchedule} objects
     */
    private List<TripSchedule> buildTrips(Map<String, Object> obj) {
        // Expects service id, then route id, then stop id, then a list of encoded strings, each
        // producing one trip schedule row.
        List<TripSchedule> tripSchedules = new ArrayList<>();

        try {
            // Get service object
            for (Map.Entry<String, Object> serviceEntry : obj.entrySet()) {
                // Get route object
                Map<String, Object> routeObj = (Map<String, Object>) serviceEntry.getValue();
                for (Map.Entry<String, Object> routeEntry : routeObj.entrySet()) {
                    // Get stop obj
                    Map<String, Object> stopObj = (Map<String, Object>) routeEntry.getValue();
                    for (Map.Entry<String, Object> stopEntry : stopObj.entrySet()) {
                        // Get trip ids list
                        List<String> tripIds = (List<String>) stopEntry.getValue();
                        for (String s : tripIds) {
                            // Split attributes on custom delimitter
                            String[] split = s.split("::");

                            // Setup trip schedule object
                            TripSchedule tripSchedule = new TripSchedule();
                            tripSchedule.setServiceId(serviceEntry.getKey());
                            tripSchedule.setRouteId(routeEntry.getKey());
                            tripSchedule.setStopId(stopEntry.getKey());
                            // A string with fewer than three parts, or a non-numeric third part,
                            // throws here and ends the build for this whole section.
                            tripSchedule.setTripId(split[0]);
                            tripSchedule.setTime(split[1]);
                            tripSchedule.setDirectionId(Integer.parseInt(split[2]));

                            // The fourth part is optional; with "abc::06:30::1::x" the stop trail
                            // is "x", and any parts after the fourth are ignored.
                            if (split.length > 3)
                                tripSchedule.setStopTrail(split[3]);

                            // Add to trip schedules list
                            tripSchedules.add(tripSchedule);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The returned list may be partial if an exception ended the walk early.
        return tripSchedules;
    }

    /**
     * Map {@link com.dorlarix.ridemetra.model.Service} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link com.dorlarix.ridemetra.model.Service} objects
     */
    private List<Service> buildServices(Map<String, Object> obj) {
        // Each top-level value is one service's field map; the entry key is not used, and the
        // service id comes from the inner "serviceId" field.
        List<Service> services = new ArrayList<>();

        try {
            // Get service object
            for (Map.Entry<String, Object> serviceEntry : obj.entrySet()) {
                // Get map object
                Map<String, Object> serviceObj = (Map<String, Object>) serviceEntry.getValue();

                // Setup service object
                Service mService = new Service();
                mService.setServiceId((String) serviceObj.get("serviceId"));
                // The day flags and dates must be whole JSON numbers within int range to arrive as
                // Integer; a value written with a decimal point would arrive as Double and fail
                // the cast.
                mService.setMonday((Integer) serviceObj.get("monday"));
                mService.setTuesday((Integer) serviceObj.get("tuesday"));
                mService.setWednesday((Integer) serviceObj.get("wednesday"));
                mService.setThursday((Integer) serviceObj.get("thursday"));
                mService.setFriday((Integer) serviceObj.get("friday"));
                mService.setSaturday((Integer) serviceObj.get("saturday"));
                mService.setSunday((Integer) serviceObj.get("sunday"));
                mService.setStartDate((Integer) serviceObj.get("startDate"));
                mService.setEndDate((Integer) serviceObj.get("endDate"));

                // Add service to list
                services.add(mService);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return services;
    }

    /**
     * Map {@link com.dorlarix.ridemetra.model.Stop} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link com.dorlarix.ridemetra.model.Stop} objects
     */
    private List<Stop> buildStops(Map<String, Object> obj) {
        // Each top-level value is one stop's field map; the entry key is not used and the id comes
        // from the inner "id" field.
        List<Stop> stops = new ArrayList<>();

        try {
            // Get stop object
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                // Get map object
                Map<String, Object> stopObj = (Map<String, Object>) entry.getValue();

                // Setup stop object
                Stop stop = new Stop();
                stop.setId((String) stopObj.get("id"));
                stop.setName((String) stopObj.get("name"));
                stop.setDescription((String) stopObj.get("description"));
                // The coordinate must be written with a decimal part: a whole number such as 41
                // arrives as Integer and the Double cast throws. The double is narrowed to float.
                stop.setLat((float) ((Double) stopObj.get("lat")).doubleValue());
                stop.setLon((float) ((Double) stopObj.get("lon")).doubleValue());
                stop.setZoneId((String) stopObj.get("zoneId"));
                stop.setUrl((String) stopObj.get("url"));
                stop.setRouteId((String) stopObj.get("routeId"));
                stop.setWheelchairBoarding((Integer) stopObj.get("wheelchairBoarding"));

                // Add stop to list
                stops.add(stop);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return stops;
    }

    /**
     * Map {@link Schedule} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link Schedule} objects
     */
    private List<Schedule> buildSchedules(Map<String, Object> obj) {
        // Each top-level value is a list of schedule objects; the list keys are not used and every
        // object becomes one row.
        List<Schedule> schedules = new ArrayList<>();

        try {
            // Get schedule list
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                List<Map<String, Object>> scheduleList = (List<Map<String, Object>>) entry.getValue();
                for (Map<String, Object> scheduleObj : scheduleList) {
                    // Create schedule object
                    Schedule schedule = new Schedule();
                    schedule.setTripId((String) scheduleObj.get("tripId"));
                    schedule.setArrivalTime((String) scheduleObj.get("arrivalTime"));
                    schedule.setDepartureTime((String) scheduleObj.get("departureTime"));
                    schedule.setStopId((String) scheduleObj.get("stopId"));
                    schedule.setTripHeadsign((String) scheduleObj.get("tripHeadsign"));
                    schedule.setStopSequence((Integer) scheduleObj.get("stopSequence"));
                    schedule.setPickupType((Integer) scheduleObj.get("pickupType"));
                    schedule.setDropOffType((Integer) scheduleObj.get("dropOffType"));
                    schedule.setCenterBoarding((Integer) scheduleObj.get("centerBoarding"));
                    schedule.setSouthBoarding((Integer) scheduleObj.get("southBoarding"));
                    schedule.setBikesAllowed((Integer) scheduleObj.get("bikesAllowed"));
                    schedule.setNotice((Integer) scheduleObj.get("notice"));
                    schedule.setDirectionId((Integer) scheduleObj.get("directionId"));
                    schedule.setTrainNumber((String) scheduleObj.get("trainNumber"));
                    schedule.setStopName((String) scheduleObj.get("stopName"));
                    schedule.setStopDescription((String) scheduleObj.get("stopDescription"));
                    // Like the stop builder, these coordinates must be written with a decimal part
                    // to arrive as Double before being narrowed to float.
                    schedule.setStopLat((float) ((Double) scheduleObj.get("stopLat")).doubleValue());
                    schedule.setStopLon((float) ((Double) scheduleObj.get("stopLon")).doubleValue());
                    schedule.setStopZoneId((String) scheduleObj.get("stopZoneId"));
                    schedule.setStopUrl((String) scheduleObj.get("stopUrl"));
                    schedule.setRouteId((String) scheduleObj.get("routeId"));

                    // Add to schedules list
                    schedules.add(schedule);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return schedules;
    }

    /**
     * Map {@link Route} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link Route} objects
     */
    private List<Route> buildRoutes(Map<String, Object> obj) {
        // Each top-level value is one route's field map; the entry key is not used, and every
        // field is read as a string, so routeType must be a JSON string here.
        List<Route> routes = new ArrayList<>();

        try {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                Map<String, Object> routeObj = (Map<String, Object>) entry.getValue();

                Route mRoute = new Route();
                mRoute.setRouteId((String) routeObj.get("routeId"));
                mRoute.setRouteShortName((String) routeObj.get("routeShortName"));
                mRoute.setRouteLongName((String) routeObj.get("routeLongName"));
                mRoute.setRouteDesc((String) routeObj.get("routeDesc"));
                mRoute.setConveagencyId((String) routeObj.get("conveagencyId"));
                mRoute.setRouteType((String) routeObj.get("routeType"));
                mRoute.setRouteColor((String) routeObj.get("routeColor"));
                mRoute.setRouteTextColor((String) routeObj.get("routeTextColor"));
                mRoute.setRouteUrl((String) routeObj.get("routeUrl"));
                mRoute.setAgencyId((String) routeObj.get("agencyId"));

                // Add route to list
                routes.add(mRoute);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return routes;
    }

    /**
     * Map {@link CalendarException} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link CalendarException} objects
     */
    private List<CalendarException> buildExceptions(Map<String, Object> obj) {
        // Each top-level value is a list of exception objects, and every object in every list
        // becomes one row.
        List<CalendarException> exceptions = new ArrayList<>();

        try {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                List<Map<String, Object>> exceptionList = (List<Map<String, Object>>) entry.getValue();
                for (Map<String, Object> exceptionObj : exceptionList) {
                    // Setup exception object
                    CalendarException exception = new CalendarException();
                    // The date must be a whole JSON number within int range to pass the Integer
                    // cast.
                    exception.setDate((Integer) exceptionObj.get("date"));
                    exception.setExceptionType((Integer) exceptionObj.get("exceptionType"));
                    exception.setServiceId((String) exceptionObj.get("serviceId"));
                    exceptions.add(exception);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return exceptions;
    }

    /**
     * Map {@link Fare} data
     * @param obj nested map structure of data
     * @return mapped collection of {@link Fare} objects
     */
    private List<Fare> buildFares(Map<String, Object> obj) {
        // Expects two levels of keys, a group and then an entry, above each fare object; neither
        // key is stored.
        List<Fare> fares = new ArrayList<>();

        try {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                Map<String, Object> fareGroup = (Map<String, Object>) entry.getValue();
                for (Map.Entry<String, Object> fareEntry : fareGroup.entrySet()) {
                    Map<String, Object> fareObj = (Map<String, Object>) fareEntry.getValue();
                    // Setup fare object
                    Fare fare = new Fare();
                    // The price must be written with a decimal part to arrive as Double; a whole
                    // number such as 4 would arrive as Integer and the cast would throw.
                    fare.setPrice((float)((Double) fareObj.get("price")).doubleValue());
                    fare.setCurrencyType((String) fareObj.get("currencyType"));
                    fare.setPaymentMethod((Integer) fareObj.get("paymentMethod"));
                    fare.setTransfers((Integer) fareObj.get("transfers"));
                    fare.setTransferDuration((Integer) fareObj.get("transferDuration"));
                    fare.setOriginId((String) fareObj.get("originId"));
                    fare.setDestinationId((String) fareObj.get("destinationId"));

                    // Add fare to list
                    fares.add(fare);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // As with the other builders, the list holds only the fares built before any exception.
        return fares;
    }

}
