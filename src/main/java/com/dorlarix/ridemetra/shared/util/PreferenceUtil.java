/*
 * Reads and writes app settings in the default SharedPreferences, all through static methods.
 * Favorites are kept as one string set under a single key, with each entry joining route,
 * departure stop, destination stop and direction by colons. Add, remove and lookup build that same
 * string and compare whole entries, while getFavoriteField, getFavoriteModels and
 * findDestinationStopId split entries back apart by position. Alert ids are stored as their own
 * boolean keys in the same preferences. Every write uses apply, so later reads see it in memory
 * straight away.
 */
package com.dorlarix.ridemetra.shared.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.model.Favorite;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stores app preferences
 */
public class PreferenceUtil {
    private static final String DB_VERSION = "db_version";
    private static final String LAST_UPDATED = "last_updated";
    private static final String SELECTED_ROUTE = "selected_route";
    private static final String DASHBOARD_DISPLAY = "dashboard_item_to_show";
    private static final String RATE_MSG_NEXT_SHOW_DATE = "rate_msg_next_show_date";
    private static final String FAVORITE_TRIP = "favorite_trip";
    /**
     * Ids must not contain this character, because entries are split on it and each field is
     * picked out by its position.
     */
    private static final String FAVORITE_DELIMITER = ":";
    private static final String SHOW_FAVORITES_ONLY = "show_favorites_only";
    private static final String SHOW_NO_LOCATION_WARNING = "show_no_location_warning";
    private static final String SHOW_TAP_MORE_MSG = "show_tap_more_msg";
    private static final String SHOW_FAV_TIP_MSG = "show_fav_tip_msg";
    private static final String SHOW_RATE_MSG = "show_rate_msg";

    public static void updateDbVersion(int versionCode) {
        getPrefs().edit().putInt(DB_VERSION, versionCode).apply();
    }

    public static boolean shouldUpdateDb() {
        int oldVersion = getPrefs().getInt(DB_VERSION, 0);
        // Any stored version below 525 asks for an update, including the 0 default before
        // updateDbVersion is first called; for example, stored 524 gives true and stored 525 gives
        // false.
        int newVersion = 525;
        return oldVersion < newVersion;
    }

    public static void updateLastUpdated() {
        Calendar now = Calendar.getInstance();
        // Stores the current epoch time plus 30000 ms, so the saved value lies 30 seconds after
        // the moment of the call.
        long lastUpdatedTime = now.getTimeInMillis() + 30000L;
        getPrefs().edit().putLong(LAST_UPDATED, lastUpdatedTime).apply();
    }

    public static DashboardDisplay getDashboardDisplay() {
        int index = getPrefs().getInt(DASHBOARD_DISPLAY, DashboardDisplay.BOTH.ordinal());

        // Maps stored index 0 to OUTBOUND and 1 to INBOUND. Everything else gives BOTH, including
        // the default of BOTH's ordinal 2 when nothing is stored.
        switch (index) {
            case 0:
                return DashboardDisplay.OUTBOUND;
            case 1:
                return DashboardDisplay.INBOUND;
            case 2:
            default:
                return DashboardDisplay.BOTH;
        }
    }

    /**
     * The raw int is stored without a range check, and a value outside 0 to 2 reads back as BOTH
     * from getDashboardDisplay.
     */
    public static void setDashboardDisplay(int index) {
        getPrefs()
                .edit()
                .putInt(DASHBOARD_DISPLAY, index)
                .apply();
    }

    /**
     * Returns the stored int unchanged, or 2 when nothing is stored.
     */
    public static int getDashboardDisplayOrdinal() {
        return getPrefs()
                .getInt(DASHBOARD_DISPLAY, PreferenceUtil.DashboardDisplay.BOTH.ordinal());
    }

    public static boolean showNoLocationWarning() {
        return getPrefs().getBoolean(SHOW_NO_LOCATION_WARNING, true);
    }

    public static void neverShowNoLocationWarning() {
        getPrefs().edit().putBoolean(SHOW_NO_LOCATION_WARNING, false).apply();
    }

    public static boolean shouldAutoExpandFirstItem() {
        // Shares the tap-more flag, so neverShowTapMoreMsg also turns off auto-expansion.
        return showTapMoreMessage();
    }

    public static boolean showTapMoreMessage() {
        return getPrefs().getBoolean(SHOW_TAP_MORE_MSG, true);
    }

