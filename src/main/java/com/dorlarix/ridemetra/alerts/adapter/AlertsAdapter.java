/*
 * Binds each alert row to a view model; the view models are built once in the constructor from the
 * alert responses and the route and stop maps, and the route map is kept to locate a route's rows.
 */
package com.dorlarix.ridemetra.alerts.adapter;

import android.text.TextUtils;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.model.AlertsViewModel;
import com.dorlarix.ridemetra.databinding.AlertsItemBinding;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.adapter.DataBoundAdapter;
import com.dorlarix.ridemetra.shared.adapter.DataBoundViewHolder;
import com.dorlarix.ridemetra.shared.api.model.AlertResponse;

import java.util.List;
import java.util.Map;

/**
 * Populates the alerts list view.
 */
public class AlertsAdapter extends DataBoundAdapter<AlertsItemBinding> {
    private final List<AlertsViewModel> data;
    private final Map<String, Route> routes;

    public AlertsAdapter(List<AlertResponse> data,
                         Map<String, Route> routes,
                         Map<String, Stop> stops) {
        super(R.layout.alerts_item);
        this.routes = routes;
        this.data = AlertsViewModel.create(data, routes, stops);
    }

    @Override
    protected void bindItem(DataBoundViewHolder<AlertsItemBinding> holder,
                            int position,
                            List<Object> payloads) {
        holder.binding.setViewModel(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the index of the first row whose displayed header equals the route's long name, or
     * -1 for a null or empty ID or no match; since only the first row per route keeps its header,
     * this is where that route's group starts.
     */
    public int getPosition(String routeId) {
        if (!TextUtils.isEmpty(routeId)) {
            for (int i = 0; i < data.size(); ++i) {
                if (routes.get(routeId).routeLongName.equals(data.get(i).getHeader())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
