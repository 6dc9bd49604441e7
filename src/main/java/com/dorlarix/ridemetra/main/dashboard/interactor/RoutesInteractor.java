/*
 * Loads all routes from the app's local database on an IO thread and hands them to a callback on
 * the main thread. Each request's subscription goes into a shared composite, so unsubscribe can
 * cancel every pending load at once.
 */
package com.dorlarix.ridemetra.main.dashboard.interactor;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RoutesInteractor implements RxSubscriber {

    private final ObjectMapper mapper = new ObjectMapper();
    private CompositeSubscription subscription;

    public RoutesInteractor() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        subscription = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(subscription);
        // A composite that has been unsubscribed cancels anything added to it afterward, so a
        // fresh one is needed for later getRoutes calls to run.
        subscription = new CompositeSubscription();
    }

    public void getRoutes(@NonNull final DataCollectionCallback<Route> cb) {
        subscription.add(Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().getRoutes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cb::result, cb::error));
    }
}
