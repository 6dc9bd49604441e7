/*
 * Loads all stops from the app's local database on an IO thread and delivers the result, or any
 * error, to a callback on the Android main thread. Each getStops call first cancels any earlier
 * load, so only the most recent callback receives results. The subscription is kept in a composite
 * so the caller can cancel it with unsubscribe.
 */
package com.dorlarix.ridemetra.main.map.interactor;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class StopsInteractor implements RxSubscriber {

    /**
     * Jackson mapper set to skip JSON properties that have no matching field instead of failing.
     */
    private final ObjectMapper mapper;

    private CompositeSubscription subscription;

    public StopsInteractor() {
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        subscription = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(subscription);
        // A fresh composite is needed because, in RxJava 1, anything added to an already
        // unsubscribed composite is unsubscribed at once.
        subscription = new CompositeSubscription();
    }

    public void getStops(final DataCollectionCallback<Stop> callback) {
        unsubscribe();
        // fromCallable defers the DAO query until subscription, so the query runs on the IO
        // scheduler and any exception it throws goes to callback.error.
        subscription.add(Observable.fromCallable(() -> RideMetraApp.get().getDatabase().dao().getStops())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::result, callback::error));
    }
}
