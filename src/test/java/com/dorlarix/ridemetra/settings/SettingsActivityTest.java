/*
 * Drives SettingsActivity under Robolectric through the views a user touches: each switch or row
 * is clicked, then the saved PreferenceUtil value or the dialog it opened is checked. The first
 * test changes settings, opens the licence and about dialogs and leaves with the close button. The
 * second leaves by collapsing the bottom sheet with nothing changed, and the two expect different
 * result codes.
 */
package com.dorlarix.ridemetra.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dorlarix.ridemetra.Screens.await;
import static com.dorlarix.ridemetra.Screens.find;
import static com.dorlarix.ridemetra.Screens.sheet;
import static com.dorlarix.ridemetra.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens settings as the main screen's toolbar menu does. */
    private static Activity open() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test clicks them.
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    /** Taps the row that reads the given text and returns the dialog it opens. */
    private static AlertDialog tap(Activity activity, int text) {
        shown(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
        await(() -> true);
        // The most recently shown dialog; the cast holds only where the tapped row opens an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsAreSavedShownAndClosingReturns304() {
        Activity activity = open();
        View root = activity.getWindow().getDecorView();
        assertNotNull(shown(root, "Version 5.1.4 (525)"));

        activity.findViewById(R.id.show_favorites_only_switch).performClick();
        assertTrue(PreferenceUtil.showFavoritesOnlyInDashboard());

        AlertDialog display = tap(activity, R.string.settings_configure_dashboard);
        assertEquals(activity.getString(R.string.inbound), display.getListView().getItemAtPosition(1));
        // Clicking list position 1, the row just checked to read the inbound label, stores
        // DashboardDisplay.INBOUND.
        display.getListView().performItemClick(null, 1, 1);
        assertEquals(PreferenceUtil.DashboardDisplay.INBOUND, PreferenceUtil.getDashboardDisplay());

        WebView licences = find(tap(activity, R.string.open_source_licenses).getWindow().getDecorView(),
                v -> v instanceof WebView);
        // The licences dialog shows a WebView loaded from the app's assets.
        assertEquals("file:///android_asset/licenses.html", shadowOf(licences).getLastLoadedUrl());

        assertNotNull(shown(tap(activity, R.string.label_about).getWindow().getDecorView(),
                activity.getString(R.string.about_msg)));

        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        // After settings were changed, closing finishes with result code 304, where the second
        // test expects RESULT_CANCELED when nothing changed.
        assertEquals(304, shadowOf(activity).getResultCode());
    }

    @Test
    public void draggingTheSheetDownClosesWithNoResultWhenNothingChanged() {
        Activity activity = open();
        // The state is set in code in place of a drag; the activity finishes on its own, so the
        // test waits for isFinishing.
        BottomSheetBehavior.from(sheet(activity)).setState(BottomSheetBehavior.STATE_COLLAPSED);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
