/*
 * Container view for the settings screen. Every constructor ends in init, which inflates the
 * settings layout into this view, shows the stored favorites-only choice on its switch and hands
 * the binding to a SettingsPresenter.
 */
package com.dorlarix.ridemetra.settings;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dorlarix.ridemetra.databinding.SettingsBinding;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

public class SettingsView extends CoordinatorLayout {

    private SettingsPresenter presenter;

    public SettingsView(Context context) {
        this(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Whether a dashboard setting was changed on this screen.
     */
    boolean updatedData() {
        return presenter.updatedData();
    }

    private void init() {
        SettingsBinding settingsBinding = SettingsBinding.inflate(LayoutInflater.from(getContext()), this, true);
        settingsBinding.showFavoritesOnlySwitch.setChecked(PreferenceUtil.showFavoritesOnlyInDashboard());
        presenter = new SettingsPresenter(this, settingsBinding);
        presenter.init();
    }
}
