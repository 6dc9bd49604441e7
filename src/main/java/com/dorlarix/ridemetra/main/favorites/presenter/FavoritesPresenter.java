/*
 * Runs the favorites screen. It loads route and stop maps through the interactor, reads the saved
 * favorites from preferences, sorts them and hands them to the list adapter, switching between the
 * list and an empty view. A swipe removes an item from both the adapter and preferences and offers
 * an undo that restores it. Every change ends in a reload that re-reads preferences. The adapter
 * is created on the first non-empty load and reused after that, and the view is held weakly so the
 * load callbacks check it before use.
 */
package com.dorlarix.ridemetra.main.favorites.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.crashlytics.android.Crashlytics;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.FavoritesViewBinding;
import com.dorlarix.ridemetra.main.favorites.adapter.FavoritesAdapter;
import com.dorlarix.ridemetra.main.favorites.interactor.FavoritesInteractor;
import com.dorlarix.ridemetra.main.favorites.model.FavoriteItemViewModel;
import com.dorlarix.ridemetra.main.favorites.model.FavoritesViewModel;
import com.dorlarix.ridemetra.main.favorites.view.FavoritesView;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.search.SearchActivity;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.model.Favorite;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FavoritesPresenter {

    /**
     * Weak so the presenter does not keep the view alive. get() returns null once the view has
     * been collected.
     */
    private final WeakReference<FavoritesView> viewRef;
    private final FavoritesViewBinding binding;
    private final AnalyticsManager analyticsManager;
    private final FavoritesInteractor favoritesInteractor;

    /**
     * Null until the first load that finds at least one favorite. After that it is updated in
     * place, never replaced.
     */
    private FavoritesAdapter adapter;

    public FavoritesPresenter(final FavoritesView view, final FavoritesViewBinding binding) {
        this.viewRef = new WeakReference<>(view);
        this.binding = binding;

        // The view model gets this presenter and is bound to the layout, so UI events bound in the
        // layout can reach the presenter.
        final FavoritesViewModel viewModel = new FavoritesViewModel(this);
        analyticsManager = new AnalyticsManager();
        favoritesInteractor = new FavoritesInteractor();
        binding.setViewModel(viewModel);
    }

    public void init() {
        setupSwipeToDismiss();

        // On success, the interactor's current routes and stops build the list. On failure, the
        // error is logged to Crashlytics and, if the view still exists, a snackbar shows the load
        // error message.
        favoritesInteractor.getInfo(new DataCallback<Void>() {
            @Override
            public void result(final Void item) {
                if (viewRef.get() != null) {
                    loadFavorites(favoritesInteractor.getRoutes(), favoritesInteractor.getStops());
                }
            }

            @Override
            public void error(final Throwable throwable) {
                Crashlytics.logException(throwable);
                if (viewRef.get() != null) {
                    viewRef.get().showErrorSnackbar(viewRef.get().getContext().getString(
                            R.string.load_favorites_error_msg));
                }
            }
        });
    }

    /**
     * Writes the favorite back to preferences and puts its item back at the position it was swiped
     * from. The reload then re-sorts, so the list matches the preference order again.
     */
    public void undoRemoval(final FavoriteItemViewModel viewModel, final int position) {
        PreferenceUtil.addFavorite(viewModel.getFavorite().routeId, viewModel.getFavorite().departureStopId,
                viewModel.getFavorite().destinationStopId, viewModel.getFavorite().directionId);
        adapter.add(viewModel, position);

        reload();
    }

    private void setupSwipeToDismiss() {
        // A drag flag of 0 turns off reordering, and a swipe left or right dismisses the item.
        final ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The position is read before removal and passed to the undo snackbar so the item
                // can go back in the same slot.
                final int position = viewHolder.getAdapterPosition();
                FavoriteItemViewModel viewModel = adapter.remove(position);
                PreferenceUtil.removeFavorite(
                        viewModel.getFavorite().routeId, viewModel.getFavorite().departureStopId,
                        viewModel.getFavorite().destinationStopId, viewModel.getFavorite().directionId);
                viewRef.get().showRemovalUndoSnackbar(viewModel, position);

                // If the last favorite was just removed, the reload sees an empty list and fades
                // in the empty view.
                reload();
            }
        };

        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);
    }

    public void reload() {
        loadFavorites(favoritesInteractor.getRoutes(), favoritesInteractor.getStops());
    }

    /**
     * Cancels the interactor's pending load when the view leaves the window.
     */
    public void onDetachedFromWindow() {
        favoritesInteractor.unsubscribe();
    }

    /**
     * Records the search in analytics, then opens SearchActivity for the route and stop pair. The
     * cast requires the view's context to be an Activity.
     */
    public void onItemClicked(Favorite favorite) {
        analyticsManager.favoriteSearched(favorite.routeId, favorite.departureStopId,
                favorite.destinationStopId);
        SearchActivity.startWith((Activity) viewRef.get().getContext(),
                favorite.routeId, favorite.departureStopId, favorite.destinationStopId);
    }

    /**
     * The route and stop maps are passed to the adapter only when it is first created. Later loads
     * replace only the favorites list.
     */
    private void loadFavorites(final Map<String, Route> routes, final Map<String, Stop> stops) {
        final List<Favorite> favoriteModels = PreferenceUtil.getFavoriteModels();

        // Orders by the case-sensitive lexicographic order of toString(), so a favorite whose
        // string starts with "B" comes after one that starts with "A" and before one that starts
        // with "a".
        Collections.sort(favoriteModels, (favorite, other) -> favorite.toString().compareTo(other.toString()));

        // With no favorites the adapter is left as it is, and only the visible views change.
        if (favoriteModels.isEmpty()) {
            ViewUtils.fadeOut(binding.recyclerView);
            ViewUtils.fadeIn(binding.emptyView);
        } else {
            // Set up adapter.
            if (adapter == null) {
                adapter = new FavoritesAdapter(this, favoriteModels, routes, stops);
            } else {
                adapter.updateItems(this, favoriteModels);
            }

            // Set up recycler view.
            if (binding.recyclerView.getAdapter() == null) {
                binding.recyclerView.setAdapter(adapter);
            }

            // Show tip message if we have items.
            if (!favoriteModels.isEmpty()) {
                // Called on every non-empty load, and the view decides from preferences whether
                // the tip actually appears.
                viewRef.get().showFavoriteSwipeSnackbarMessage();
            }

            ViewUtils.fadeOut(binding.emptyView);
            ViewUtils.fadeIn(binding.recyclerView);
        }
    }
}
