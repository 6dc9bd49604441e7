package com.dorlarix.ridemetra.shared.api;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the {@link Api} once, against the feed base URL setting (R.string.feed_base_url). Gson
 * fills the responses, whose nested classes are not static.
 */
public class ApiClient {
  private static Api metraApi;

  public static synchronized Api metraApi() {
    if (metraApi == null) {
      metraApi = new Retrofit.Builder()
          .baseUrl(RideMetraApp.get().getString(R.string.feed_base_url))
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
          .build()
          .create(Api.class);
    }
    return metraApi;
  }

  private ApiClient() {}
}
