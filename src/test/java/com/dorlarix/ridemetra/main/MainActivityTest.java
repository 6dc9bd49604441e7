/*
 * Checks MainActivity's shell on top of MainScreen. It covers which of the dashboard, favourites
 * and map views the bottom navigation leaves visible, and where each toolbar menu item leads. It
 * also covers how the dashboard reloads when settings return, how each rate-prompt answer is
 * stored, and how the location permission is asked for and, once granted, fills the dashboard.
 * Tests that need departures locate the device first, then call start(), which waits for the
 * dashboard's first load before any tap.
 */
package com.dorlarix.ridemetra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.AlertsActivity;
import com.dorlarix.ridemetra.settings.SettingsActivity;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** MainActivity: the bottom navigation, the toolbar menu, the rate prompt and the permission. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreen {

  @Test
  public void theBottomNavigationShowsOneViewAtATime() {
    // The fix must exist before start(), since start() waits for the dashboard's first load to
    // finish.
    locateAt(MAINST);
    start();
    // the start-up's analytics event reaches analytics
    assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("appStart")));
    View dashboard = activity.findViewById(R.id.dashboard);
    View favorites = activity.findViewById(R.id.favorites_view);
    View map = activity.findViewById(R.id.map);

    // Each selection shows its view and sets the other two to GONE, not INVISIBLE, which
    // assertShown requires.
    select(R.id.action_favorites);
    assertShown(favorites, dashboard, map);
    select(R.id.action_map);
    assertShown(map, dashboard, favorites);
    select(R.id.action_dashboard);
    assertShown(dashboard, favorites, map);

    // reselecting goes to the top
    LinearLayoutManager layout = (LinearLayoutManager) dashboard().recyclerView.getLayoutManager();
    // Scrolls to the last row, then lets the looper run so layout happens before the first visible
    // position is read.
    layout.scrollToPosition(dashboard().recyclerView.getAdapter().getItemCount() - 1);
    waitFor(() -> true);
    assertTrue(layout.findFirstVisibleItemPosition() > 0);
    // Selecting the dashboard again while it is already selected scrolls its list back to position
    // 0.
    select(R.id.action_dashboard);
    assertEquals(0, layout.findFirstVisibleItemPosition());
  }

  /**
   * Demands exact visibilities: VISIBLE for the shown view and GONE for each hidden one.
   */
  private static void assertShown(View shown, View... hidden) {
    assertEquals(View.VISIBLE, shown.getVisibility());
    for (View view : hidden) {
      assertEquals(View.GONE, view.getVisibility());
    }
  }

  @Test
  public void theToolbarMenuOpensAlertsHelpAndSettings() {
    locateAt(MAINST);
    start();

    // menu() performs the item's action straight on the toolbar menu, and the alerts screen starts
    // by a plain intent.
    menu(R.id.action_alert);
    assertEquals(AlertsActivity.class.getName(), nextStarted().getComponent().getClassName());
    menu(R.id.action_help);
    // Help opens the help_url string resource with ACTION_VIEW rather than an activity of the app.
    Intent help = nextStarted();
    assertEquals(Intent.ACTION_VIEW, help.getAction());
    assertEquals(activity.getString(R.string.help_url), help.getDataString());

    // settings return a change: inbound only
    menu(R.id.action_settings);
    // Settings start for a result, so the intent comes from the for-result queue rather than from
    // nextStarted().
    IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
    assertTrue(rows().contains("Outbound"));
    // Display position 1 is written before result code 304 is delivered. The activity then
    // reloads, after which no Outbound header remains and the first row is Inbound.
    PreferenceUtil.setDashboardDisplay(1);
    shadowOf(activity).receiveResult(settings.intent, 304, null);
    waitFor(() -> !rows().contains("Outbound"));
    assertEquals("Inbound", rows().get(0));

    // search dragged away brings the FAB back
    dashboard().fab.performClick();
    // The FAB starts search for a result. The FAB is hidden by hand and result 1215 is then
    // delivered, so the test shows that this result makes the FAB VISIBLE again.
    IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
    dashboard().fab.setVisibility(View.GONE);
    shadowOf(activity).receiveResult(search.intent, 1215, null);
    assertEquals(View.VISIBLE, dashboard().fab.getVisibility());
  }

  @Test
  public void theRatePromptRatesNeverOrLater() {
    start();
    // Later turns the prompt flag off, and after a stop and restart the dialog does not return.
    click("Later");
    assertFalse(PreferenceUtil.showRateMsg());
    controller.stop().restart();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // Clearing the default preferences brings the prompt back on the next restart, so each answer
    // is tested from a fresh state.
    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    controller.stop().restart();
    click("Rate");
    // Rate starts an intent carrying the app's store-page URI.
    assertEquals("market://details?id=com.dorlarix.ridemetra", nextStarted().getDataString());
    assertFalse(PreferenceUtil.showRateMsg());

    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    controller.stop().restart();
    click("Never");
    assertFalse(PreferenceUtil.showRateMsg());
  }

  @Test
  public void theLocationPermissionIsAskedForWithItsRationale() {
    String permission = Manifest.permission.ACCESS_FINE_LOCATION;
    // With a rationale due, start() ends on an empty dashboard and a dialog whose texts include
    // Location permission, before any request is made.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    start();
    assertTrue(dashboard().emptyView.isShown());

    assertTrue(dialogTexts().contains("Location permission"));
    // The fine-location permission is requested only after OK is tapped.
    click(activity.getString(android.R.string.ok));
    assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

    // The fix is set before the grant result is delivered by hand with request code 0, so the
    // reload finds a location.
    locateAt(MAINST);
    activity.onRequestPermissionsResult(0, new String[] {permission},
        new int[] {PackageManager.PERMISSION_GRANTED});
    // Waits for an adapter and more than one row, since row 0 is a header. Row 1 departs from
    // MAINST, the stop nearest the fix.
    waitFor(() -> dashboard().recyclerView.getAdapter() != null && rows().size() > 1);
    assertEquals("BNSF MAINST", rows().get(1));
  }
}
