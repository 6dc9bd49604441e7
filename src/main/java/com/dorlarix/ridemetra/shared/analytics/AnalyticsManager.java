/*
 * Sends every user-interface and timing event to two analytics back ends at once, Firebase
 * Analytics and Crashlytics Answers. Each public method makes one Firebase logEvent call and one
 * Answers logCustom call under the same event name string, so the two tools count the same events.
 * Events with details put the same keys and values into a Bundle for Firebase and into custom
 * attributes for Answers. Events without details send an empty Bundle. The only state is the two
 * SDK handles, fetched once in the constructor and reused for every event.
 */
package com.dorlarix.ridemetra.shared.analytics;

import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlarix.ridemetra.RideMetraApp;

public class AnalyticsManager {
  /**
   * Reports are keyed by these string values, not by the constant names, so changing a value
   * starts a new event name in both tools.
   */
  private static final String PERFORMED_SEARCH = "performedSearch";
  private static final String SEARCH_COMPLETED = "searchCompleted";
  private static final String CHANGED_ROUTE = "changedRoute";
  /**
   * The value differs from the constant name, so dashboard timing appears in reports as
   * dashboardFetchDuration.
   */
  private static final String DASHBOARD_LOAD_DURATION = "dashboardFetchDuration";
  /**
   * Search timing likewise appears as searchFetchDuration.
   */
  private static final String SEARCH_LOAD_DURATION = "searchFetchDuration";
  private static final String APP_START = "appStart";
  private static final String MAP_STATION_CLICKED = "mapStationClicked";
  private static final String FAVORITE_SEARCHED = "favoriteSearched";
  private static final String OPENED_SEARCH = "openedSearch";
  private static final String OPENED_ALERTS_FROM_SNACKBAR = "openedAlertsFromSnackbar";
  private static final String OPENED_ALERTS = "openedAlerts";
  private static final String OPENED_SETTINGS = "openedSettings";
  private static final String OPENED_HELP = "openedHelp";
  private static final String ENABLED_SHOW_FAVORITES_ONLY = "enabledShowFavoritesOnly";
  private static final String EXPANDED_DASHBOARD_ITEM = "expandedDashboardItem";
  private static final String COLLAPSED_DASHBOARD_ITEM = "collapsedDashboardItem";
  private static final String REMOVED_FAVORITE = "removedFavorite";
  private static final String ADDED_FAVORITE = "addedFavorite";
  /**
   * This is the event name that tappedMapsActionButton sends.
   */
  private static final String TAPPED_MAPS = "tappedMaps";
  private static final String TAPPED_SHOW_MORE_TRIP_SCHEDULES = "tappedShowMoreTripSchedules";
  private static final String TAPPED_SHOW_MORE_STOPS = "tappedShowMoreStops";
  private static final String MANUALLY_REFRESHED = "manuallyRefreshed";

  /**
   * Both handles are set once in the constructor and shared by every logging method, so each event
   * costs no further lookup.
   */
  private final FirebaseAnalytics firebaseAnalytics;
  private final Answers answers;

  /**
   * The Context that FirebaseAnalytics.getInstance needs comes from RideMetraApp.get(), so
   * construction depends on that call returning the application object.
   */
  public AnalyticsManager() {
    this.firebaseAnalytics = FirebaseAnalytics.getInstance(RideMetraApp.get());
    this.answers = Answers.getInstance();
  }

  public void appStart() {
    // An empty Bundle gives Firebase an event with no parameters, which matches the Answers event
    // that has no attributes.
    firebaseAnalytics.logEvent(APP_START, new Bundle());
    answers.logCustom(new CustomEvent(APP_START));
  }

  public void changedRoute(String routeId) {
    // The key is route_id here, while the search events use routeId, so reports treat them as two
    // different parameters.
    final String routeKey = "route_id";
    Bundle bundle = new Bundle();
    bundle.putString(routeKey, routeId);
    firebaseAnalytics.logEvent(CHANGED_ROUTE, bundle);
    answers.logCustom(new CustomEvent(CHANGED_ROUTE).putCustomAttribute(routeKey, routeId));
  }

  public void performedSearch(final String routeId, final String departureId, final String destinationId) {
    searched(PERFORMED_SEARCH, routeId, departureId, destinationId);
  }

  public void searchCompleted(final String routeId, final String departureId, final String destinationId) {
    searched(SEARCH_COMPLETED, routeId, departureId, destinationId);
  }

  /**
   * This is the shared body of performedSearch and searchCompleted. Only the event name differs,
   * so both events carry the same three keys and values in both tools.
   */
  private void searched(String event, final String routeId, final String departureId, final String destinationId) {
    final String routeIdKey = "routeId";
    final String departureIdKey = "departureId";
    final String destinationIdKey = "destinationId";
    Bundle bundle = new Bundle();
    bundle.putString(routeIdKey, routeId);
    bundle.putString(departureIdKey, departureId);
    bundle.putString(destinationIdKey, destinationId);
    firebaseAnalytics.logEvent(event, bundle);
    answers.logCustom(new CustomEvent(event)
        .putCustomAttribute(routeIdKey, routeId)
        .putCustomAttribute(departureIdKey, departureId)
        .putCustomAttribute(destinationIdKey, destinationId));
  }

