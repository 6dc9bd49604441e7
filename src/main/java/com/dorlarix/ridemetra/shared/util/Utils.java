/*
 * Static helpers for Android version checks, action-bar height, location state, a fare snackbar,
 * null-tolerant sorting and comparison, and alert filtering. filterAlerts drops expired alerts,
 * optionally records the rest as seen through PreferenceUtil, and then sorts what remains by start
 * time.
 */
package com.dorlarix.ridemetra.shared.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.shared.api.model.AlertResponse;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Utils {

    /**
     * Gets the height of the device action bar in pixels.
     *
     * @param context Context of the application
     * @return The height of the action bar in pixels
     */
    public static int getActionBarHeight(Context context) {
        final TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // getDimension returns the fallback 0 when the theme lacks actionBarSize, and recycle
        // releases the TypedArray afterwards.
        int actionBarHeight = (int) ta.getDimension(0, 0);
        ta.recycle();
        return actionBarHeight;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLocationServicesEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Only enabled providers are considered. If none or only the passive provider is
        // available, location counts as off.
        String provider = lm.getBestProvider(criteria, true);
        return provider != null && !LocationManager.PASSIVE_PROVIDER.equals(provider);
    }

    public static void showFareDialog(View view,
                                      final Fare fare) {
        // The price is formatted with the device locale's default currency.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        String fareInfo = view.getContext().getString(R.string.fare_price, format.format(fare.price));
        final Snackbar snackbar = Snackbar.make(view, fareInfo, Snackbar.LENGTH_INDEFINITE);
        // An indefinite snackbar stays on screen until its OK action dismisses it.
        snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss());
        snackbar.show();
    }

    /**
     * The list is raw, so its elements must be mutually Comparable. A null list is skipped, and
     * any exception thrown by the sort, such as ClassCastException, is swallowed.
     */
    public static void sortSafely(List list) {
        try {
            if (list != null) {
                Collections.sort(list);
            }
        } catch (Exception e) {
            // Leave the list unsorted
        }
    }

    /**
     * Drops expired alerts and those already recorded as shown, without recording anything new.
     */
    public static void filterNewAlerts(List<AlertResponse> items) {
        filterAlerts(items, false, false);
    }

    /**
     * Records every unexpired alert as shown and keeps them all, removing only expired ones.
     */
    public static void trackAndFilterAlerts(List<AlertResponse> items) {
        filterAlerts(items, true, true);
    }

    private static void filterAlerts(List<AlertResponse> items, boolean track, boolean showViewedAlerts) {
        ISO8601DateFormat df = new ISO8601DateFormat();
        Calendar now = Calendar.getInstance();

        Iterator<AlertResponse> it = items.iterator();

        while (it.hasNext()) {
            // Any exception while reading or parsing an alert leaves it in the list, neither
            // removed nor tracked.
            try {
                Calendar endCal = (Calendar) now.clone();
                AlertResponse alert = it.next();
                // The end comes from the first active period's end.low in ISO 8601, and an alert
                // whose end is before now is removed.
                endCal.setTime(df.parse(alert.alert.activePeriod.get(0).end.low));
                if (endCal.before(now)) {
                    it.remove();
                    continue;
                }

                if (track) {
                    // Tracking runs before the viewed check, so on the tracking path a new alert
                    // is recorded and still kept.
                    PreferenceUtil.addAlert(alert.id);
                }

                if (!showViewedAlerts && PreferenceUtil.hasShownAlert(alert.id)) {
                    it.remove();
                }
            } catch (Exception e) {
            }
        }

        // Sorts ascending, so alerts with the earliest start come first.
        Collections.sort(items, new Comparator<AlertResponse>() {
            Calendar now = Calendar.getInstance();

            @SuppressWarnings("ConstantConditions")
            @Override
            public int compare(AlertResponse first, AlertResponse second) {
                // A start that is missing or fails to parse counts as the latest time, so such an
                // alert sorts after those with a start and the ordering stays consistent.
                Calendar e1 = (Calendar) now.clone();
                e1.setTimeInMillis(Long.MAX_VALUE);
                Calendar e2 = (Calendar) now.clone();
                e2.setTimeInMillis(Long.MAX_VALUE);

                try {
                    e1.setTime(df.parse(first.alert.activePeriod.get(0).start.low));
                } catch (Exception ignored) {
                }

                try {
                    e2.setTime(df.parse(second.alert.activePeriod.get(0).start.low));
                } catch (Exception ignored) {
                }

                return e1.compareTo(e2);
            }
        });
    }

    /**
     * A null string sorts before a non-null one and two nulls are equal. Otherwise the comparison
     * ignores case, so "abc" against "ABD" is negative.
     */
    public static int compareToSafely(String one, String two) {
        if (one == null ^ two == null) {
            return (one == null) ? -1 : 1;
        }

        return (one == null) ? 0 : one.compareToIgnoreCase(two);
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return null != collection && !collection.isEmpty();
    }
}
