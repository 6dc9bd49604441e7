/*
 * Retrofit interface for the two real-time feeds: a GET on tripUpdates and a GET on alerts, each
 * resolved against the building Retrofit instance's base URL and each giving an RxJava 1
 * Observable of the parsed list.
 */
package com.dorlarix.ridemetra.shared.api;

import com.dorlarix.ridemetra.shared.api.model.AlertResponse;
import com.dorlarix.ridemetra.shared.api.model.TripUpdatesResponse;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface Api {
  @GET("tripUpdates")
  Observable<List<TripUpdatesResponse>> getTripUpdates();

  @GET("alerts")
  Observable<List<AlertResponse>> getAlerts();
}
