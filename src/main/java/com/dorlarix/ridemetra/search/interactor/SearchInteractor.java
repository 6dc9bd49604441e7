/*
 * Builds search data for the trip finder from the local database on an IO thread and hands results
 * to callbacks on the Android main thread. getRoutes loads every route and stop into lookup maps
 * and works out which services run on the given day. It then nests the matching search rows into a
 * tree running from route to departure stop to destination stop to trip ids. getSchedules takes
 * trip ids from that tree, cuts each trip to the stretch between the chosen stops and returns
 * items ordered by time. getRoutes must have run first, since the stop map it fills supplies each
 * item's headsign.
 */
package com.dorlarix.ridemetra.search.interactor;

import android.support.annotation.CheckResult;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.model.CalendarException;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.model.Search;
import com.dorlarix.ridemetra.model.Service;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchInteractor implements RxSubscriber {
    private final ObjectMapper mapper;
    /**
     * Replaced after each unsubscribe, because an unsubscribed CompositeSubscription at once
     * unsubscribes anything added to it later.
     */
    private CompositeSubscription subscription;
    /**
     * Route and stop lookups keyed by id; null until getRoutes first runs, and rebuilt empty at
     * the start of each call.
     */
    private Map<String, Route> allRoutes;
    private Map<String, Stop> allStops;
    /**
     * Service ids running on the searched day; set midway through getRoutes and then edited in
     * place by the calendar exception stage.
     */
    private Set<String> serviceIds;
    /**
     * Nesting runs route id, then departure stop id, then destination stop id, then the trip ids
     * in the order their rows came back.
     */
    private Map<String, Map<String, Map<String, List<String>>>> routeTree;

    public SearchInteractor() {
        this.mapper = new ObjectMapper();
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        subscription = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(subscription);

        subscription = new CompositeSubscription();
    }

    public Map<String, Route> getAllRoutes() {
        return allRoutes;
    }

    public Map<String, Stop> getAllStops() {
        return allStops;
    }

    /**
     * Stages run one after another on the IO scheduler, so each map is filled before a later stage
     * reads it. The callback always receives the routeTree field rather than the stage's value, so
     * when no search rows match it gets the freshly emptied tree.
     */
    public void getRoutes(final Calendar cal, DataCallback<Map<String, Map<String, Map<String, List<String>>>>> callback) {
        // Reset here so that a repeat call for another day starts from empty maps.
        allRoutes = new HashMap<>();
        allStops = new HashMap<>();
        routeTree = new HashMap<>();

        subscription.add(Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().getRoutes())
                .doOnNext(response -> {
                    for(Route route : response) allRoutes.put(route.routeId, route);
                })
                .flatMap(routes -> Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().getStops()))
                .doOnNext(response -> {
                    for(Stop stop : response) allStops.put(stop.id, stop);
                })
                .flatMap(stops -> Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().getServices()))
                .flatMap(response -> {

                    // Formatting as yyyyMMdd and parsing to an int gives a number whose order
                    // follows calendar order, so a plain range check against the service start and
                    // end dates works, with both ends inclusive.
                    DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

                    List<Service> services = new ArrayList<>();

                    for(Service s : response) {
                        int date = Integer.parseInt(df.format(cal.getTime()));

                        if(date >= s.startDate && date <= s.endDate) {
                            services.add(s);
                        }
                    }

                    // Exactly one of these seven flags is true, so a service survives only if its
                    // own field for that weekday equals 1.
                    boolean monday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
                    boolean tuesday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
                    boolean wednesday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY;
                    boolean thursday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY;
                    boolean friday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
                    boolean saturday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
                    boolean sunday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;

                    for (Iterator<Service> iterator = services.iterator(); iterator.hasNext(); ) {
                        Service s = iterator.next();

                        if(!(monday && s.monday == 1 || tuesday && s.tuesday == 1 || wednesday && s.wednesday == 1
                                || thursday && s.thursday == 1 || friday && s.friday == 1 || saturday && s.saturday == 1 || sunday && s.sunday == 1)) {
                            iterator.remove();
                        }
                    }

                    Set<String> serviceIds = new HashSet<>();

                    for(Service s : services) {
                        serviceIds.add(s.serviceId);
                    }

                    return Observable.just(serviceIds);
                })
                .doOnNext(serviceIds -> this.serviceIds = serviceIds)
                .flatMap((Set<String> ids) -> {
                    DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String dateStr = df.format(cal.getTime());

                    // Exceptions are looked up with the same yyyyMMdd string used for the range
                    // check.
                    return Observable.just(RideMetraApp.get().getDatabase().dao().findCalendarExceptionsByDate(dateStr));
                })
                .flatMap(calendarExceptions -> {

                    // Exception type 2 removes a service for this date and type 1 adds one.
                    // Removals run first over the regular set and additions after, so a type 1
                    // service ends up in the set even if it does not run on that weekday.
                    for (Iterator<String> iterator = serviceIds.iterator(); iterator.hasNext(); ) {
                        String id = iterator.next();

                        for(CalendarException e : calendarExceptions) {
                            if(!e.serviceId.equals(id)) continue;

                            if(2 == e.exceptionType) iterator.remove();
                        }
                    }

                    for(CalendarException e : calendarExceptions) {
                        if(1 == e.exceptionType) serviceIds.add(e.serviceId);
                    }

                    return Observable.just(serviceIds);
                })
                .flatMap(serviceIds -> {
                    // An empty result emits a list instead of the tree, but the subscriber ignores
                    // the emitted value, so the callback still gets routeTree.
                    List<Search> response = RideMetraApp.get().getDatabase().dao().findSearchesByServiceIds(serviceIds);

                    if(response.isEmpty()) {
                        return Observable.just(new ArrayList<>());
                    } else {
                        // Each row creates any missing level on the way down and appends its trip
                        // id at the leaf; e.g. two rows sharing route, departure and destination
                        // give one leaf list holding both trip ids.
                        for(Search s : response) {
                            if(routeTree.containsKey(s.routeId)) {
                                Map<String, Map<String, List<String>>> dep = routeTree.get(s.routeId);

                                if(dep.containsKey(s.departureStopId)) {
                                    Map<String, List<String>> dest = dep.get(s.departureStopId);

                                    if(dest.containsKey(s.destinationStopId)) {
                                        List<String> tripIds = dest.get(s.destinationStopId);
                                        tripIds.add(s.tripId);
                                    } else {
                                        List<String> tripIds = new ArrayList<>();
                                        tripIds.add(s.tripId);
                                        dest.put(s.destinationStopId, tripIds);
                                    }
                                } else {
                                    List<String> tripIds = new ArrayList<>();
                                    tripIds.add(s.tripId);
                                    Map<String, List<String>> destTripIds = new HashMap<>();
                                    destTripIds.put(s.destinationStopId, tripIds);
                                    dep.put(s.departureStopId, destTripIds);
                                }
                            } else {
                                List<String> tripIds = new ArrayList<>();
                                tripIds.add(s.tripId);

                                Map<String, List<String>> destTripIds = new HashMap<>();
                                destTripIds.put(s.destinationStopId, tripIds);

                                Map<String, Map<String, List<String>>> depDestTripIds = new HashMap<>();
                                depDestTripIds.put(s.departureStopId, destTripIds);

                                routeTree.put(s.routeId, depDestTripIds);
                            }
                        }

                        return Observable.just(routeTree);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localTrips -> {
                    callback.result(routeTree);
                }, callback::error));
    }

    /**
     * Rows are queried on IO and grouped on the computation scheduler. Direction 0 goes to the
     * outbound map and any other value to inbound; each map keeps trip ids in first-seen order,
     * and every inbound item comes before every outbound item in the list passed to the callback.
     */
    public void getSchedules(String routeId, String departure, String destination, List<String> tripIds, final DataCollectionCallback<ScheduleItem> callback) {
        subscription.add(Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().findSchedulesByTripIds(tripIds))
                .observeOn(Schedulers.computation())
                .map(schedules -> {
                    Map<String, List<Schedule>> inbound = new LinkedHashMap<>();
                    Map<String, List<Schedule>> outbound = new LinkedHashMap<>();

                    for(Schedule s : schedules) {
                        if(0 == s.directionId) {
                            if(outbound.containsKey(s.tripId)) {
                                outbound.get(s.tripId).add(s);
                            } else {
                                outbound.put(s.tripId, new ArrayList<>(Collections.singletonList(s)));
                            }
                        } else {
                            if(inbound.containsKey(s.tripId)) {
                                inbound.get(s.tripId).add(s);
                            } else {
                                inbound.put(s.tripId, new ArrayList<>(Collections.singletonList(s)));
                            }
                        }
                    }

                    Map<String, List<ScheduleItem>> scheduleItemsInbound = sortSchedules(inbound, routeId, departure, destination);
                    Map<String, List<ScheduleItem>> scheduleItemsOutbound = sortSchedules(outbound, routeId, departure, destination);

                    List<ScheduleItem> filteredSchedules = new ArrayList<>();

                    if(scheduleItemsInbound.size() > 0) {
                        for(Map.Entry<String, List<ScheduleItem>> entry : scheduleItemsInbound.entrySet()) {
                            filteredSchedules.addAll(entry.getValue());
                        }
                    }

                    if(scheduleItemsOutbound.size() > 0) {
                        for(Map.Entry<String, List<ScheduleItem>> entry : scheduleItemsOutbound.entrySet()) {
                            filteredSchedules.addAll(entry.getValue());
                        }
                    }

                    return filteredSchedules;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::result, callback::error));
    }

    /**
     * For each trip, skips rows until the departure stop, then collects items up to and including
     * the destination and stops there; trips that never reach the departure stop give nothing.
     * allStops must hold the destination id, so getRoutes has to have finished.
     */
    @CheckResult private Map<String, List<ScheduleItem>> sortSchedules(Map<String, List<Schedule>> map, String routeId, String departure, String destination) {
        Map<String, List<ScheduleItem>> unsortedMap = new LinkedHashMap<>();

        for(Map.Entry<String, List<Schedule>> entry : map.entrySet()) {
            boolean dep = false;

            for(Schedule s : entry.getValue()) {
                if(s.stopId.equals(departure)) dep = true;

                if(dep) {
                    // The last constructor flag is false for a trip's first collected stop and
                    // true for the rest.
                    boolean firstItem = !unsortedMap.containsKey(s.tripId);

                    int order = -1;

                    ScheduleItem scheduleItem = new ScheduleItem(s, routeId, destination, order, !firstItem);
                    // Every item gets the chosen destination stop's name as headsign, not a value
                    // from its own schedule row.
                    scheduleItem.tripHeadsign = allStops.get(destination).name;

                    if(unsortedMap.containsKey(s.tripId)) {
                        unsortedMap.get(s.tripId).add(scheduleItem);
                    } else {
                        unsortedMap.put(s.tripId, new ArrayList<>(Collections.singletonList(scheduleItem)));
                    }

                    if(s.stopId.equals(destination)) break;
                }
            }
        }

        for(Map.Entry<String, List<ScheduleItem>> entry : unsortedMap.entrySet()) {
            // Counts the stops between the two ends: a trip with 5 collected items gets 3, and one
            // with a single item gets 0 rather than -1.
            int numOfStops = Math.max(0, entry.getValue().size() - 2);

            for(ScheduleItem scheduleItem : entry.getValue()) {
                scheduleItem.numOfStops = numOfStops;
            }
        }

        // The TreeMap orders trips by the string order of their first collected item's arrival
        // time, which is the time at the departure stop; the linked map below keeps that order.
        Map<String, String> arrivalTimeToTripIdMap = new TreeMap<>();

        for(Map.Entry<String, List<ScheduleItem>> entry : unsortedMap.entrySet()) {
            arrivalTimeToTripIdMap.put(entry.getValue().get(0).arrivalTime, entry.getKey());
        }

        Map<String, List<ScheduleItem>> sortedMap = new LinkedHashMap<>();

        for(Map.Entry<String, String> entry : arrivalTimeToTripIdMap.entrySet()) {
            sortedMap.put(entry.getValue(), unsortedMap.get(entry.getValue()));
        }

        return sortedMap;
    }

    /**
     * Folds newMap into original recursively and returns original after changing it: nested maps
     * merge key by key, two lists become one list of their distinct elements in HashSet order, and
     * any other value from newMap replaces the old one.
     */
    private Map merge(Map original, Map newMap) {
        for(Object o : newMap.keySet()) {
            if(newMap.get(o) instanceof Map && original.get(o) instanceof Map) {
                Map originalChild = (Map) original.get(o) ;
                Map newChild = (Map) newMap.get(o) ;
                original.put(o, merge(originalChild, newChild));
            } else  if(newMap.get(o) instanceof List && original.get(o) instanceof List) {
                Set set = new HashSet();
                set.addAll((List) newMap.get(o));
                set.addAll((List) original.get(o));
                original.put(o, new ArrayList(set));
            } else {
                original.put(o, newMap.get(o)) ;
            }
        }

        return original;
    }
}
