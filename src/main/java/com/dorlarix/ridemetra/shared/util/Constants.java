/*
 * Shared request and result codes, a notification channel id and the route used when none is
 * selected.
 */
package com.dorlarix.ridemetra.shared.util;

public class Constants {
    public static final int SETTINGS_RESULT_REQUEST = 1;
    public static final int SEARCH_RESULT_REQUEST = 2;
    public static final int RESULT_DATA_CHANGED = 304;
    public static final int RESULT_DRAG_DISMISSED = 1215;
    public static final String DEFAULT_CHANNEL_ID = "ride_metra_default_channel_304";
    /**
     * Fallback returned by PreferenceUtil.getSelectedRoute when no route is stored.
     */
    public static final String DEFAULT_ROUTE_ID = "BNSF";

    // Prevent instantiation
    private Constants() {}
}
