/*
 * Loads all stops from the app database on an I/O thread, caches them in memory keyed by stop id
 * and reports them to an optional callback on the main thread. Once the cache holds data, later
 * calls answer synchronously from it. unsubscribe cancels pending loads and starts a fresh
 * composite so later loads can still be added.
 */
package com.dorlarix.ridemetra.settings.interactor;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingsInteractor implements RxSubscriber {
    private final ObjectMapper mapper = new ObjectMapper();
    private Map<String, Stop> stops;
    private CompositeSubscription subscription;

    public SettingsInteractor() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Filled on the I/O thread and read on the main thread, so it must be safe across threads.
        stops = new ConcurrentHashMap<>();
        subscription = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(subscription);
        // In RxJava 1 a subscription added to an unsubscribed CompositeSubscription is cancelled
        // at once, so a new composite is needed for later loads.
        subscription = new CompositeSubscription();
    }

    public void getStops() {
        // With no callback this only fills the cache.
        getStops(null);
    }

    public void getStops(@Nullable DataCallback<Map<String, Stop>> callback) {
        // A cache hit hands back the cached map itself, while a fresh load hands back an
        // unmodifiable view of it; if the database returns no stops the cache stays empty and
        // every call queries again.
        if (!stops.isEmpty()) {
            if (callback != null) {
                callback.result(stops);
            }
        } else {
            subscription.add(Observable
                    .fromCallable(() -> RideMetraApp
                            .get()
                            .getDatabase()
                            .dao()
                            .getStops())
                    .doOnNext(stops -> {
                        // Runs on the I/O thread before observeOn switches threads, so the cache
                        // is filled before the callback runs; a repeated id keeps the last stop
                        // read.
                        for(Stop stop : stops) {
                            this.stops.put(stop.id, stop);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(stops -> {
                        if (callback != null) {
                            callback.result(Collections.unmodifiableMap(this.stops));
                        }
                    }, throwable -> {
                        // Errors reach only the callback, so with a null callback a failed load is
                        // dropped.
                        if (callback != null) {
                            callback.error(throwable);
                        }
                    }));
        }
    }
}