    public static void updateRateNextShowDate() {
        Calendar c = Calendar.getInstance();
        // Pushes the next prompt 45 days past the current moment.
        c.add(Calendar.DATE, 45);
        getPrefs().edit().putLong(RATE_MSG_NEXT_SHOW_DATE, c.getTimeInMillis()).apply();
    }

    public static boolean showRateMsg() {
        boolean result = getPrefs().getBoolean(SHOW_RATE_MSG, true);
        Calendar now = Calendar.getInstance();
        Calendar january23 = Calendar.getInstance();
        january23.set(Calendar.YEAR, 2017);
        january23.set(Calendar.MONTH, 0);
        january23.set(Calendar.DAY_OF_MONTH, 23);
        // With no stored date, the fallback is the fixed day built just above, so only the
        // SHOW_RATE_MSG flag decides once the clock is past that day.
        long nextShowDate = getPrefs().getLong(RATE_MSG_NEXT_SHOW_DATE, january23.getTimeInMillis());
        // True only while the never-show flag is unset and the current time has reached the
        // next-show date.
        return result && now.getTimeInMillis() >= nextShowDate;
    }

    public static void neverShowRateMsg() {
        getPrefs().edit().putBoolean(SHOW_RATE_MSG, false).apply();
    }

    public static boolean showFavoriteTipMessage() {
        return getPrefs().getBoolean(SHOW_FAV_TIP_MSG, true);
    }

    public static void neverShowTapMoreMsg() {
        getPrefs().edit().putBoolean(SHOW_TAP_MORE_MSG, false).apply();
    }

    public static void neverShowFavTipeMsg() {
        getPrefs().edit().putBoolean(SHOW_FAV_TIP_MSG, false).apply();
    }

    public static boolean showFavoritesOnlyInDashboard() {
        return getPrefs().getBoolean(SHOW_FAVORITES_ONLY, false);
    }

    public static void setShowFavoritesOnlyInDashboard(boolean showFavoritesOnly) {
        getPrefs().edit().putBoolean(SHOW_FAVORITES_ONLY, showFavoritesOnly).apply();
    }

    public static String getSelectedRoute() {
        return getPrefs().getString(SELECTED_ROUTE, Constants.DEFAULT_ROUTE_ID);
    }

    public static void setSelectedRoute(String routeId) {
        getPrefs().edit().putString(SELECTED_ROUTE, routeId).apply();
    }

    public static void addFavorite(final String routeId,
                                   final String departureStopId,
                                   final String destinationStopId,
                                   final int directionId) {
        // For example, route BNSF, stops 12 and 34 and direction 1 give "BNSF:12:34:1".
        String value =
                buildFavoriteValue(routeId, departureStopId, destinationStopId, directionId);
        Set<String> favorites = getFavorites();

        // The default from getFavorites is Collections.emptySet, which cannot be added to, so an
        // empty result is swapped for a fresh HashSet.
        if (Utils.isEmpty(favorites)) {
            favorites = new HashSet<>();
        }

        // Adding an entry that is already saved leaves the set unchanged.
        favorites.add(value);
        updateFavorites(favorites);

        // The analytics event fires after the write, even when the entry was already present.
        new AnalyticsManager().addedFavorite();
    }

    public static boolean removeFavorite(final String routeId,
                                         final String departureStopId,
                                         final String destinationStopId,
                                         final int directionId) {
        String value = buildFavoriteValue(routeId, departureStopId, destinationStopId, directionId);
        Set<String> favorites = getFavorites();

        // Returns false only when no favorites are stored at all.
        if (Utils.isEmpty(favorites)) {
            return false;
        }

        // Removing an entry that is absent is a no-op, yet the set is still rewritten and true is
        // returned.
        favorites.remove(value);

        updateFavorites(favorites);

        new AnalyticsManager().removedFavorite();

        return true;
    }

    public static boolean isFavorite(final String routeId,
                                     final String departureStopId,
                                     final String destinationStopId,
                                     final int directionId) {
        Set<String> favorites = getFavorites();
        String value = buildFavoriteValue(routeId, departureStopId, destinationStopId, directionId);
        // An exact whole-string match, so the same stops with a different direction do not count.
        return favorites.contains(value);
    }

    public static Set<String> getFavoriteField(final FavoriteField field) {
        Set<String> favorites = getFavorites();
        Set<String> result = new HashSet<>();

        for (String s : favorites) {
            String[] split = s.split(FAVORITE_DELIMITER);
            // Uses the enum ordinal as the split index (ROUTE 0, DEPARTURE_STOP_ID 1,
            // DESTINATION_STOP_ID 2), and duplicate ids collapse; two favorites leaving stop 12
            // yield one "12".
            result.add(split[field.ordinal()]);
        }

        return result;
    }

