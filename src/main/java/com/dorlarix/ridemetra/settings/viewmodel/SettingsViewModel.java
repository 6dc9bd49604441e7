/*
 * Acts as the binding target for the settings layout: each handler forwards to the presenter, and
 * getVersionInfo fills the version string resource with a fixed version name and code.
 */
package com.dorlarix.ridemetra.settings.viewmodel;

import android.view.View;
import android.widget.Switch;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.settings.SettingsPresenter;

public class SettingsViewModel {
    private final SettingsPresenter presenter;

    public SettingsViewModel(SettingsPresenter pres) {
        presenter = pres;
    }

    public void onFavoritesSwitchClicked(View v) {
        // The cast requires the bound view to be a Switch; on click its checked state is already
        // the new one.
        Switch s = (Switch) v;
        presenter.showFavoritesOnlyInDashboard(s.isChecked());
    }

    public void onConfigureDashboardButtonClicked() {
        presenter.onConfigureDashboardButtonClicked();
    }

    public void onOpenSourceLicensesButtonClicked() {
        presenter.onOpenSourceLicensesButtonClicked();
    }

    public void onAboutButtonClicked() {
        presenter.onAboutButtonClicked();
    }

    public String getVersionInfo() {
        return String.format(RideMetraApp.get().getString(R.string.version_info),
                "5.1.4", 525);
    }
}