  public void dashboardLoadDuration(String duration) {
    // The duration is forwarded as the caller's string, and no unit or formatting is applied here.
    final String durationKey = "duration";
    Bundle dashboardLoadDuration = new Bundle();
    dashboardLoadDuration.putString(durationKey, duration);
    firebaseAnalytics.logEvent(DASHBOARD_LOAD_DURATION, dashboardLoadDuration);
    answers.logCustom(new CustomEvent(DASHBOARD_LOAD_DURATION).putCustomAttribute(durationKey,
        duration));
  }

  /**
   * This mirrors dashboardLoadDuration with the same duration key, so the two timings are told
   * apart only by their event names.
   */
  public void searchLoadDuration(String duration) {
    final String durationKey = "duration";
    Bundle searchLoadDuration = new Bundle();
    searchLoadDuration.putString(durationKey, duration);
    firebaseAnalytics.logEvent(SEARCH_LOAD_DURATION, searchLoadDuration);
    answers.logCustom(new CustomEvent(SEARCH_LOAD_DURATION).putCustomAttribute(durationKey,
        duration));
  }

  public void mapStationClicked(String departureId) {
    final String departureIdKey = "departureId";
    Bundle mapStationClicked = new Bundle();
    mapStationClicked.putString(departureIdKey, departureId);
    firebaseAnalytics.logEvent(MAP_STATION_CLICKED, mapStationClicked);
    answers.logCustom(new CustomEvent(MAP_STATION_CLICKED).putCustomAttribute(departureIdKey,
        departureId));
  }

  /**
   * This sends the same three keys as searched() does, but under its own event name.
   */
  public void favoriteSearched(String routeId, String departureId, String destinationId) {
    final String routeIdKey = "routeId";
    final String departureIdKey = "departureId";
    final String destinationIdKey = "destinationId";
    Bundle favoriteSearched = new Bundle();
    favoriteSearched.putString(routeIdKey, routeId);
    favoriteSearched.putString(departureIdKey, departureId);
    favoriteSearched.putString(destinationIdKey, destinationId);
    firebaseAnalytics.logEvent(FAVORITE_SEARCHED, favoriteSearched);
    answers.logCustom(new CustomEvent(FAVORITE_SEARCHED)
        .putCustomAttribute(routeIdKey, routeId)
        .putCustomAttribute(departureIdKey, departureId)
        .putCustomAttribute(destinationIdKey, destinationId));
  }

  /**
   * This method and the ones below log a bare event name with no parameters to both tools.
   */
  public void openedSearch() {
    firebaseAnalytics.logEvent(OPENED_SEARCH, new Bundle());
    answers.logCustom(new CustomEvent(OPENED_SEARCH));
  }

  public void openedAlerts() {
    firebaseAnalytics.logEvent(OPENED_ALERTS, new Bundle());
    answers.logCustom(new CustomEvent(OPENED_ALERTS));
  }

  public void openedAlertsFromSnackbar() {
    firebaseAnalytics.logEvent(OPENED_ALERTS_FROM_SNACKBAR, new Bundle());
    answers.logCustom(new CustomEvent(OPENED_ALERTS_FROM_SNACKBAR));
  }

  public void openedSettings() {
    firebaseAnalytics.logEvent(OPENED_SETTINGS, new Bundle());
    answers.logCustom(new CustomEvent(OPENED_SETTINGS));
  }

  public void openedHelp() {
    firebaseAnalytics.logEvent(OPENED_HELP, new Bundle());
    answers.logCustom(new CustomEvent(OPENED_HELP));
  }

  public void enabledShowFavoritesOnly() {
    firebaseAnalytics.logEvent(ENABLED_SHOW_FAVORITES_ONLY, new Bundle());
    answers.logCustom(new CustomEvent(ENABLED_SHOW_FAVORITES_ONLY));
  }

  public void expandedDashboardItem() {
    firebaseAnalytics.logEvent(EXPANDED_DASHBOARD_ITEM, new Bundle());
    answers.logCustom(new CustomEvent(EXPANDED_DASHBOARD_ITEM));
  }

  public void collapsedDashboardItem() {
    firebaseAnalytics.logEvent(COLLAPSED_DASHBOARD_ITEM, new Bundle());
    answers.logCustom(new CustomEvent(COLLAPSED_DASHBOARD_ITEM));
  }

  public void removedFavorite() {
    firebaseAnalytics.logEvent(REMOVED_FAVORITE, new Bundle());
    answers.logCustom(new CustomEvent(REMOVED_FAVORITE));
  }

  public void addedFavorite() {
    firebaseAnalytics.logEvent(ADDED_FAVORITE, new Bundle());
    answers.logCustom(new CustomEvent(ADDED_FAVORITE));
  }

  public void tappedMapsActionButton() {
    firebaseAnalytics.logEvent(TAPPED_MAPS, new Bundle());
    answers.logCustom(new CustomEvent(TAPPED_MAPS));
  }

  public void tappedShowMoreTripSchedulesActionButton() {
    firebaseAnalytics.logEvent(TAPPED_SHOW_MORE_TRIP_SCHEDULES, new Bundle());
    answers.logCustom(new CustomEvent(TAPPED_SHOW_MORE_TRIP_SCHEDULES));
  }

  public void tappedShowMoreStopsActionButton() {
    firebaseAnalytics.logEvent(TAPPED_SHOW_MORE_STOPS, new Bundle());
    answers.logCustom(new CustomEvent(TAPPED_SHOW_MORE_STOPS));
  }

  public void manuallyRefreshed() {
    firebaseAnalytics.logEvent(MANUALLY_REFRESHED, new Bundle());
    answers.logCustom(new CustomEvent(MANUALLY_REFRESHED));
  }
}