    @NonNull
    public static List<Favorite> getFavoriteModels() {
        Set<String> favs = getPrefs().getStringSet(FAVORITE_TRIP, Collections.emptySet());
        final List<Favorite> favorites = new ArrayList<>(favs.size());

        for (String s : favs) {
            // Each entry must have four parts with a numeric fourth part, otherwise
            // Integer.parseInt throws. The list order follows set iteration, not the order of
            // insertion.
            String[] parts = s.split(FAVORITE_DELIMITER);
            favorites.add(
                    new Favorite(parts[0], parts[1], parts[2], Integer.parseInt(parts[3])));
        }

        return favorites;
    }

    public static String findDestinationStopId(List<Schedule> schedules,
                                        String routeId,
                                        String departureId) {
        Set<String> favorites = getFavorites();

        for (String favorite : favorites) {
            // This is a prefix test that ends with the delimiter, so "BNSF:12:" does not match an
            // entry for departure stop "123".
            if (!favorite.startsWith(buildFavoriteSegments(routeId, departureId) + FAVORITE_DELIMITER)) {
                continue;
            }

            // Takes the destination from each favorite that matches the route and departure, then
            // checks it against the schedule list in list order.
            final String destinationStopId = favorite.split(FAVORITE_DELIMITER)[2];
            boolean foundDepartureStop = false;

            // Once the departure stop has been seen, a later or same item with the destination id
            // matches. For stops [10, 12, 34] and favorite "BNSF:12:34:1", the result is "34". If
            // 34 came before 12, this favorite is skipped and the next one is tried.
            for (Schedule item : schedules) {
                if (item.stopId.equals(departureId)) {
                    foundDepartureStop = true;
                }

                if (foundDepartureStop && item.stopId.equals(destinationStopId)) {
                    return item.stopId;
                }
            }
        }

        // An empty string means that no favorite destination follows the departure stop in these
        // schedules.
        return "";
    }

    static boolean hasShownAlert(String alertId) {
        // The alert id itself is the preference key, and it defaults to false when never recorded.
        return getPrefs().getBoolean(alertId, false);
    }

    static void addAlert(String alertId) {
        boolean hasShown = hasShownAlert(alertId);
        if (!hasShown) {
            // Writes only the first time an id is seen, and later calls leave the stored true as
            // it is.
            getPrefs().edit().putBoolean(alertId, true).apply();
        }
    }

    // Prevent instantiation
    private PreferenceUtil() {
    }

    @NonNull
    private static Set<String> getFavorites() {
        // Never null; an empty immutable set is returned when nothing is stored.
        return getPrefs().getStringSet(FAVORITE_TRIP, Collections.emptySet());
    }

    private static String buildFavoriteSegments(String routeId, String departureStopId) {
        // Produces "route:departure", which findDestinationStopId extends with a trailing
        // delimiter to make its prefix.
        return String.format(
                Locale.getDefault(),
                "%s%s%s",
                routeId,
                FAVORITE_DELIMITER,
                departureStopId);
    }

    private static void updateFavorites(Set<String> set) {
        // Remove the stored set first, then write the new one
        getPrefs().edit().remove(FAVORITE_TRIP).apply();
        getPrefs().edit().putStringSet(FAVORITE_TRIP, set).apply();
    }

    private static SharedPreferences getPrefs() {
        // Resolves the default preferences from the application object on every call.
        return PreferenceManager.getDefaultSharedPreferences(RideMetraApp.get());
    }

    private static String buildFavoriteValue(String routeId, String departureStopId,
                                             String destinationStopId,
                                             int directionId) {
        // Uses the same field order and delimiter that the split-based readers expect.
        return String.format(
                Locale.getDefault(),
                "%s%s%s%s%s%s%d",
                routeId,
                FAVORITE_DELIMITER,
                departureStopId,
                FAVORITE_DELIMITER,
                destinationStopId,
                FAVORITE_DELIMITER,
                directionId);
    }

    /**
     * Ordinals must stay aligned with the positions of the stored entry fields; direction has no
     * entry here.
     */
    public enum FavoriteField {
        ROUTE,
        DEPARTURE_STOP_ID,
        DESTINATION_STOP_ID,
    }

    /**
     * BOTH's ordinal is the default for the dashboard setting.
     */
    public enum DashboardDisplay {
        INBOUND,
        OUTBOUND,
        BOTH
    }
}
