/*
 * Finds the fare between two stops, querying off the main thread and reporting on the main thread.
 * getFare loads all stops through the database DAO and indexes them by id. It then takes the zone
 * of each of the two stops and asks the DAO for fares between those zones. The first match, or
 * null when there is none, goes to callback.result. All requests share one CompositeSubscription,
 * so unsubscribe cancels any request still in flight.
 */
package com.dorlarix.ridemetra.shared.interactor;

import android.support.annotation.NonNull;

import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.db.MetraDatabase;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.RxSubscriber;
import com.dorlarix.ridemetra.shared.util.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FareInteractor implements RxSubscriber {
  private CompositeSubscription subscription;

  public FareInteractor() {
    subscription = new CompositeSubscription();
  }

  @Override
  public void unsubscribe() {
    // Once a CompositeSubscription is unsubscribed, it cancels anything added to it afterwards. A
    // fresh one is therefore created below, so that later getFare calls still run.
    RxUtils.unsubscribeSafely(subscription);
    subscription = new CompositeSubscription();
  }

  public void getFare(@NonNull String departureId, @NonNull String destinationId,
                      @NonNull DataCallback<Fare> callback) {
    // Each call fills its own map, so a request still running never shares one with a newer call.
    final Map<String, Stop> stops = new HashMap<>();
    final MetraDatabase db = RideMetraApp.get().getDatabase();
    // fromCallable defers the stop query until subscription. Because of the subscribeOn below,
    // both DAO queries run on the io scheduler, and because of observeOn, the callbacks arrive on
    // the main thread.
    subscription.add(Observable.fromCallable(() -> db.dao().getStops())
        .doOnNext(list -> {
          for (Stop stop : list) {
            stops.put(stop.id, stop);
          }
        })
        .flatMap(__ -> {
          // If either id is missing from the stops, get returns null and reading zoneId throws.
          // That exception reaches callback.error instead of result.
          final String departureZone = stops.get(departureId).zoneId;
          final String destinationZone = stops.get(destinationId).zoneId;
          List<Fare> fares = db.dao().findFaresByOriginAndDestinationZone(departureZone,
              destinationZone);
          if (!fares.isEmpty()) {
            // When several fares match the zone pair, the first one in the order the DAO returns
            // them is used.
            return Observable.just(fares.get(0));
          } else {
            // Return a null if we don't find a matching fare. The caller should handle this
            return Observable.just((Fare) null);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback::result, callback::error));
  }
}
