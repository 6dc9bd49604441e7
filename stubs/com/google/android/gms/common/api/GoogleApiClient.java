/*
 * Stand-in for the Google Play services API client (a device service, not rebuilt here): connect()
 * connects at once and reports onConnected to the callbacks. Its only API is location, which
 * hands on to the platform LocationManager (see FusedLocationProviderApi).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
  private final Context context;
  private final List<ConnectionCallbacks> connectionCallbacks;
  private boolean connected;

  GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
    this.context = context;
    this.connectionCallbacks = connectionCallbacks;
  }

  /** The context it was built with; the location stand-in gets its LocationManager from it. */
  public Context getContext() {
    return context;
  }

  public void connect() {
    if (connected) return;
    connected = true;
    for (ConnectionCallbacks callbacks : connectionCallbacks) {
      callbacks.onConnected(null);
    }
  }

  public void disconnect() {
    connected = false;
  }

  public boolean isConnected() {
    return connected;
  }

  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public static class Builder {
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

    public Builder(Context context) {
      this.context = context;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
      connectionCallbacks.add(callbacks);
      return this;
    }

    /** Location is the only API here, so the one named is not kept. */
    public Builder addApi(Api api) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(context, connectionCallbacks);
    }
  }
}
