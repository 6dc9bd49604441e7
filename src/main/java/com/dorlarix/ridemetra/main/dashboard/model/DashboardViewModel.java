/*
 * Connects the dashboard's route spinner and floating action button to the presenter. setRoutes
 * installs a listener that saves a newly chosen route to preferences and asks the presenter to
 * react. It then preselects the saved route.
 */
package com.dorlarix.ridemetra.main.dashboard.model;

import android.databinding.BaseObservable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dorlarix.ridemetra.main.dashboard.adapter.RoutesSpinnerAdapter;
import com.dorlarix.ridemetra.main.dashboard.presenter.DashboardPresenter;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

public class DashboardViewModel extends BaseObservable {

    private final DashboardPresenter presenter;
    /**
     * Last route id applied; a selection matching it is ignored.
     */
    private String selectedRouteId;
    private final AnalyticsManager analyticsManager;

    public DashboardViewModel(DashboardPresenter presenter) {
        this.presenter = presenter;
        this.analyticsManager = new AnalyticsManager();
    }

    public void setRoutes(Spinner spinner) {
        final RoutesSpinnerAdapter spinnerAdapter = (RoutesSpinnerAdapter) spinner.getAdapter();

        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedRouteId stays null until setRoutes finds the stored route, so any
                // selection before that point is taken as a change. A selection of the route
                // already chosen is ignored.
                if (!spinnerAdapter.getItem(i).routeId.equals(selectedRouteId)) {
                    selectedRouteId = spinnerAdapter.getItem(i).routeId;
                    PreferenceUtil.setSelectedRoute(selectedRouteId);
                    presenter.onSelectedRouteChanged();
                    analyticsManager.changedRoute(selectedRouteId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Matches the saved route by routeId. If none matches, selectedRouteId stays null and the
        // spinner keeps its current item.
        String selectedRoute = PreferenceUtil.getSelectedRoute();

        for (int i=0; i<spinnerAdapter.getCount(); i++) {
            Route route = spinnerAdapter.getItem(i);

            if (selectedRoute.equals(route.routeId)) {
                // Set before setSelection, so the selection event this fires matches
                // selectedRouteId and does not reload again.
                selectedRouteId = selectedRoute;
                spinner.setSelection(i);
                break;
            }
        }
    }

    public void onFabClicked() {
        // Forwards the click unchanged to the presenter.
        presenter.onFabClicked();
    }
}
