/*
 * Lets DiffUtil compare an old and a new list of favorite rows by position. Rows with equal
 * favorites count as one item, and whether a row is redrawn depends on the view models' equality.
 */
package com.dorlarix.ridemetra.main.favorites.adapter;

import android.support.v7.util.DiffUtil;

import com.dorlarix.ridemetra.main.favorites.model.FavoriteItemViewModel;

import java.util.List;

/**
 * Rows are the same item, and have the same contents, when their favorites are equal.
 */
class FavoritesDiffCallback extends DiffUtil.Callback {
    private final List<FavoriteItemViewModel> oldList;
    private final List<FavoriteItemViewModel> newList;

    FavoritesDiffCallback(List<FavoriteItemViewModel> oldList,
                          List<FavoriteItemViewModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // getFavorite must not be null for the old row, or equals throws; for example, equal
        // favorites at old position 0 and new position 2 are read as a move.
        return oldList.get(oldItemPosition).getFavorite()
                .equals(newList.get(newItemPosition).getFavorite());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
