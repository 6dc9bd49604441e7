/*
 * Drives a route, departure and destination cascade of three spinners over a nested map keyed by
 * route id, then departure stop id, then destination stop id, ending in a list of trip ids.
 * setData builds name and id lookups, installs the route adapter and wires the three listeners.
 * Each listener records its id and fills the next spinner's adapter, and the destination listener
 * hands the full triple and its trips to the presenter. setTrip stores ids and raises autoSelect,
 * and if setData then runs with resetSelected false, each listener moves its spinner to the stored
 * id instead of reading the user's pick. The date picker, favorite button and reverse button read
 * and change the same selected ids.
 */
package com.dorlarix.ridemetra.search.viewmodel;

import android.databinding.BaseObservable;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.databinding.SearchBinding;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.search.SearchPresenter;
import com.dorlarix.ridemetra.search.adapter.SearchSpinnerAdapter;
import com.dorlarix.ridemetra.shared.model.Favorite;
import com.dorlarix.ridemetra.shared.util.ItemSelectionListenerAdapter;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.Utils;
import com.dorlarix.ridemetra.shared.util.ViewUtils;
import com.dorlarix.ridemetra.shared.widget.CheatSheet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchViewModel extends BaseObservable {
  private final SearchPresenter presenter;
  private final SearchBinding binding;

  /**
   * Lookups built in setData and null before it, which is why every listener returns early until
   * data arrives. HashMap put overwrites, so two entries with the same name leave only the one
   * iterated last.
   */
  @Nullable private Map<String, String> stopIdToStopNameMap;
  @Nullable private Map<String, String> stopNameToStopIdMap;
  @Nullable private Map<String, String> routeNameToRouteIdMap;
  /**
   * Route id to departure stop id to destination stop id to trip ids. The stop levels hold ids,
   * which mapStops turns into display names before they reach a spinner.
   */
  @Nullable private Map<String, Map<String, Map<String, List<String>>>> tree;

  /**
   * Selected ids, with null meaning no choice yet; the adapters' isSelected overrides compare each
   * row against these to mark it.
   */
  private String selectedRouteId;
  private String selectedDestinationId;
  private String selectedDepartureId;
  private List<String> destinationNames;
  private List<String> departureNames;

  /**
   * Set by setTrip and cleared once a destination with trips is found, or once a stored id finds
   * no entry in the tree, so while it is true, listeners with a stored id snap their spinner back
   * to that id.
   */
  private boolean autoSelect;

  public SearchViewModel(final SearchPresenter presenter, final SearchBinding binding) {
    this.presenter = presenter;
    this.binding = binding;

    // Midnight of today, so today stays pickable while every earlier day is blocked.
    Calendar minDate = Calendar.getInstance();
    minDate.set(Calendar.HOUR_OF_DAY, 0);
    minDate.set(Calendar.MINUTE, 0);
    minDate.set(Calendar.SECOND, 0);
    minDate.set(Calendar.MILLISECOND, 0);

    binding.datePicker.state().edit()
        .setMinimumDate(minDate)
        .setCalendarDisplayMode(CalendarMode.MONTHS)
        .commit();

    binding.datePicker.setOnDateChangedListener((widget, date, selected) -> {
      handleDateChanged(date);
    });

    // Stays disabled until a route, departure and destination with trips are chosen;
    // onFavoriteToggleButtonClicked does nothing while it is disabled.
    binding.favoriteButton.setEnabled(false);

    CheatSheet.setup(binding.favoriteButton, R.string.search_add_remove_favorite);
  }

  /**
   * Asks the presenter for the chosen day's data and swaps the pickers for a progress bar; setData
   * swaps them back.
   */
  public void handleDateChanged(final CalendarDay calendarDay) {
    presenter.onDateChanged(calendarDay.getCalendar());
    ViewUtils.fadeOut(binding.pickerContainer);
    ViewUtils.fadeOut(binding.noDateSelected);
    ViewUtils.fadeIn(binding.progressBar);
  }

  /**
   * Takes ids, not display names. The listeners resolve them against the lookups once setData has
   * run.
   */
  public void setTrip(final String routeId, final String originId, final String destinationId) {
    autoSelect = true;
    selectedRouteId = routeId;
    selectedDepartureId = originId;
    selectedDestinationId = destinationId;

    ViewUtils.fadeOut(binding.pickerContainer);
    ViewUtils.fadeOut(binding.noDateSelected);
    ViewUtils.fadeIn(binding.progressBar);
  }

  public void setData(final Map<String, Route> routes,
                      final Map<String, Stop> stops,
                      final Map<String, Map<String, Map<String, List<String>>>> data,
                      final boolean resetSelected) {
    // When false, earlier ids survive, so the new adapters keep marking them and autoSelect can
    // restore them.
    if (resetSelected) {
      selectedRouteId = null;
      selectedDepartureId = null;
      selectedDestinationId = null;
    }

    ViewUtils.fadeOut(binding.noDateSelected);
    ViewUtils.fadeOut(binding.progressBar);
    ViewUtils.fadeIn(binding.pickerContainer);

    routeNameToRouteIdMap = new HashMap<>();
    // Keyed by long name because the spinner shows names; selection maps a name back to its id.
    for (final Map.Entry<String, Route> current : routes.entrySet()) {
      routeNameToRouteIdMap.put(current.getValue().routeLongName, current.getValue().routeId);
    }

    stopNameToStopIdMap = new HashMap<>();
    stopIdToStopNameMap = new HashMap<>();
    for (final Map.Entry<String, Stop> current : stops.entrySet()) {
      stopNameToStopIdMap.put(current.getValue().name, current.getValue().id);
      stopIdToStopNameMap.put(current.getValue().id, current.getValue().name);
    }

    tree = data;

    // The spinner rows follow this sorted order, so an index in this list equals a spinner
    // position in the autoSelect loop below.
    final List<String> sortedRoutes = new ArrayList<>(routeNameToRouteIdMap.keySet());
    Utils.sortSafely(sortedRoutes);

    SearchSpinnerAdapter routeAdapter
        = new SearchSpinnerAdapter(binding.getRoot().getContext(), sortedRoutes) {
      @Override
      public boolean isSelected(String name) {
        return routeNameToRouteIdMap != null
            && selectedRouteId != null
            && selectedRouteId.equals(routeNameToRouteIdMap.get(name));
      }
    };

    binding.routesSpinner.setAdapter(routeAdapter);
    binding.routesSpinner.setOnItemSelectedListener(new ItemSelectionListenerAdapter() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (routeNameToRouteIdMap == null || tree == null) return;

        // Finds the stored id's index and selects it. With routes [A, B, C] and a stored id
        // matching C, the spinner moves to position 2. If the id is absent, the selection is left
        // as is, but the stored id still drives the departure lookup below.
        if (selectedRouteId != null && autoSelect) {
          int selectPosition = 0;
          for (final String current : sortedRoutes) {
            final String currentId = routeNameToRouteIdMap.get(current);

            if (selectedRouteId.equals(currentId)) {
              binding.routesSpinner.setSelection(selectPosition);
              break;
            }

            selectPosition++;
          }
        } else {
          selectedRouteId = routeNameToRouteIdMap.get(
              adapterView.getItemAtPosition(position).toString());
        }

        // Departure ids come from the route's keys in tree. A missing or empty route entry leaves
        // the list empty, which hides the departure spinner, the destination spinner and the
        // results list together, and ends autoSelect so the user's next pick is read.
        departureNames = new ArrayList<>();
        if (tree.get(selectedRouteId) != null
            && !tree.get(selectedRouteId).isEmpty()) {

          departureNames.addAll(tree.get(selectedRouteId).keySet());
        }

        if (Utils.isEmpty(departureNames)) {
          autoSelect = false;
          binding.noDepStopsAvailableText.setVisibility(View.VISIBLE);
          binding.departureStopsSpinner.setVisibility(View.GONE);
          binding.noDestStopsAvailableText.setVisibility(View.VISIBLE);
          binding.destinationStopsSpinner.setVisibility(View.GONE);
          binding.recyclerView.setVisibility(View.GONE);
        } else {
          binding.noDepStopsAvailableText.setVisibility(View.GONE);
          binding.departureStopsSpinner.setVisibility(View.VISIBLE);
          binding.recyclerView.setVisibility(View.VISIBLE);

          // departureNames must hold the same sorted names the adapter shows, because the
          // departure listener's autoSelect loop counts positions through it.
          departureNames = mapStops(departureNames);

          SearchSpinnerAdapter departureAdapter = new SearchSpinnerAdapter(
              binding.getRoot().getContext(), departureNames) {
            @Override
            public boolean isSelected(String name) {
              return stopNameToStopIdMap != null
                  && selectedDepartureId != null
                  && selectedDepartureId.equals(stopNameToStopIdMap.get(name));
            }
          };

          binding.departureStopsSpinner.setAdapter(departureAdapter);
        }
      }
    });

    binding.departureStopsSpinner.setOnItemSelectedListener(new ItemSelectionListenerAdapter() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (stopNameToStopIdMap == null || tree == null) return;

        // Same restore-or-read step as the route listener, using departureNames for positions.
        if (selectedDepartureId != null && autoSelect) {
          int selectPosition = 0;
          for (final String current : departureNames) {
            final String currentId = stopNameToStopIdMap.get(current);

            if (selectedDepartureId.equals(currentId)) {
              binding.departureStopsSpinner.setSelection(selectPosition);
              break;
            }

            selectPosition++;
          }
        } else {
          selectedDepartureId = stopNameToStopIdMap.get(
              adapterView.getItemAtPosition(position).toString());
        }

        // Destination ids are the keys under the selected route and departure; empty means only
        // the destination spinner and the results hide, and autoSelect ends.
        destinationNames = new ArrayList<>();
        if (tree.get(selectedRouteId) != null
            && tree.get(selectedRouteId).get(selectedDepartureId) != null
            && !tree.get(selectedRouteId).get(selectedDepartureId).isEmpty()) {

          destinationNames.addAll(tree.get(selectedRouteId).get(selectedDepartureId).keySet());
        }

        if (Utils.isEmpty(destinationNames)) {
          autoSelect = false;
          binding.noDestStopsAvailableText.setVisibility(View.VISIBLE);
          binding.destinationStopsSpinner.setVisibility(View.GONE);
          binding.recyclerView.setVisibility(View.GONE);
        } else {
          binding.noDestStopsAvailableText.setVisibility(View.GONE);
          binding.destinationStopsSpinner.setVisibility(View.VISIBLE);
          binding.recyclerView.setVisibility(View.VISIBLE);

          // Replaced by sorted display names so destinationNames lines up with the adapter for the
          // destination listener's position loop.
          destinationNames = mapStops(destinationNames);

          SearchSpinnerAdapter destinationAdapter = new SearchSpinnerAdapter(
              binding.getRoot().getContext(), destinationNames) {
            @Override
            public boolean isSelected(String name) {
              return stopNameToStopIdMap != null
                  && selectedDestinationId != null
                  && selectedDestinationId.equals(stopNameToStopIdMap.get(name));
            }
          };

          binding.destinationStopsSpinner.setAdapter(destinationAdapter);
        }
      }
    });

    binding.destinationStopsSpinner.setOnItemSelectedListener(new ItemSelectionListenerAdapter() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (stopNameToStopIdMap == null || tree == null) return;

        // Same restore-or-read step again, using destinationNames for positions.
        if (selectedDestinationId != null && autoSelect) {
          int selectPosition = 0;
          for (final String current : destinationNames) {
            final String currentId = stopNameToStopIdMap.get(current);

            if (selectedDestinationId.equals(currentId)) {
              binding.destinationStopsSpinner.setSelection(selectPosition);
              break;
            }

            selectPosition++;
          }
        } else {
          selectedDestinationId = stopNameToStopIdMap.get(
              adapterView.getItemAtPosition(position).toString());
        }

        // Every level is checked for null, so only an exact route, departure and destination
        // triple reaches the presenter. Either way autoSelect is cleared and later picks are read
        // from the spinners; on failure a toast shows.
        if (tree.get(selectedRouteId) != null
            && tree.get(selectedRouteId).get(selectedDepartureId) != null
            && tree.get(selectedRouteId).get(selectedDepartureId).get(selectedDestinationId)
                != null) {

          final List<String> tripIds = tree.get(selectedRouteId)
              .get(selectedDepartureId)
              .get(selectedDestinationId);

          presenter.onDestinationSelected(
              selectedRouteId, selectedDepartureId, selectedDestinationId, tripIds);

          autoSelect = false;
          binding.reverseButton.setVisibility(View.VISIBLE);
          binding.favoriteButton.setEnabled(true);
          updateFavoriteButtonState();
        } else {
          autoSelect = false;
          Toast.makeText(
              RideMetraApp.get(), R.string.search_no_departures_found, Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Scans the stored favorites for an exact match on all three ids and tints the button with the
   * checked or unchecked color.
   */
  private void updateFavoriteButtonState() {
    boolean isFavorited = false;
    List<Favorite> favorites = PreferenceUtil.getFavoriteModels();
    for (Favorite favorite : favorites) {
      if (favorite.routeId.equals(selectedRouteId)
          && favorite.departureStopId.equals(selectedDepartureId)
          && favorite.destinationStopId.equals(selectedDestinationId)) {

        isFavorited = true;
        break;
      }
    }

    int colorRes;
    if (isFavorited) {
      colorRes = R.color.search_favorite_checked;
    } else {
      colorRes = R.color.search_favorite_not_checked;
    }

    binding.favoriteButton.setColorFilter(
        ContextCompat.getColor(binding.getRoot().getContext(), colorRes));
  }

  public void onCloseButtonClicked() {
    presenter.onCloseButtonClicked();
  }

  /**
   * The recolor runs after the presenter call and reads the stored favorites again to show the
   * toggled state.
   */
  public void onFavoriteToggleButtonClicked() {
    if (binding.favoriteButton.isEnabled()) {
      presenter.onFavoriteToggleButtonClicked(
          selectedRouteId, selectedDepartureId, selectedDestinationId);

      updateFavoriteButtonState();
    }
  }

  /**
   * Swaps the two stops by display name. It first selects the old destination in the departure
   * spinner, which rebuilds the destination adapter. The destination lookup is therefore delayed
   * 300 ms so it searches the new adapter for the old departure. A position of -1 means the name
   * is not offered, and that spinner is left unchanged.
   */
  public void onReverseButtonClicked() {
    final String selectedDeparture = (String) binding.departureStopsSpinner.getSelectedItem();
    final String selectedDestination = (String) binding.destinationStopsSpinner.getSelectedItem();

    SearchSpinnerAdapter departureAdapter
        = (SearchSpinnerAdapter) binding.departureStopsSpinner.getAdapter();
    final int departurePosition = departureAdapter.findPosition(selectedDestination);

    if (departurePosition != -1) {
      binding.departureStopsSpinner.setSelection(departurePosition);
    }

    binding.destinationStopsSpinner.postDelayed(() -> {
      final SearchSpinnerAdapter destinationAdapter
          = (SearchSpinnerAdapter) binding.destinationStopsSpinner.getAdapter();
      final int destinationPosition = destinationAdapter.findPosition(selectedDeparture);
      if (destinationPosition != -1) {
        binding.destinationStopsSpinner.setSelection(destinationPosition);
      }
    }, 300);
  }

  /**
   * Maps stop ids to names, drops ids that have no name, and sorts the rest. For example, ids [s2,
   * s1, s9] with names B and A and no name for s9 give [A, B]. Before setData builds the lookup,
   * it returns an empty list.
   */
  private @CheckResult List<String> mapStops(List<String> stopIds) {
    final List<String> result = new ArrayList<>();

    if (stopIdToStopNameMap != null) {
      for (final String id : stopIds) {
        final String name = stopIdToStopNameMap.get(id);
        if (!TextUtils.isEmpty(name)) result.add(name);
      }
    }

    Utils.sortSafely(result);
    return result;
  }
}
