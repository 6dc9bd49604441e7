/*
 * Turns alert responses into sorted list rows, one per affected entity, each labelled by a route
 * ID that is resolved to the route's long name when displayed. After sorting, only the first row
 * of each route keeps its label, so the list reads as groups under route headers.
 */
package com.dorlarix.ridemetra.alerts.model;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.api.model.AlertResponse;
import com.dorlarix.ridemetra.shared.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the information needed to display a train alert.
 *
 * @see AlertItem
 */
public class AlertsViewModel extends BaseObservable {
    private final AlertItem alertItem;
    private final Map<String, Route> routes;

    private AlertsViewModel(AlertItem alertItem,
                            Map<String, Route> routes) {
        this.alertItem = alertItem;
        this.routes = routes;
    }

    public static List<AlertsViewModel> create(List<AlertResponse> data,
                                               Map<String, Route> routes,
                                               Map<String, Stop> stops) {
        List<AlertsViewModel> models = new ArrayList<>();

        for (AlertResponse alertResponse : data) {
            String id = alertResponse.id;

            // One model per informed entity, so an alert naming three routes appears three times
            // with the same id.
            for (AlertResponse.InformedEntity informedEntity : alertResponse.alert
                    .informedEntity) {
                String header = informedEntity.routeId;

                // without a route ID, use the first route serving the known stop;
                // otherwise prefer the trip's route ID when one is given
                if (TextUtils.isEmpty(header) && !TextUtils.isEmpty(informedEntity.stopId) && stops
                        .containsKey(informedEntity.stopId)) {
                    // A stop's route ID field holds comma-separated IDs; for example "X,Y" gives
                    // "X". This branch wins over a trip route ID.
                    header = stops.get(informedEntity.stopId).routeId.split(",")[0];
                } else if (informedEntity.trip != null && !TextUtils
                        .isEmpty(informedEntity.trip.routeId)) {
                    header = informedEntity.trip.routeId;
                }

                // Only the first translation of the title and description is used.
                String title = alertResponse.alert.headerText.translation.get(0).text;
                String message = alertResponse.alert.descriptionText.translation.get(0).text;
                AlertItem alertItem = new AlertItem(id, header, title, message);

                models.add(new AlertsViewModel(alertItem, routes));
            }
        }

        // sort by header and show each header only on its first item
        Collections.sort(models,
                (a1, a2) -> Utils.compareToSafely(a1.alertItem.header, a2.alertItem.header));
        // Sorting uses raw route IDs, so rows of one route sit together, while duplicates are
        // found by displayed name; for example headers B, A, A become A, A, B and the second A is
        // blanked.
        Set<String> headersShown = new HashSet<>();
        for (AlertsViewModel model : models) {
            if (headersShown.contains(model.getHeader())) {
                model.alertItem.header = "";
            }
            headersShown.add(model.getHeader());
        }
        return models;
    }

    public AlertItem getAlert() {
        return alertItem;
    }

    public String getHeader() {
        // Unknown IDs and blanked headers are shown as stored.
        return routes.containsKey(alertItem.header) ? routes.get(alertItem.header).routeLongName :
                alertItem.header;
    }
}
