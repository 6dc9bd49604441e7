/*
 * Settings screen started for a result; the result code tells the caller whether a dashboard
 * setting changed.
 */
package com.dorlarix.ridemetra.settings;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.ActivitySettingsBinding;
import com.dorlarix.ridemetra.shared.util.Constants;

public class SettingsActivity extends AppCompatActivity {

    private ActivitySettingsBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
    }

    @Override
    public void finish() {
        if (binding.activitySettings.updatedData()) {
            // dashboard settings have changed, let the caller know
            setResult(Constants.RESULT_DATA_CHANGED);
        }
        super.finish();
    }
}
