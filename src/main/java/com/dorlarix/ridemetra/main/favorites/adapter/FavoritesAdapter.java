package com.dorlarix.ridemetra.main.favorites.adapter;

import android.support.v7.util.DiffUtil;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.FavoriteItemBinding;
import com.dorlarix.ridemetra.main.favorites.model.FavoriteItemViewModel;
import com.dorlarix.ridemetra.main.favorites.presenter.FavoritesPresenter;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.shared.adapter.DataBoundAdapter;
import com.dorlarix.ridemetra.shared.adapter.DataBoundViewHolder;
import com.dorlarix.ridemetra.shared.model.Favorite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to display a list of Favorite objects.
 *
 */
public class FavoritesAdapter extends DataBoundAdapter<FavoriteItemBinding> {

    /**
     * Replaced wholesale by updateItems, so callers must not hold a reference to this list.
     */
    private List<FavoriteItemViewModel> data;
    private final Map<String, Route> routeMap;
    private final Map<String, Stop> stopMap;

    /**
     * Constructs a new {@link FavoritesAdapter}.
     *
     * @param favorites The {@link List} of {@link Favorite} objects.
     * @param routeMap The {@link Map} of {@link Route}s.
     * @param stopMap The {@link Map} of {@link Stop}s.
     */
    public FavoritesAdapter(FavoritesPresenter presenter, List<Favorite> favorites,
                            Map<String, Route> routeMap, Map<String, Stop> stopMap) {
        super(R.layout.favorite_item);
        this.routeMap = routeMap;
        this.stopMap = stopMap;
        this.data = FavoriteItemViewModel.create(presenter, favorites, routeMap, stopMap);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    protected void bindItem(
        DataBoundViewHolder<FavoriteItemBinding> holder, int position, List<Object> payloads) {

        FavoriteItemViewModel viewModel = data.get(position);
        holder.binding.setViewModel(viewModel);
    }

    /**
     * The list and the notification must change together, or RecyclerView's item count goes stale
     * and it can throw.
     */
    public void add(FavoriteItemViewModel model, int position) {
        data.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove item at position; return the removed item
     *
     * @param position int
     * @return removed {@link FavoriteItemViewModel} object.
     */
    public FavoriteItemViewModel remove(int position) {
        // The model is read before removal so it can be returned, for example to re-insert it with
        // add().
        FavoriteItemViewModel model = data.get(position);
        data.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * Old view models are indexed by key so unchanged rows keep their instances and data bindings.
     */
    public void updateItems(FavoritesPresenter presenter, List<Favorite> favorites) {
        Map<String, FavoriteItemViewModel> viewModelMap = new HashMap<>();
        for (FavoriteItemViewModel viewModel : data) {
            viewModelMap.put(getKey(viewModel.getFavorite()), viewModel);
        }

        List<FavoriteItemViewModel> newData = FavoriteItemViewModel
            .create(presenter, favorites, routeMap, stopMap);

        // Set the old instances of viewmodels instead of the new ones for those that have not
        // changed.
        for (int index = 0; index < newData.size(); index++) {
            FavoriteItemViewModel viewModel = newData.get(index);
            FavoriteItemViewModel existingModel = viewModelMap.get(getKey(viewModel.getFavorite()));
            // An instance is reused only when the key matches and equals() agrees; otherwise the
            // fresh model is kept.
            if (existingModel != null && existingModel.equals(viewModel)) {
                newData.set(index, existingModel);
            }
        }

        // The diff runs against the old list, and data is swapped before the updates are
        // dispatched, so observers reacting to them see the new list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FavoritesDiffCallback(data, newData));
        this.data = newData;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Plain concatenation with no separator, so different ID combinations can produce the same
     * key; a later duplicate overwrites an earlier one in the map.
     */
    private String getKey(Favorite favorite) {
        return favorite.routeId + favorite.departureStopId + favorite.destinationStopId
               + favorite.directionId;
    }
}
