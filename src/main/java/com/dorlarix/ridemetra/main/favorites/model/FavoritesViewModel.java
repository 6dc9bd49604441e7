/*
 * View model for the favorites screen, holding the presenter it is given and an AnalyticsManager
 * it builds itself.
 */
package com.dorlarix.ridemetra.main.favorites.model;

import android.databinding.BaseObservable;

import com.dorlarix.ridemetra.main.favorites.presenter.FavoritesPresenter;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;

public class FavoritesViewModel extends BaseObservable {

    private final AnalyticsManager analyticsManager;
    private final FavoritesPresenter presenter;

    /**
     * Constructs a new {@link FavoritesViewModel}.
     *
     * @param presenter {@link FavoritesPresenter}
     */
    public FavoritesViewModel(FavoritesPresenter presenter) {
        this.presenter = presenter;
        // Each instance creates its own AnalyticsManager rather than receiving one.
        this.analyticsManager = new AnalyticsManager();
    }
}
