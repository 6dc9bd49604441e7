package com.dorlarix.ridemetra.main.dashboard.adapter;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;

import java.util.List;

/**
 * Rows are the same item when they show the same header, or the same trip at the same stop; their
 * contents are the same when the view models are equal.
 */
class DashboardDiffCallback extends DiffUtil.Callback {
    private final List<DashboardItemViewModel> oldList;
    private final List<DashboardItemViewModel> newList;

    DashboardDiffCallback(List<DashboardItemViewModel> oldList,
                          List<DashboardItemViewModel> newList) {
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
        ScheduleItem oldItem = oldList.get(oldItemPosition).getSchedule();
        ScheduleItem newItem = newList.get(newItemPosition).getSchedule();
        return TextUtils.equals(oldItem.header, newItem.header)
                && TextUtils.equals(oldItem.tripId, newItem.tripId)
                && TextUtils.equals(oldItem.stopId, newItem.stopId);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
