/*
 * Polls the trip updates endpoint and turns each response list into a map from a route, stop and
 * vehicle key to that stop's arrival delay, delivered to a callback on the main thread. Fetching
 * runs on IO and mapping on the computation scheduler. startPolling adds the chain to a shared
 * composite; stopPolling or unsubscribe cancels it and installs a new composite so polling can
 * start again.
 */
package com.dorlarix.ridemetra.main.dashboard.interactor;

import com.dorlarix.ridemetra.shared.api.ApiClient;
import com.dorlarix.ridemetra.shared.api.model.TripUpdatesResponse;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TripUpdatesInteractor implements RxSubscriber {

    private CompositeSubscription subscription = new CompositeSubscription();

    /**
     * Joins the three parts with colons, so "R1", "S5" and "42" give "R1:S5:42"; a null part
     * becomes the text "null".
     */
    public static String buildMapKey(String routeId, String stopId, String vehicleNumber) {
        return String.format(Locale.getDefault(), "%s:%s:%s", routeId, stopId, vehicleNumber);
    }

    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(subscription);
        subscription = new CompositeSubscription();
    }

    public void startPolling(DataCallback<Map<String, Integer>> cb) {
        // Only a successful completion triggers the delayed repeat; an error ends polling for good
        // and reaches cb.error.
        subscription.add(ApiClient.metraApi().getTripUpdates()
                .observeOn(Schedulers.computation())
                // re-fetch the trip updates 30 seconds after each completion
                .repeatWhen(observable -> observable.delay(30, TimeUnit.SECONDS))
                .map(tripUpdatesResponses -> {
                    Map<String, Integer> result = new HashMap<>();
                    if (tripUpdatesResponses != null) {
                        for (TripUpdatesResponse tripUpdatesResponse : tripUpdatesResponses) {
                            // A malformed response, such as one with a null tripUpdate or vehicle,
                            // throws and skips only the rest of that response; entries it already
                            // added stay, and later responses are still read.
                            try {
                                for (TripUpdatesResponse.StopTimeUpdate stopTimeUpdate : tripUpdatesResponse.tripUpdate.stopTimeUpdate) {
                                    if (stopTimeUpdate != null && stopTimeUpdate.arrival != null) {
                                        String key = buildMapKey(tripUpdatesResponse.tripUpdate.trip.routeId,
                                                stopTimeUpdate.stopId, tripUpdatesResponse.tripUpdate.vehicle.label);
                                        // A key seen again is overwritten by the later delay.
                                        result.put(key, stopTimeUpdate.arrival.delay);
                                    }
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cb::result, cb::error));
    }

    public void stopPolling() {
        unsubscribe();
    }
}
