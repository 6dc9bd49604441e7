/*
 * Loads the route and stop tables from the local database into maps keyed by ID, then fetches
 * alerts from the API and delivers them to a callback on the main thread. A separate polling loop
 * refetches only the alerts every 30 seconds and does not refresh the maps. Both loads keep their
 * subscriptions so that unsubscribe can cancel them.
 */
package com.dorlarix.ridemetra.alerts.interactor;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.api.ApiClient;
import com.dorlarix.ridemetra.shared.api.model.AlertResponse;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Retrieves routes, stops and alerts, and polls for alert updates.
 *
 * @see RxSubscriber
 */
public class AlertsInteractor implements RxSubscriber {
    private final ObjectMapper mapper;
    private Map<String, Route> routes;
    private Map<String, Stop> stops;

    private Subscription getAlertsSubscription;
    private Subscription pollSubscription;

    public AlertsInteractor() {
        mapper = new ObjectMapper();
        // Unknown JSON properties are ignored instead of failing deserialization.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        routes = new HashMap<>();
        stops = new HashMap<>();
    }

    @Override
    public void unsubscribe() {
        RxUtils.unsubscribeSafely(pollSubscription);
        RxUtils.unsubscribeSafely(getAlertsSubscription);
    }

    /**
     * Returns the current map; each getAlerts call swaps in a new one, so a reference taken
     * earlier keeps the old entries.
     */
    public Map<String, Route> getRoutes() {
        return routes;
    }

    public Map<String, Stop> getStops() {
        return stops;
    }

    /**
     * A single alerts fetch with no database work, which polling repeats.
     */
    private Observable<List<AlertResponse>> getAlerts() {
        return ApiClient.metraApi()
                .getAlerts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void getAlerts(DataCollectionCallback<AlertResponse> callback) {
        // An earlier load still running is cancelled, so it no longer fills the maps.
        RxUtils.unsubscribeSafely(getAlertsSubscription);

        // New maps rather than cleared ones, so maps handed out earlier are left unchanged while
        // these fill on the IO thread.
        routes = new HashMap<>();
        stops = new HashMap<>();

        // cache the routes
        Observable<List<AlertResponse>> observable = Observable.fromCallable(
                () -> RideMetraApp.get().getDatabase().dao().getRoutes())
                .doOnNext(routes -> {
                    for (Route route : routes) {
                        // The lambda parameter shadows the field, hence this.routes.
                        this.routes.put(route.routeId, route);
                    }
                })
                // cache the stops
                .flatMap(__ -> Observable.fromCallable(
                        () -> RideMetraApp.get().getDatabase().dao().getStops()))
                .doOnNext(stops -> {
                    for (Stop stop : stops) {
                        this.stops.put(stop.id, stop);
                    }
                })
                // actually get the alerts
                .flatMap(__ -> ApiClient.metraApi().getAlerts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        getAlertsSubscription = observable.subscribe(o -> callback.result(o),
                o -> callback.error(o));
    }

    public void startPolling(DataCollectionCallback<AlertResponse> callback) {
        RxUtils.unsubscribeSafely(pollSubscription);

        // repeatWhen resubscribes 30 seconds after each fetch completes; an error ends the loop
        // and reaches the callback, and polling stays stopped until startPolling is called again.
        Observable<List<AlertResponse>> observable =
                getAlerts().repeatWhen(completions -> completions.delay(30, TimeUnit.SECONDS));

        pollSubscription = observable.subscribe(o -> callback.result(o),
                o -> callback.error(o));
    }

    public void stopPolling() {
        RxUtils.unsubscribeSafely(pollSubscription);
    }
}
