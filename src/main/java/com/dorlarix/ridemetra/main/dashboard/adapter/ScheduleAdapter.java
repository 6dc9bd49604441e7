/*
 * Recycler adapter for dashboard schedule rows that keeps two lists: source holds a view model for
 * every schedule, including each trip's stops, and data holds the displayed subset.
 * getFilteredSchedules hides repeated rows of a trip, and onItemSelected inserts or removes a
 * trip's other stops in data. updateItems rebuilds source, reuses equal existing view models,
 * re-expands trips that were open, and applies a DiffUtil diff. setTripUpdates shifts arrival
 * times by reported delays; displayed rows see the change because both lists share the same view
 * model instances.
 */
package com.dorlarix.ridemetra.main.dashboard.adapter;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.DashboardItemBinding;
import com.dorlarix.ridemetra.main.dashboard.interactor.TripUpdatesInteractor;
import com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.main.dashboard.presenter.DashboardPresenter;
import com.dorlarix.ridemetra.shared.adapter.DataBoundAdapter;
import com.dorlarix.ridemetra.shared.adapter.DataBoundViewHolder;
import com.dorlarix.ridemetra.shared.util.DateUtils;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScheduleAdapter extends DataBoundAdapter<DashboardItemBinding> {

  /**
   * Every view model in schedule order, including stops that are hidden from display.
   */
  private List<DashboardItemViewModel> source;
  /**
   * The rows RecyclerView shows; adapter positions index this list.
   */
  private List<DashboardItemViewModel> data;

  public ScheduleAdapter(final List<ScheduleItem> source) {
    this(null, source, false);
  }

  public ScheduleAdapter(final DashboardPresenter presenter,
      final List<ScheduleItem> source,
      final boolean showSchedulesButton) {
    super(R.layout.dashboard_item);

    initData(presenter, source, showSchedulesButton);
  }

  @Nullable
  public DashboardItemViewModel getItem(int index) {
    // Returns null when there are no rows; an out-of-range index on a non-empty list still throws.
    return data == null || data.isEmpty() ? null : data.get(index);
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  @Override
  protected void bindItem(DataBoundViewHolder<DashboardItemBinding> holder,
      int position,
      List<Object> payloads) {
    DashboardItemViewModel viewModel = data.get(position);

    holder.binding.setViewModel(viewModel);
    holder.binding.getViewModel().bind(holder);

    // Expands the first non-header row when the preference is set: position 0, or position 1 when
    // row 0 is a header. For example, with data [header, trip A], the row at position 1 is
    // expanded each time it is bound.
    if (position == 0 && !viewModel.isHeader() && PreferenceUtil.shouldAutoExpandFirstItem()) {
      holder.binding.getViewModel().onItemClicked(false);
    } else if (data.get(0).isHeader()
        && position == 1
        && !viewModel.isHeader()
        && PreferenceUtil.shouldAutoExpandFirstItem()) {

      holder.binding.getViewModel().onItemClicked(false);
    }
  }

  /**
   * Empties both lists without notifying; the next updateItems then sees an empty source and
   * rebuilds through initData with notifyDataSetChanged.
   */
  public void clear() {
    source.clear();
    data.clear();
  }

  public void updateItems(final DashboardPresenter presenter,
      final List<ScheduleItem> newData,
      final boolean showSchedulesButton) {
    if (source.isEmpty()) {
      initData(presenter, newData, showSchedulesButton);

      notifyDataSetChanged();
    } else {
      // Indexes the old non-header rows by tripId concatenated with stopId, so matching new rows
      // can reuse them.
      Map<String, DashboardItemViewModel> hash = new HashMap<>();

      for (DashboardItemViewModel dashboardItem : source) {
        if (TextUtils.isEmpty(dashboardItem.getSchedule().header)) {
          hash.put(dashboardItem.getSchedule().tripId + dashboardItem.getSchedule().stopId,
              dashboardItem);
        }
      }

      // Groups the old rows by trip but skips each trip's first row, since that row only creates
      // the list. For example, old rows T/S1, T/S2 and T/S3 give stopsHash[T] = [T/S2, T/S3], the
      // rows an expansion shows under T/S1.
      Map<String, List<DashboardItemViewModel>> stopsHash = new HashMap<>();

      for (DashboardItemViewModel dashboardItem : source) {
        if (TextUtils.isEmpty(dashboardItem.getSchedule().header)) {
          final String tripId = dashboardItem.getSchedule().tripId;

          if (stopsHash.containsKey(tripId)) {
            stopsHash.get(tripId).add(dashboardItem);
          } else {
            stopsHash.put(tripId, new ArrayList<>());
          }
        }
      }

      source = DashboardItemViewModel.create(presenter, newData, this, showSchedulesButton);

      final List<DashboardItemViewModel> newItemsList = getFilteredSchedules();

      // First loop replaces items which remain in the data set, and is needed for DiffUtil
      for (int i = 0; i < newItemsList.size(); i++) {
        final DashboardItemViewModel newItem = newItemsList.get(i);
        final DashboardItemViewModel existingItem =
            hash.get(newItem.getSchedule().tripId + newItem.getSchedule().stopId);

        // Reusing an equal old instance lets DiffUtil treat the row as unchanged and keeps that
        // view model's expanded state.
        if (existingItem != null && existingItem.equals(newItem)) {
          newItemsList.set(i, existingItem);

          if (existingItem.isShowingSubItems()
              && stopsHash.containsKey(newItem.getSchedule().tripId)) {
            final List<DashboardItemViewModel> stopItems =
                stopsHash.get(newItem.getSchedule().tripId);

            // Rows that were expanded get their old stop rows back right after them. For example,
            // at i = 2 with two stops, they land at 3 and 4, and i becomes 4 before the loop's
            // increment.
            newItemsList.addAll(i + 1, stopItems);

            // Skip over the sub items that were just inserted
            i += stopItems.size();
          }
        }
      }

      // The diff compares the currently displayed list with the new one, and dispatchUpdatesTo
      // turns it into fine-grained notify calls on this adapter.
      final DiffUtil.DiffResult diffResult =
          DiffUtil.calculateDiff(new DashboardDiffCallback(data, newItemsList));

      diffResult.dispatchUpdatesTo(this);

      data = newItemsList;

      for (final DashboardItemViewModel newItem : data) {
        // Second loop refreshes the favorite binding of each displayed item
        newItem.updateFavoriteBinding();

        // Update our source based on the remaining items

        for (int i = 0; i < source.size(); i++) {
          final DashboardItemViewModel item = source.get(i);

          if (newItem.getSchedule().tripId != null
              && newItem.getSchedule().tripId.equals(item.getSchedule().tripId)
              && newItem.getSchedule().stopId != null
              && newItem.getSchedule().stopId.equals(item.getSchedule().stopId)) {
            source.set(i, newItem);

            break;
          }
        }
      }
    }
  }

  /**
   * Matches rows by a key built from route, stop and train number, and adds the delay in seconds
   * to the parsed scheduled arrival. For example, 08:15:00 with a delay of 120 becomes 08:17:00.
   * Rows whose time fails to parse keep their schedule.
   */
  public void setTripUpdates(final Map<String, Integer> map) {
    for (DashboardItemViewModel dashboardItem : source) {
      String id = TripUpdatesInteractor.buildMapKey(dashboardItem.getSchedule().routeId,
          dashboardItem.getSchedule().stopId,
          dashboardItem.getSchedule().trainNumber);

      if (map.containsKey(id)) {
        try {
          int delay = map.get(id);

          Date scheduledArrivalTime =
              DateUtils.getFormattedDate(dashboardItem.getSchedule().getArrivalTime());

          Calendar arrivalTime = Calendar.getInstance();
          arrivalTime.setTime(scheduledArrivalTime);
          arrivalTime.add(Calendar.SECOND, delay);

          dashboardItem.setUpdatedArrivalTime(arrivalTime);
        } catch (ParseException e) {
          // no-op
        }
      }
    }
  }

  /**
   * Expanding finds the trip's displayed row, then copies that trip's other rows from source to
   * just after it, in order. Collapsing removes the contiguous run of sub-item rows for the trip.
   * For example, data [A1, B1] and source [A1, A2, A3, B1] expand to [A1, A2, A3, B1], which
   * notifies an insert of 2 rows at 1.
   */
  public void onItemSelected(final ScheduleItem item, final boolean displaySubItems) {
    int start = -1, count = 0;

    if (displaySubItems) {
      for (int i = 0; i < data.size(); i++) {
        DashboardItemViewModel schedule = data.get(i);

        if (schedule.getSchedule().tripId != null
            && schedule.getSchedule().tripId.equals(item.tripId)) {
          start = i + 1;

          // Stays null until the first match, so the scan stops at the first row after the trip's
          // run; this relies on a trip's rows being contiguous in source.
          Boolean found = null;

          for (int j = 0; j < source.size(); j++) {
            DashboardItemViewModel itemViewModel = source.get(j);

            if (itemViewModel.getSchedule().tripId != null
                && itemViewModel.getSchedule().tripId.equals(item.tripId)
                && !itemViewModel.getSchedule().stopId.equals(item.stopId)) {
              data.add(start + count++, source.get(j));

              found = true;
            } else if (found != null) {
              break;
            }
          }

          break;
        }
      }

      if (count > 0) {
        notifyItemRangeInserted(start, count);
      }
    } else {
      int index = 0;
      Boolean found = null;
      Iterator<DashboardItemViewModel> iterator = data.iterator();

      while (iterator.hasNext()) {
        DashboardItemViewModel itemViewModel = iterator.next();

        if (itemViewModel.getSchedule().tripId != null
            && itemViewModel.getSchedule().tripId.equals(item.tripId)
            && itemViewModel.getSchedule().subItem) {
          // Remembers the position of the first removed row, so one range notification covers the
          // whole run.
          if (start == -1) {
            start = index;
          }

          iterator.remove();

          count++;
          found = true;
        } else if (found != null) {
          break;
        }

        index++;
      }

      if (count > 0) {
        notifyItemRangeRemoved(start, count);
      }
    }
  }

  private void initData(final DashboardPresenter presenter,
      final List<ScheduleItem> schedules,
      final boolean showSchedulesButton) {
    this.source = DashboardItemViewModel.create(presenter, schedules, this, showSchedulesButton);
    this.data = getFilteredSchedules();
  }

  /**
   * Copies source and drops every non-header row whose trip equals the previous non-header row's
   * trip; headers do not reset the comparison. For example, [H1, A1, A2, B1, H2, B2] becomes [H1,
   * A1, B1, H2], because B2 follows B1. Non-header rows need a non-null tripId, since equals is
   * called on it.
   */
  private List<DashboardItemViewModel> getFilteredSchedules() {
    List<DashboardItemViewModel> filtered = new ArrayList<>(source);
    String tripId = null;

    Iterator<DashboardItemViewModel> iterator = filtered.iterator();

    while (iterator.hasNext()) {
      DashboardItemViewModel scheduleItem = iterator.next();

      if (TextUtils.isEmpty(scheduleItem.getSchedule().header)) {

        if (scheduleItem.getSchedule().tripId.equals(tripId)) {
          iterator.remove();
        }

        tripId = scheduleItem.getSchedule().tripId;
      }
    }

    return filtered;
  }
}
