/*
 * Screen that shows the alerts layout and answers RouteProvider queries from views whose context
 * is this activity.
 */
package com.dorlarix.ridemetra.alerts;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

public class AlertsActivity extends AppCompatActivity implements RouteProvider {

    public static final String EXTRA_ROUTE_ID = "route_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_alerts);
    }

    @Override
    public String getRouteId() {
        // Uses the intent's route id. TextUtils.isEmpty treats a missing extra (null) and an empty
        // string alike, and both fall back to the route saved in preferences.
        String routeId = getIntent().getStringExtra(EXTRA_ROUTE_ID);
        if (TextUtils.isEmpty(routeId)) {
            routeId = PreferenceUtil.getSelectedRoute();
        }
        return routeId;
    }

}
