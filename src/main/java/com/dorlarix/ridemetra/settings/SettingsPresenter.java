/*
 * Runs the settings screen: the constructor attaches a SettingsViewModel that routes the layout's
 * switch and button events back to these handlers, which write preferences, log analytics or open
 * dialogs using the context of the weakly held view. The updatedData flag records whether a
 * dashboard preference was changed, so the caller can ask through updatedData(). init() must be
 * called after construction to wire the close button and the bottom sheet. The sheet starts
 * expanded and finishes the activity once collapsed, while dragging it recolors the status bar and
 * the window background.
 */
package com.dorlarix.ridemetra.settings;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.SettingsBinding;
import com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.util.ColorUtils;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.ViewUtils;

import java.lang.ref.WeakReference;

public class SettingsPresenter {
    /**
     * Held weakly so the presenter does not keep the view alive, yet every handler calls get()
     * without a null check, so handlers assume the view is still attached.
     */
    private final WeakReference<SettingsView> viewRef;
    private final SettingsBinding binding;
    private final AnalyticsManager analyticsManager;
    /**
     * Set to true by the favorites toggle or by any dashboard choice, and never set back to false
     * after construction.
     */
    private boolean updatedData;

    SettingsPresenter(SettingsView view, SettingsBinding bind) {
        viewRef = new WeakReference<>(view);
        binding = bind;
        // The view model keeps this presenter so bound layout events end up in the methods below.
        binding.setViewModel(new SettingsViewModel(this));
        updatedData = false;
        analyticsManager = new AnalyticsManager();
    }

    @CheckResult
    boolean updatedData() {
        return updatedData;
    }

    public void showFavoritesOnlyInDashboard(boolean selected) {
        PreferenceUtil.setShowFavoritesOnlyInDashboard(selected);
        // Set whether the switch was turned on or off; the analytics event is logged only when it
        // was turned on.
        updatedData = true;
        if (selected) {
            analyticsManager.enabledShowFavoritesOnly();
        }
    }

    public void onConfigureDashboardButtonClicked() {
        showConfigureDialog();
    }

    public void onAboutButtonClicked() {
        Context context = viewRef.get().getContext();
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.about_msg)
                .show();
    }

    public void onOpenSourceLicensesButtonClicked() {
        Context context = viewRef.get().getContext();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.open_source_licenses);

        WebView wv = new WebView(context);
        // Loads the licenses page bundled in the app's assets folder.
        wv.loadUrl("file:///android_asset/licenses.html");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped inside the page load in the same WebView; returning true tells
                // WebView the client handled the URL itself.
                view.loadUrl(url);
                return true;
            }
        });

        alert.setView(wv);
        alert.show();
    }

    void init() {
        binding.closeButton.setOnClickListener(view -> {
            Context context = viewRef.get().getContext();
            // finishAfterTransition needs an Activity, so if the view's context is anything else
            // the close button does nothing.
            if (context instanceof Activity) {
                ActivityCompat.finishAfterTransition((Activity) context);
            }
        });

        BottomSheetBehavior<FrameLayout> bottomSheetBehavior =
                BottomSheetBehavior.from(binding.bottomSheet);
        // Starting fully expanded means a drag down to the collapsed state reaches the branch
        // below that closes the screen.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    // Collapsing the sheet counts as dismissing the screen; every other state is
                    // ignored.
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Context context = viewRef.get().getContext();
                        if (context instanceof Activity) {
                            ActivityCompat.finishAfterTransition((Activity) context);
                        }
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Context context = viewRef.get().getContext();
                if (context instanceof Activity) {
                    @ColorInt int color = ContextCompat.getColor(context, R.color.light_status_bar);
                    @ColorInt int newColor;
                    // At full expansion the status bar is opaque; below that its alpha is
                    // slideOffset * 0.8, e.g. an offset of 0.5 gives 0.4, so it stays translucent
                    // and jumps to opaque only at 1.0.
                    if (slideOffset == 1.0f) {
                        newColor = ColorUtils.modifyAlpha(color, Math.min(1.0f, 1.0f));
                    } else {
                        newColor = ColorUtils.modifyAlpha(color, Math.min(1.0f, slideOffset * 0.8f));
                    }
                    Window window = ((Activity) context).getWindow();
                    ViewUtils.setStatusBarColor(window, newColor);

                    // The window background alpha follows slideOffset directly, e.g. 0.5 gives
                    // half alpha, so the area behind the sheet fades as it is dragged down.
                    newColor = ColorUtils.modifyAlpha(
                            ContextCompat.getColor(context, R.color.bottom_sheet_window),
                            slideOffset);
                    View decorView = window.getDecorView();
                    decorView.setBackgroundColor(newColor);
                }
            }
        });
    }

    private void showConfigureDialog() {
        @SuppressWarnings("ConstantConditions")
        Context context = viewRef.get().getContext();
        String[] options = context.getResources().getStringArray(R.array.configureDashboard);
        // The stored ordinal preselects the matching row, and the tapped row index is stored back
        // as the new ordinal, so the order of the string array must match the ordinals.
        final int selectedPosition = PreferenceUtil.getDashboardDisplayOrdinal();
        new AlertDialog.Builder(context)
                .setTitle(R.string.settings_configure_dashboard)
                .setSingleChoiceItems(options, selectedPosition, (dialogInterface, which) -> {
                    // Set on every tap, even when the option already chosen is tapped again.
                    updatedData = true;
                    PreferenceUtil.setDashboardDisplay(which);
                    dialogInterface.dismiss();
                }).create().show();
    }
}
