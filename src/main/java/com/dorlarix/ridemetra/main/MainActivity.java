/*
 * Hosts three bottom-navigation screens (dashboard, map and favorites) and forwards the activity's
 * lifecycle events to the dashboard and map views. The activeView field records the selected
 * screen. Selection changes fade the screens in and out, and the map is paused whenever it is not
 * shown. On API 23 and above it asks for fine location at creation, and a grant that arrives while
 * the dashboard is active requests a location and recenters the map. Results from Settings or
 * search reload the dashboard, and a rate prompt may appear on each start.
 */
package com.dorlarix.ridemetra.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.AlertsActivity;
import com.dorlarix.ridemetra.databinding.ActivityMainBinding;
import com.dorlarix.ridemetra.main.dashboard.view.DashboardView;
import com.dorlarix.ridemetra.main.favorites.view.FavoritesView;
import com.dorlarix.ridemetra.main.map.view.MapView;
import com.dorlarix.ridemetra.settings.SettingsActivity;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.util.Constants;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.Utils;
import com.dorlarix.ridemetra.shared.util.ViewUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity
    implements BottomNavigation.OnMenuItemSelectionListener {

  static {
    // Runs once when the class loads, so it takes effect before any layout of this activity is
    // inflated.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Static, so any Activity can share the same toolbar menu. Each recognised item starts an
   * activity and logs an analytics event. Unknown items return false so the toolbar does not treat
   * them as handled. Settings is started for a result, which only this activity's onActivityResult
   * acts on.
   */
  public static void setupToolbar(Activity activity, AnalyticsManager analyticsManager, Toolbar toolbar) {

    toolbar.inflateMenu(R.menu.menu_dashboard);

    toolbar.setOnMenuItemClickListener(item -> {
      boolean handled = true;

      switch (item.getItemId()) {
        case R.id.action_alert:
          activity.startActivity(new Intent(activity, AlertsActivity.class));

          analyticsManager.openedAlerts();
          break;
        case R.id.action_help:
          activity.startActivity(
              new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.help_url))));

          analyticsManager.openedHelp();
          break;
        case R.id.action_settings:
          // The request code is matched in onActivityResult to reload the dashboard after Settings
          // returns.
          activity.startActivityForResult(new Intent(activity, SettingsActivity.class), Constants.SETTINGS_RESULT_REQUEST);

          analyticsManager.openedSettings();
          break;
        default:
          handled = false;
      }

      return handled;
    });
  }

  /**
   * Request code shared by checkPermissions and onRequestPermissionsResult, so results from other
   * requests are ignored.
   */
  private static final int PERMISSION_REQUEST = 0;

  private ActivityMainBinding binding;
  /**
   * Kept so a later onStart does not stack a second prompt, and so onDestroy can dismiss it.
   */
  private Dialog rateDialog;
  /**
   * The view whose tab is selected. It starts as the dashboard, decides whether the map keeps
   * running, and gates activity and permission results.
   */
  private View activeView;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final AnalyticsManager analyticsManager = new AnalyticsManager();
    analyticsManager.appStart();

    // The permission request only starts here; its outcome arrives later through
    // onRequestPermissionsResult, after the binding exists.
    if (Utils.isAtLeastMarshmallow()) {
      checkPermissions();
    }

    binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

    binding.bottomNavigation.setOnMenuItemClickListener(this);
    activeView = binding.dashboard;

    // Only the dashboard and map take saved state; the favorites view has no lifecycle forwarding
    // beyond reload.
    binding.dashboard.onCreate(savedInstanceState);
    binding.map.onCreate(savedInstanceState);

    String token = FirebaseInstanceId.getInstance().getToken();
    Timber.d("FCM Registration Token: %s", token);
  }

  @Override
  protected void onStart() {
    super.onStart();

    binding.dashboard.start();
    binding.map.start();
    // Called on every start; the guard inside showRateDialog prevents a duplicate while one is
    // still showing.
    showRateDialog();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Set the window background image
    getWindow().setBackgroundDrawableResource(R.drawable.main_background);

    binding.dashboard.resume();
    binding.map.resume();
    // Reloaded on each resume so favourites changed on other screens show up.
    binding.favoritesView.reload();

    // Keep the map paused unless it is the active view
    if (!(activeView instanceof MapView)) {
      binding.map.pause();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    binding.dashboard.pause();
    binding.map.pause();
  }

  @Override
  protected void onStop() {
    super.onStop();

    binding.dashboard.stop();
    binding.map.stop();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    // Both views write into the same bundle that the framework then saves.
    binding.dashboard.saveInstanceState(outState);
    binding.map.saveInstanceState(outState);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();

    binding.dashboard.onLowMemory();
    binding.map.onLowMemory();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    binding.dashboard.destroy();
    binding.map.destroy();
    // Dismissing here keeps the dialog window from staying attached to a destroyed activity.
    if (rateDialog != null) {
      rateDialog.dismiss();
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Results are dropped when another tab is active. The dashboard is reloaded later anyway,
    // because selecting its tab calls reloadDashboard.
    if (activeView instanceof DashboardView) {
      // A changed result means the dashboard must reload; a drag-dismissed search shows the FAB.
      if (requestCode == Constants.SETTINGS_RESULT_REQUEST && resultCode == Constants.RESULT_DATA_CHANGED) {
        // returned from Settings
        binding.dashboard.reloadDashboard();
      } else if (requestCode == Constants.SEARCH_RESULT_REQUEST) {
        if (resultCode == Constants.RESULT_DRAG_DISMISSED) {
          binding.dashboard.showFab();
        }
        if (resultCode == Constants.RESULT_DATA_CHANGED) {
          binding.dashboard.reloadDashboard();
        }
      }
    }
  }

  @Override
  public void onMenuItemSelect(@IdRes final int itemId, final int position, final boolean fromUser) {
    // Dashboard and favorites reload each time they are selected; the map only becomes active. An
    // unknown id leaves activeView as it was but still reapplies showNavView.
    switch (itemId) {
      case R.id.action_dashboard:
        activeView = binding.dashboard;

        binding.dashboard.reloadDashboard();

        break;
      case R.id.action_favorites:
        activeView = binding.favoritesView;

        binding.favoritesView.reload();

        break;
      case R.id.action_map:
        activeView = binding.map;

        break;
      default:
        break;
    }

    showNavView(activeView);
  }

  @Override
  public void onMenuItemReselect(@IdRes final int itemId, final int position, final boolean fromUser) {
    // Reselecting the current tab scrolls its list to the top, or recenters the map.
    switch (itemId) {
      case R.id.action_dashboard:
        binding.dashboard.goToTop();
        break;
      case R.id.action_favorites:
        binding.favoritesView.goToTop();
        break;
      case R.id.action_map:
        binding.map.recenterMap();
        break;
      default:
        break;
    }
  }

  /**
   * Fades the chosen view in only if it is not already visible, so its animation is not restarted,
   * and fades the other two out. The map is then resumed only if it is the chosen view, and paused
   * otherwise.
   */
  private void showNavView(View view) {

    if (view instanceof DashboardView) {
      if (binding.dashboard.getVisibility() != View.VISIBLE) {
        ViewUtils.fadeIn(view);
      }

      ViewUtils.fadeOut(binding.map);
      ViewUtils.fadeOut(binding.favoritesView);
    } else if (view instanceof MapView) {

      if (binding.map.getVisibility() != View.VISIBLE) {
        ViewUtils.fadeIn(view);
      }

      ViewUtils.fadeOut(binding.dashboard);
      ViewUtils.fadeOut(binding.favoritesView);
    } else if (view instanceof FavoritesView) {

      if (binding.favoritesView.getVisibility() != View.VISIBLE) {
        ViewUtils.fadeIn(view);
      }

      ViewUtils.fadeOut(binding.map);
      ViewUtils.fadeOut(binding.dashboard);
    }

    if (view instanceof MapView) {
      binding.map.resume();
    } else {
      binding.map.pause();
    }
  }

  private void showRateDialog() {
    // Shown only when the preference allows it and no earlier prompt is still on screen. It is not
    // cancelable, so the user must pick one of the three buttons.
    if (PreferenceUtil.showRateMsg() && (rateDialog == null || !rateDialog.isShowing())) {
      rateDialog = new AlertDialog.Builder(this).setTitle(R.string.support_ride_metra_title)
          .setMessage(R.string.support_ride_metra_msg)
          .setPositiveButton(R.string.rate,
              (dialogInterface, i) -> {
                // Tries the store app's market URI first. If no app handles it, the web store page
                // opens instead, and any other exception is ignored.
                try {
                  Uri uri = Uri.parse("market://details?id=com.dorlarix.ridemetra");
                  startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                  Uri uri =
                      Uri.parse("https://play.google.com/store/apps/details?id=com.dorlarix.ridemetra");
                  startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                  // no-op
                } finally {
                  // In finally, so the prompt is retired even when neither launch succeeds.
                  PreferenceUtil.neverShowRateMsg();
                }
              })
          .setNegativeButton(R.string.never,
              (dialogInterface, i) -> PreferenceUtil.neverShowRateMsg())
          .setNeutralButton(R.string.later, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Later only moves the next show date; Rate and Never retire the prompt for good.
            PreferenceUtil.updateRateNextShowDate();
          })
          .setCancelable(false)
          .show();
    }
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode,
      @NonNull final String[] permissions,
      @NonNull final int[] grantResults) {
    // Only applies to dashboard view
    if (requestCode != PERMISSION_REQUEST || !(activeView instanceof DashboardView)) {
      return;
    }

    for (String permission : permissions) {
      // checkPermissions requests at most one permission, fine location, so grantResults[0] is the
      // result for it.
      if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
          && grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // The granted location is used at once: the dashboard requests a fix and the map recenters
        // on it.
        binding.dashboard.requestLocation();
        binding.map.recenterMap();

        return;
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void checkPermissions() {
    String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;

    List<String> permissionsNeeded = new ArrayList<>();

    if (checkSelfPermission(locationPermission) != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(locationPermission);
    }

    // An empty list means location is already granted, so no request or dialog is shown.
    if (!permissionsNeeded.isEmpty()) {
      String[] permissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);

      final boolean showRationale =
          ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

      // When the system says a rationale is due, an explanation dialog comes first and the request
      // is sent only after OK.
      if (showRationale) {
        new AlertDialog.Builder(this).setTitle(R.string.enable_permissions_title)
            .setMessage(R.string.enable_permissions_message)
            .setPositiveButton(android.R.string.ok,
                (anInterface, i) -> requestPermissions(permissions, PERMISSION_REQUEST))
            .setCancelable(false)
            .show();
      } else {
        requestPermissions(permissions, PERMISSION_REQUEST);
      }
    }
  }
}
