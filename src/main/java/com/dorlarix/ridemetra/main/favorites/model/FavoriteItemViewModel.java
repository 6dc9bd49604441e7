/*
 * Wraps one Favorite for a list row, turning its stop and route ids into display text by looking
 * them up in maps that are shared by reference among the rows. create builds one model per
 * favorite in the input order. Equality and hash depend only on the wrapped favorite, which lets
 * the favorites adapter reuse an old instance when a refreshed list holds an equal favorite.
 */
package com.dorlarix.ridemetra.main.favorites.model;

import android.databinding.BaseObservable;

import com.crashlytics.android.Crashlytics;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.main.favorites.presenter.FavoritesPresenter;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.model.Favorite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteItemViewModel extends BaseObservable {

    private final Favorite favorite;
    private final FavoritesPresenter presenter;

    private final Map<String, Route> routeMap;
    private final Map<String, Stop> stopMap;

    private FavoriteItemViewModel(FavoritesPresenter presenter, Favorite favorite,
                                  Map<String, Route> routeMap,
                                  Map<String, Stop> stopMap) {
        this.presenter = presenter;
        this.favorite = favorite;
        this.routeMap = routeMap;
        this.stopMap = stopMap;
    }

    /**
     * Every model gets the same presenter and map references, so later changes to the maps show up
     * in all titles and route names.
     */
    public static List<FavoriteItemViewModel> create(FavoritesPresenter presenter,
                                                     List<Favorite> favorites,
                                                     Map<String, Route> routeMap,
                                                     Map<String, Stop> stopMap) {
        List<FavoriteItemViewModel> models = new ArrayList<>();
        for (Favorite favorite : favorites) {
            models.add(new FavoriteItemViewModel(presenter, favorite, routeMap, stopMap));
        }
        return models;
    }

    public Favorite getFavorite() {
        return favorite;
    }

    public String getTitle() {
        String title = "";
        try {
            // If either stop id is missing from the map, dereferencing the null stop throws and
            // the catch returns the empty title instead.
            title = String
                .format(RideMetraApp.get().getString(R.string.fav_from_to),
                    stopMap.get(favorite.departureStopId).name,
                    stopMap.get(favorite.destinationStopId).name);
        } catch (Exception ex) {
            // Logs the two ids that could not be resolved before the exception itself, so the
            // crash report shows which lookup failed.
            Crashlytics.log(String.format("Tried to build title with departure %s and destination %s",
                favorite.departureStopId, favorite.destinationStopId));
            Crashlytics.logException(ex);
        }
        return title;
    }

    /**
     * Like getTitle, a route id that is not in the map gives an empty name.
     */
    public String getRoute() {
        Route route = routeMap.get(favorite.routeId);
        return route == null ? "" : route.routeLongName;
    }

    public void onItemClicked() {
        presenter.onItemClicked(favorite);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FavoriteItemViewModel that = (FavoriteItemViewModel) o;

        // The presenter and maps are left out, so two models built from equal favorites are equal
        // even if created for different lists.
        return favorite.equals(that.favorite);
    }

    @Override
    public int hashCode() {
        return favorite.hashCode();
    }
}
