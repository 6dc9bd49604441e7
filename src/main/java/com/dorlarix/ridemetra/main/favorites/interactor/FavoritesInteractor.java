/*
 * Loads every route and then every stop from the app database off the main thread, indexes them
 * into maps keyed by id, and reports completion on the main thread. Callers read the maps through
 * the getters only after the callback's result fires. Each load is added to a composite
 * subscription so unsubscribe can cancel it.
 */
package com.dorlarix.ridemetra.main.favorites.interactor;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FavoritesInteractor implements RxSubscriber {

    private final ObjectMapper mapper;

    private CompositeSubscription subscription;

    private Map<String, Route> routes;
    private Map<String, Stop> stops;

    public FavoritesInteractor() {
        this.mapper = new ObjectMapper();
        // Unknown properties are ignored instead of failing deserialization.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.subscription = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(subscription);
        // A fresh composite is needed because, in RxJava 1, an unsubscribed CompositeSubscription
        // immediately unsubscribes anything added later.
        this.subscription = new CompositeSubscription();
    }

    public Map<String, Route> getRoutes() {
        return routes;
    }

    public Map<String, Stop> getStops() {
        return stops;
    }

    public void getInfo(DataCallback<Void> callback) {
        // The maps are replaced on every call, so getters return null before the first call and
        // partly filled maps while a load is running.
        routes = new HashMap<>();
        stops = new HashMap<>();

        subscription.add(
            Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().getRoutes())
                .doOnNext(routes -> {
                    for (Route route : routes) {
                        // A later route with the same id overwrites an earlier one.
                        this.routes.put(route.routeId, route);
                    }
                }).flatMap(
                r -> Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().getStops()))
                .doOnNext(stops -> {
                    for (Stop stop : stops) {
                        this.stops.put(stop.id, stop);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> callback.result(null), callback::error));
    }
}
