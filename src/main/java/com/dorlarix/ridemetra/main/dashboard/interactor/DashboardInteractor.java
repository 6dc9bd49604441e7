/*
 * Builds the dashboard's list of upcoming trains and hands it to a callback. The chain in
 * getStopTimes orders stops by distance from an optional location and reads live arrival delays,
 * waiting at most one second for them. It then works out which services run today from weekday
 * flags and calendar exceptions, loads trip schedules for the given and favorite routes, and keeps
 * the soonest trips per direction at the nearest stop or a favorite departure stop. Those trips
 * become ScheduleItem rows under inbound and outbound headers. Stages pass state through the
 * fields sortedStops, delayMap, serviceIds and nearestStopId, so the private helpers are only
 * meaningful while that chain runs.
 */
package com.dorlarix.ridemetra.main.dashboard.interactor;

import android.location.Location;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.db.MetraDao;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.model.CalendarException;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.model.Service;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.model.TripSchedule;
import com.dorlarix.ridemetra.shared.api.ApiClient;
import com.dorlarix.ridemetra.shared.api.model.TripUpdatesResponse;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.model.Favorite;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DashboardInteractor implements RxSubscriber {
    /**
     * Caps results per direction twice: the number of trip ids taken from each time-sorted map,
     * and the number of trips whose items addSchedules appends.
     */
    private static final int ITEM_LIMIT = 5;

    /**
     * Parses schedule time strings as a time of day. SimpleDateFormat is lenient by default, so an
     * hour such as 25 rolls into the next epoch day instead of failing; the date fields are then
     * overwritten with today's, which is why hours of 24 or more get separate handling below.
     */
    private final DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Holds the running chain. A CompositeSubscription that has been unsubscribed unsubscribes
     * anything added to it later, so unsubscribe swaps in a new instance before the next run.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    /**
     * Stop id to Stop, in ascending distance from the location, or in DAO order when there is no
     * location; rebuilt each run and read by the nearest-stop search and by getScheduleItems.
     */
    private Map<String, Stop> sortedStops;
    /**
     * Key from TripUpdatesInteractor.buildMapKey(route, stop, vehicle label) to an arrival delay,
     * applied as seconds.
     */
    private Map<String, Integer> delayMap;
    /**
     * Ids of services running today; the calendar-exception stage edits this same set in place and
     * passes it on.
     */
    private Set<String> serviceIds;

    // Set nearest stop id that is on the same line as the favorite line, if it exists
    private String nearestStopId;

    /**
     * Cancels any in-flight getStopTimes run, so its callback is not invoked, and leaves a fresh
     * container for the next run.
     */
    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(subscription);
        subscription = new CompositeSubscription();
    }

    /**
     * Delivers a flat list to callback.result: an optional inbound header followed by its trip
     * items, then an optional outbound header followed by its items. Any error not absorbed inside
     * the chain goes to callback.error. loc may be null, in which case no nearest stop is chosen.
     */
    public void getStopTimes(@Nullable final Location loc, final String routeId,
                             final DataCollectionCallback<ScheduleItem> callback) {
        // Cleared first so a stop from a previous run cannot leak into this one; it stays null if
        // no qualifying stop is found.
        nearestStopId = null;

        // Cancels an earlier run before starting, so only one chain writes the shared fields at a
        // time.
        unsubscribe();
        MetraDao dao = RideMetraApp.get().getDatabase().dao();
        // The steps share state through fields (sortedStops, delayMap, serviceIds,
        // nearestStopId), so each stage relies on the earlier ones having run in this order within
        // one subscription.
        subscription.add(Observable.fromCallable(dao::getStops)
                .flatMap(stops -> {
                    // Sort stops by nearest location
                    if (loc != null) {
                        // Distance in meters paired with each stop, so that sorting can reorder
                        // the stops.
                        List<Pair<Float, Stop>> pairs = new ArrayList<>();
                        for (Stop stop : stops) {
                            // distanceBetween writes its first result, the distance, into
                            // results[0].
                            float[] results = new float[1];
                            Location.distanceBetween(loc.getLatitude(), loc.getLongitude(),
                                    stop.lat, stop.lon, results);
                            pairs.add(Pair.create(results[0], stop));
                        }
                        // Ascending distance; Collections.sort is stable, so stops at equal
                        // distance keep their DAO order.
                        Collections.sort(pairs, (p1, p2) -> p1.first.compareTo(p2.first));

                        // Replaces the list with the sorted stops; without a location the DAO
                        // order passes through unchanged.
                        stops = new ArrayList<>();
                        for (Pair<Float, Stop> pair : pairs) {
                            stops.add(pair.second);
                        }
                    }

                    return Observable.just(stops);
                })
                .doOnNext(stops -> {
                    // LinkedHashMap keeps the distance order for later iteration. A repeated stop
                    // id keeps its first position but takes the later value.
                    sortedStops = new LinkedHashMap<>();
                    for (Stop s : stops) {
                        sortedStops.put(s.id, s);
                    }
                })
                // Fetch trip update delays, if possible
                .flatMap(stops -> {
                    // amb mirrors whichever source emits first. If the API has not answered within
                    // 1000 ms, the timer branch wins and signals an error, which onErrorReturn
                    // below turns into an empty list.
                    return Observable.amb(
                            ApiClient.metraApi().getTripUpdates(),
                            Observable.timer(1000, TimeUnit.MILLISECONDS)
                                    .flatMap(aLong -> {
                                        return Observable.error(
                                                new Exception("Trip updates Metra call timed out"));
                                    })
                    );
                })
                .onErrorReturn(throwable -> {
                    // This handler catches any error from the stages above, not only the timeout
                    // or an API failure; it logs the error and continues with no delays.
                    Crashlytics.logException(throwable);
                    return new ArrayList<>();
                })
                .flatMap(tripUpdatesResponses -> {
                    // Rebuilt every run; when it is empty, no delay is applied to any trip.
                    delayMap = new HashMap<>();
                    if (tripUpdatesResponses != null) {
                        for (TripUpdatesResponse tripUpdatesResponse : tripUpdatesResponses) {
                            // The catch covers one response at a time: a response missing
                            // tripUpdate, trip, vehicle or its stop list is skipped, while entries
                            // already added from it remain.
                            try {
                                for (TripUpdatesResponse.StopTimeUpdate stopTimeUpdate :
                                        tripUpdatesResponse.tripUpdate.stopTimeUpdate) {
                                    // Updates without an arrival are skipped; a later update with
                                    // the same key overwrites an earlier one.
                                    if (stopTimeUpdate != null && stopTimeUpdate.arrival != null) {
                                        delayMap.put(
                                                TripUpdatesInteractor.buildMapKey(
                                                        tripUpdatesResponse.tripUpdate.trip.routeId,
                                                        stopTimeUpdate.stopId,
                                                        tripUpdatesResponse.tripUpdate.vehicle.label
                                                ),
                                                stopTimeUpdate.arrival.delay
                                        );
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    // The emitted map is discarded by the next stage, which only needs to run
                    // after delayMap is filled.
                    return Observable.just(delayMap);
                })
                // Fetch relevant services
                .flatMap( __ -> Observable.fromCallable(dao::getServices))
                .flatMap(services -> {
                    // yyyyMMdd has fixed-width fields with the most significant first, so
                    // comparing the parsed integers matches calendar order. Start and end dates
                    // are both inclusive.
                    DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    List<Service> relevantServices = new ArrayList<>();
                    for (Service service : services) {
                        int today = Integer.parseInt(df.format(new Date()));
                        if (today >= service.startDate && today <= service.endDate) {
                            relevantServices.add(service);
                        }
                    }

                    // Exactly one of these flags is true, the one for the device's current day of
                    // week.
                    Calendar cal = Calendar.getInstance();
                    boolean monday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
                    boolean tuesday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
                    boolean wednesday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY;
                    boolean thursday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY;
                    boolean friday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
                    boolean saturday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
                    boolean sunday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;

                    Iterator<Service> iterator = relevantServices.iterator();
                    while (iterator.hasNext()) {
                        Service service = iterator.next();
                        // A service is kept when its flag for today equals 1; any other value
                        // removes it.
                        if ((monday && service.monday == 1) || (tuesday && service.tuesday == 1) ||
                                (wednesday && service.wednesday == 1) || (thursday && service.thursday == 1) ||
                                (friday && service.friday == 1) || (saturday && service.saturday == 1) ||
                                (sunday && service.sunday == 1)) {
                            continue;
                        }

                        iterator.remove();
                    }

                    // A set, so services sharing an id collapse to one entry.
                    Set<String> serviceIds = new HashSet<>();
                    for (Service service : relevantServices) {
                        serviceIds.add(service.serviceId);
                    }

                    return Observable.just(serviceIds);
                })
                .doOnNext(serviceIds -> DashboardInteractor.this.serviceIds = serviceIds)
                // Fetch calendar exceptions
                .flatMap(serviceIds -> {
                    // Same day key as above, but as a string for the DAO lookup.
                    DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String dateStr = df.format(new Date());

                    // A synchronous DAO call; it runs on the io scheduler chosen by subscribeOn.
                    return Observable.just(dao.findCalendarExceptionsByDate(dateStr));
                })
                .flatMap(calendarExceptions -> {
                    // Parse calendar exceptions
                    Iterator<String> iterator = serviceIds.iterator();
                    // Exception type 2 removes a service for today and type 1 adds one. Removals
                    // run first, so a service with both types today ends up present, and a type 1
                    // service whose weekday flag is off still runs.
                    while (iterator.hasNext()) {
                        String serviceId = iterator.next();
                        for (CalendarException calendarException : calendarExceptions) {
                            if (calendarException.serviceId.equals(serviceId) &&
                                    2 == calendarException.exceptionType) {
                                iterator.remove();
                            }
                        }
                    }

                    for (CalendarException calendarException : calendarExceptions) {
                        if (1 == calendarException.exceptionType) {
                            serviceIds.add(calendarException.serviceId);
                        }
                    }

                    // Emits the field set itself, now adjusted, rather than a copy.
                    return Observable.just(serviceIds);
                })
                // Fetch all stop times for the relevant services
                .flatMap(serviceIds -> {
                    // When true, the nearest-stop search below is skipped, so only favorite
                    // departure stops survive filterInvalidStops.
                    boolean favoritesOnly = PreferenceUtil.showFavoritesOnlyInDashboard();
                    Set<String> favoriteRouteIds = PreferenceUtil.getFavoriteField(PreferenceUtil.FavoriteField.ROUTE);
                    // The requested route joins the favorite routes so its trips are loaded as
                    // well.
                    favoriteRouteIds.add(routeId);

                    // Zip over a single source just passes its list through as args[0].
                    List<Observable<List<TripSchedule>>> obs = new ArrayList<>();
                    obs.add(Observable.fromCallable(() ->
                            dao.findTripSchedulesByServicesAndRoutes(serviceIds, favoriteRouteIds)));

                    return obs.isEmpty() ? Observable.just(new ArrayList<String>()) : Observable.zip(obs, args -> {
                        // Stop id to a trip id of routeId calling there; only whether a key is
                        // present and its trip id's prefix are used.
                        Map<String, String> stops = new HashMap<>();

                        // Captured once so every trip is compared against the same instant.
                        Calendar now = Calendar.getInstance();

                        // Keyed by the HH:mm:ss string. Fixed-width fields make string order equal
                        // time order, which is why after-midnight hours are rewritten below. Each
                        // value lists encoded trips sharing that time.
                        TreeMap<String, List<String>> inboundSortedMap =
                                new TreeMap<>(String::compareTo);
                        TreeMap<String, List<String>> outboundSortedMap =
                                new TreeMap<>(String::compareTo);

                        // Read once for the nearest-stop search below.
                        List<Favorite> favoriteList = PreferenceUtil.getFavoriteModels();

                        for (Object arg : args) {
                            // Zip hands its results over as Objects, hence the unchecked cast.
                            List<TripSchedule> tripSchedules = (List<TripSchedule>) arg;
                            if (tripSchedules != null) {
                                Iterator<TripSchedule> iter = tripSchedules.iterator();
                                while (iter.hasNext()) {
                                    TripSchedule tripSchedule = iter.next();
                                    String stopId = tripSchedule.getStopId();
                                    // A malformed time or trip id, such as one without an
                                    // underscore, throws here and drops only that row.
                                    try {
                                        String tripId = tripSchedule.tripId;
                                        String arrivalTimeStr = tripSchedule.time;
                                        int direction = tripSchedule.directionId;
                                        String stopTrail = tripSchedule.stopTrail;

                                        // The clone keeps now's time zone; the parsed time of day
                                        // is then moved onto today's date.
                                        Calendar arrivalTime = (Calendar) now.clone();
                                        arrivalTime.setTime(df.parse(arrivalTimeStr));
                                        arrivalTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
                                        arrivalTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
                                        arrivalTime.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));

                                        // Taken from the raw string because schedule hours can be
                                        // 24 or more for trips that run past midnight.
                                        int arrivalTimeHourOfDay = Integer.parseInt(arrivalTimeStr.split(":")[0]);
                                        int hourOfDay = now.get(Calendar.HOUR_OF_DAY);

                                        // For example, "25:10:00" gives offset 1, meaning 01:10 on
                                        // the following day.
                                        int arrivalHourOffsetByDay = arrivalTimeHourOfDay - 24;
                                        // With now at 22:00 and a trip at 25:10, 22 > 1, so the
                                        // trip moves to 01:10 tomorrow and counts as future. With
                                        // now at 00:30, 0 <= 1, so it stays at 01:10 today and its
                                        // key is rewritten to "01:10:00" so it sorts by that time.
                                        if (arrivalTimeHourOfDay >= 24 && hourOfDay > arrivalHourOffsetByDay) {
                                            arrivalTime.add(Calendar.DAY_OF_MONTH, 1);
                                        } else if (arrivalTimeHourOfDay >= 24 && hourOfDay <= arrivalHourOffsetByDay) {
                                            String[] arrivalTimeSplit = arrivalTimeStr.split(":");
                                            arrivalTimeStr = "0" + arrivalHourOffsetByDay + ":" +
                                                    arrivalTimeSplit[1] + ":" + arrivalTimeSplit[2];
                                        }

                                        // The trip id is read as route, underscore, train part;
                                        // only the digits of the train part are kept, and they
                                        // fill the vehicle-label slot of the delay key.
                                        String[] tripIdInfo = tripId.split("_");
                                        String rteId = tripIdInfo[0];
                                        String trainNumber = tripIdInfo[1].replaceAll("\\D", "");

                                        // Apply delay to arrivalTime
                                        String key = TripUpdatesInteractor.buildMapKey(rteId, stopId, trainNumber);

                                        // The delay is added so a late train whose scheduled time
                                        // has passed still counts as upcoming. For example,
                                        // scheduled 08:00:00 with delay 300 and now 08:03 gives
                                        // 08:05, which is kept. The map below is keyed by the
                                        // scheduled string.
                                        int delay = 0;
                                        if (delayMap.containsKey(key)) {
                                            delay = delayMap.get(key);
                                            arrivalTime.add(Calendar.SECOND, delay);
                                        }

                                        // Remove schedule with trip id that occur in the past
                                        // " + delay" to display train delays on dashboard
                                        if (arrivalTime.before(now)) {
                                            // Drops past rows from the DAO's list and skips the
                                            // rest of the work for them.
                                            iter.remove();
                                            continue;
                                        } else {
                                            arrivalTime.add(Calendar.SECOND, -delay);
                                        }

                                        // Holds a trip id of the selected route per stop; it is only
                                        // used to test whether a stop is served by that route.
                                        if (tripId.startsWith(routeId + "_")) {
                                            // When several trips call at the same stop, the last
                                            // one processed wins.
                                            stops.put(stopId, tripId);
                                        }

                                        // Encoded as tripId::stopId::direction::stopTrail, which
                                        // filterInvalidStops decodes by splitting on "::";
                                        // stopTrail is read there as comma-separated stop ids.
                                        String value = new StringBuilder()
                                                .append(tripId)
                                                .append("::")
                                                .append(stopId)
                                                .append("::")
                                                .append(direction)
                                                .append("::")
                                                .append(stopTrail)
                                                .toString();

                                        // Direction 1 is inbound and any other value is outbound,
                                        // the same split used for Schedule rows below.
                                        if (direction == 1) {
                                            if (inboundSortedMap.containsKey(arrivalTimeStr)) {
                                                inboundSortedMap.get(arrivalTimeStr).add(value);
                                            } else {
                                                inboundSortedMap.put(
                                                        arrivalTimeStr,
                                                        new ArrayList<>(Collections.singletonList(value))
                                                );
                                            }
                                        } else {
                                            if (outboundSortedMap.containsKey(arrivalTimeStr)) {
                                                outboundSortedMap.get(arrivalTimeStr).add(value);
                                            } else {
                                                outboundSortedMap.put(
                                                        arrivalTimeStr,
                                                        new ArrayList<>(Collections.singletonList(value))
                                                );
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }

                        // The stops map was filled with routeId's trips, so a stop matches here
                        // only when its trip id also starts with the selected route's prefix.
                        String selectedRoute = PreferenceUtil.getSelectedRoute();

                        String routePrefix = selectedRoute + "_";

                        // From closest stop, get first stop that is on same line as route
                        if (!favoritesOnly && loc != null) {
                            // Walks stops nearest first and takes the first that is served by the
                            // selected route, or that is a favorite departure on that route.
                            for (Map.Entry<String, Stop> entry : sortedStops.entrySet()) {
                                String stopId = entry.getValue().id;
                                if (stops.containsKey(stopId) && stops.get(stopId).startsWith(routePrefix)) {
                                    nearestStopId = stopId;
                                    break;
                                } else {
                                    // The break inside this loop leaves only the favorites loop;
                                    // the empty check below then ends the stop walk.
                                    for (Favorite favorite : favoriteList) {
                                        if (favorite.departureStopId.equals(stopId)
                                                && favorite.routeId.equals(selectedRoute)) {
                                            nearestStopId = stopId;
                                            break;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(nearestStopId)) {
                                        break;
                                    }
                                }
                            }
                        }

                        // Depends on nearestStopId being settled first. Afterwards each map value
                        // holds plain trip ids rather than encoded strings.
                        filterInvalidStops(inboundSortedMap);
                        filterInvalidStops(outboundSortedMap);

                        // Trip ids to load: up to ITEM_LIMIT inbound, then up to ITEM_LIMIT
                        // outbound.
                        List<String> tripIds = new ArrayList<>();

                        if (!inboundSortedMap.isEmpty()) {
                            List<String> values = new ArrayList<>();
                            // TreeMap values come out in ascending time, so the first five are the
                            // soonest. For example, 07:00 [a,b], 07:30 [c], 08:00 [d,e,f] gives
                            // a,b,c,d,e.
                            for (List<String> strings : inboundSortedMap.values()) {
                                values.addAll(strings);
                            }

                            values = values.subList(0, Math.min(values.size(), ITEM_LIMIT));
                            tripIds.addAll(values);
                        }

                        if (!outboundSortedMap.isEmpty()) {
                            List<String> values = new ArrayList<>();
                            for (List<String> strings : outboundSortedMap.values()) {
                                values.addAll(strings);
                            }

                            values = values.subList(0, Math.min(values.size(), ITEM_LIMIT));
                            tripIds.addAll(values);
                        }

                        return tripIds;
                    });
                })
                .flatMap(tripIds -> {
                    // Find schedules using trip ids

                    List<Schedule> schedules = dao.findSchedulesByTripIds(tripIds);
                    if (schedules.isEmpty()) {
                        return Observable.just(new ArrayList<Schedule>());
                    }
                    return Observable.just(schedules);
                })
                .map(schedules -> {
                    // Trip id to its rows in DAO order; getScheduleItems treats that list order as
                    // the trip's stop sequence.
                    Map<String, List<Schedule>> inbound = new LinkedHashMap<>();
                    Map<String, List<Schedule>> outbound = new LinkedHashMap<>();

                    // Filter inbound / outbound trips
                    for (Schedule item : schedules) {
                        // Direction 0 is outbound and every other value is inbound, matching the
                        // split used when the maps were built.
                        if (item.directionId == 0) {
                            if (outbound.containsKey(item.tripId)) {
                                outbound.get(item.tripId).add(item);
                            } else {
                                outbound.put(item.tripId, new ArrayList<>(Collections.singletonList(item)));
                            }

                        } else {
                            if (inbound.containsKey(item.tripId)) {
                                inbound.get(item.tripId).add(item);
                            } else {
                                inbound.put(item.tripId, new ArrayList<>(Collections.singletonList(item)));
                            }
                        }
                    }

                    Map<String, List<ScheduleItem>> scheduleItemsInbound =
                            getScheduleItems(inbound);

                    Map<String, List<ScheduleItem>> scheduleItemsOutbound =
                            getScheduleItems(outbound);

                    List<ScheduleItem> filteredSchedules = new ArrayList<>();

                    // The display preference decides which headers and sections appear; a section
                    // with no trips gets no header.
                    PreferenceUtil.DashboardDisplay display = PreferenceUtil.getDashboardDisplay();

                    if (((PreferenceUtil.DashboardDisplay.BOTH == display)
                            || (PreferenceUtil.DashboardDisplay.INBOUND == display)) &&
                            scheduleItemsInbound.size() > 0) {
                        // Header rows are ScheduleItems built from a label string; on an empty
                        // list, index 0 is the same as appending.
                        filteredSchedules.add(0, new ScheduleItem(
                                RideMetraApp.get().getString(R.string.inbound))
                        );
                        addSchedules(scheduleItemsInbound, filteredSchedules);
                    }

                    if (((PreferenceUtil.DashboardDisplay.BOTH == display)
                            || (PreferenceUtil.DashboardDisplay.OUTBOUND == display)) &&
                            scheduleItemsOutbound.size() > 0) {
                        // Appended after any inbound section.
                        filteredSchedules.add(filteredSchedules.size(), new ScheduleItem(
                                RideMetraApp.get().getString(R.string.outbound))
                        );
                        addSchedules(scheduleItemsOutbound, filteredSchedules);
                    }

                    return filteredSchedules;
                })
                // Callback
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::result, throwable -> callback.error(throwable)));
    }

    /**
     * Keeps, for each time slot, the trips whose stop is the nearest stop, or is a favorite
     * departure whose trail contains that favorite's destination. Slots with no such trip are
     * removed. allTripIds spans the whole map, and TreeMap iteration is ascending, so a trip is
     * kept only at its earliest qualifying time. For example, a trip matching at 07:00 and 07:20
     * is kept at 07:00 only.
     */
    private void filterInvalidStops(TreeMap<String, List<String>> map) {
        Set<String> allTripIds = new HashSet<>();
        Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            boolean found = false;

            Set<String> tripIds = new HashSet<>();

            // Favorites are reloaded for every time slot.
            List<Favorite> favorites = PreferenceUtil.getFavoriteModels();
            for (String s : entry.getValue()) {
                String[] str = s.split("::");
                String tripId = str[0];
                String stopId = str[1];
                // Stays empty when the encoded value has no trail part.
                String stopTrail = "";

                if (str.length > 3) {
                    stopTrail = str[3];
                }

                Set<String> stopSet = new HashSet<>(Arrays.asList(stopTrail.split(",")));
                if (!allTripIds.contains(tripId)) {
                    if (!TextUtils.isEmpty(nearestStopId) && stopId.equals(nearestStopId)) {
                        found = true;
                        tripIds.add(tripId);
                        allTripIds.add(tripId);
                    } else {
                        for (Favorite favorite : favorites) {
                            if (stopId.equals(favorite.departureStopId)) {
                                if (stopSet.contains(favorite.destinationStopId)) {
                                    found = true;
                                    tripIds.add(tripId);
                                    allTripIds.add(tripId);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (!found) {
                iterator.remove();
            } else {
                // Values become trip ids only. Because they come from a HashSet, order within a
                // slot is not preserved.
                entry.setValue(new ArrayList<>(tripIds));
            }
        }
    }

    /**
     * Appends the whole item list of each of the first ITEM_LIMIT trips in map order, so more than
     * ITEM_LIMIT items can be added.
     */
    private void addSchedules(Map<String, List<ScheduleItem>> map,
                              List<ScheduleItem> schedules) {
        int count = 0;
        for (Map.Entry<String, List<ScheduleItem>> entry : map.entrySet()) {
            schedules.addAll(entry.getValue());
            if (++count >= ITEM_LIMIT) {
                break;
            }
        }
    }

    /*
    Modify trip pairs so that trip start location is at closest stop from my location or favorites location.
    And end location is final destination if my destination is the last stop or favorites destination
     */
    @CheckResult
    private Map<String, List<ScheduleItem>> getScheduleItems(Map<String, List<Schedule>> map) {
        // Headsigns are stop names, so this name-to-Stop map resolves them to stop ids; when two
        // stops share a name, the one later in distance order wins.
        Map<String, Stop> stopNameToStop = new LinkedHashMap<>();
        if (sortedStops != null) {
            for (Map.Entry<String, Stop> entry : sortedStops.entrySet()) {
                stopNameToStop.put(entry.getValue().name, entry.getValue());
            }
        }

        // Trip id to that trip's items from its starting stop onward, in row order.
        Map<String, List<ScheduleItem>> filteredMap = new LinkedHashMap<>();
        for (Map.Entry<String, List<Schedule>> entry : map.entrySet()) {
            // Once found turns true it stays true for the rest of the trip, so every later row is
            // included; count is the number of rows before the start.
            boolean found = false;
            String matchedRouteId = null;
            int count = 0;

            for (Schedule schedule : entry.getValue()) {
                // Get folded schedule item data
                String endStopId = stopNameToStop.get(schedule.tripHeadsign).id;

                // Looks up a favorite destination for this route and stop among the trip's rows.
                String favoriteDestinationStopId = PreferenceUtil.findDestinationStopId(
                        entry.getValue(),
                        schedule.routeId,
                        schedule.stopId
                );

                boolean isFavoriteTrip = PreferenceUtil.isFavorite(
                        schedule.routeId,
                        schedule.stopId,
                        favoriteDestinationStopId,
                        schedule.directionId
                );

                // For a favorite trip, the favorite destination replaces the headsign stop as the
                // end.
                if (isFavoriteTrip) {
                    endStopId = favoriteDestinationStopId;
                }

                // If nearest stop exists, the schedule item stop id needs to match the nearest stop id
                // to allow zip from schedule items
                // If favorite exists, favorite destination needs to match schedule item stop
                // if it doesnt exists which means train doesn exist on all trips at nearest stop,
                // then favorites is not used
                if (((!TextUtils.isEmpty(nearestStopId) && nearestStopId.equals(schedule.stopId)) ||
                        (isFavoriteTrip && !doesTrainStopAtNearestStop(entry.getValue()))) &&
                        !schedule.stopId.equals(endStopId)) {
                    // Start here when this row is the nearest stop, or when it is a favorite trip
                    // and the trip never calls at the nearest stop, but not when this stop is
                    // already the end. The route id comes from the starting row.
                    matchedRouteId = schedule.routeId;
                    found = true;
                }

                if (found) {
                    // Rows left minus the start and end rows. For example, 10 rows with 3 before
                    // the start gives 5. This value is overwritten after trimming below.
                    int numOfStops = Math.max(0, entry.getValue().size() - count - 2);

                    boolean isFirstItem;
                    // False only for the trip's first kept row; the constructor's last argument
                    // receives the negation.
                    if (!filteredMap.containsKey(schedule.tripId)) {
                        isFirstItem = true;
                    } else {
                        isFirstItem = false;
                    }

                    ScheduleItem scheduleItem = new ScheduleItem(
                            schedule,
                            matchedRouteId,
                            endStopId,
                            numOfStops,
                            !isFirstItem
                    );

                    if (filteredMap.containsKey(schedule.tripId)) {
                        filteredMap.get(schedule.tripId).add(scheduleItem);
                    } else {
                        filteredMap.put(
                                schedule.tripId,
                                new ArrayList<>(Collections.singletonList(scheduleItem))
                        );
                    }
                } else {
                    count++;
                }
            }
        }

        // Trim favorite trips to the stops between the departure and the favorite destination
        for (Map.Entry<String, List<ScheduleItem>> entry : filteredMap.entrySet()) {
            // Copied as Schedules for findDestinationStopId, which takes a List<Schedule>; this
            // compiles because ScheduleItem is a Schedule.
            List<Schedule> schedules = new ArrayList<>();
            schedules.addAll(entry.getValue());

            String stopId;
            String favoriteDestinationStopId = null;
            boolean isFavoriteTrip = false;

            int start = -1;
            int end = -1;

            ScheduleItem scheduleItem;
            for (int i = 0; i < entry.getValue().size(); i++) {
                scheduleItem = entry.getValue().get(i);
                stopId = scheduleItem.stopId;

                // The favorite test is made only on the first item, the trip's starting stop.
                if (i == 0) {
                    favoriteDestinationStopId = PreferenceUtil.findDestinationStopId(
                            schedules,
                            scheduleItem.routeId,
                            scheduleItem.stopId
                    );

                    isFavoriteTrip = PreferenceUtil.isFavorite(
                            scheduleItem.routeId,
                            scheduleItem.stopId,
                            favoriteDestinationStopId,
                            scheduleItem.directionId
                    );
                }

                // For a favorite trip start is always 0, and end is the first later row at the
                // favorite destination. For example, [A,B,C,D] with destination C keeps A,B,C.
                // Without a match, the list is left whole.
                if (isFavoriteTrip && start == -1) {
                    start = i;
                } else if (isFavoriteTrip && stopId.equals(favoriteDestinationStopId)) {
                    end = i;
                    break;
                }
            }

            if (start > -1 && end > -1) {
                entry.setValue(entry.getValue().subList(start, end + 1));
            }
        }

        // Set number of stops between beginning and end stops for arrival items
        for (Map.Entry<String, List<ScheduleItem>> entry : filteredMap.entrySet()) {
            // Recomputed from the trimmed list, for example 3 items gives 1. The last kept stop's
            // name replaces every item's headsign. No list is empty here, because each entry
            // starts with one item and a trim keeps at least one.
            int numOfStops = Math.max(0, entry.getValue().size() - 2);
            String lastStop = sortedStops.get(entry.getValue().get(entry.getValue().size() - 1).stopId).name;

            for (ScheduleItem scheduleItem : entry.getValue()) {
                scheduleItem.numOfStops = numOfStops;
                scheduleItem.tripHeadsign = lastStop;
            }
        }

        // Orders trips by the departure time of their first item, with null or empty lists first.
        List<Map.Entry<String, List<ScheduleItem>>> entries = new ArrayList<>(filteredMap.entrySet());
        Collections.sort(entries, (o1, o2) -> {
            boolean o1NullOrEmpty = o1.getValue() == null || o1.getValue().isEmpty();
            boolean o2NullOrEmpty = o2.getValue() == null || o2.getValue().isEmpty();

            if (o1NullOrEmpty) {
                return o2NullOrEmpty ? 0 : -1;
            } else {
                return o2NullOrEmpty ? 1 :
                        o1.getValue().get(0).departureTime.compareTo(o2.getValue().get(0).departureTime);
            }
        });

        // Rebuilt in sorted order so that addSchedules' first ITEM_LIMIT trips are the earliest.
        Map<String, List<ScheduleItem>> filterSortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, List<ScheduleItem>> entry : entries) {
            filterSortedMap.put(entry.getKey(), entry.getValue());
        }

        return filterSortedMap;
    }

    /**
     * True if any row of the trip is at nearestStopId; with no nearest stop this is false, so
     * favorite trips are allowed to start at their departure stop.
     */
    private boolean doesTrainStopAtNearestStop(List<Schedule> scheduleItems) {
        for (Schedule scheduleItem : scheduleItems) {
            if (scheduleItem.stopId.equals(nearestStopId)) {
                return true;
            }
        }

        return false;
    }
}
