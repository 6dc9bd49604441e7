/*
 * Runs the search screen: it builds the view model, sets up toolbar elevation on scroll and a
 * bottom sheet whose collapse closes the activity, then loads a route and stop tree for the chosen
 * date and fetches schedules once a route, departure and destination are picked. setTrip is the
 * entry point. It either selects today through the view model or calls onDateChanged directly,
 * which feeds the loaded tree to viewModel.setData. Schedule results replace the adapter and start
 * polling for trip updates. The prefilled trip and two flags are shared between onDateChanged and
 * onDestinationSelected to stop a prefilled trip from being searched twice, and onPause and
 * onDetachedFromWindow stop the interactors' work.
 */
package com.dorlarix.ridemetra.search;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.SearchBinding;
import com.dorlarix.ridemetra.main.dashboard.adapter.ScheduleAdapter;
import com.dorlarix.ridemetra.main.dashboard.interactor.TripUpdatesInteractor;
import com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel;
import com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.search.interactor.SearchInteractor;
import com.dorlarix.ridemetra.search.viewmodel.SearchViewModel;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.data.DataCollectionCallback;
import com.dorlarix.ridemetra.shared.util.ColorUtils;
import com.dorlarix.ridemetra.shared.util.Constants;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.Utils;
import com.dorlarix.ridemetra.shared.util.ViewUtils;
import com.dorlarix.ridemetra.shared.util.transitions.FabTransform;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SearchPresenter {

    /**
     * Held weakly so a callback arriving after the view is gone does not keep it alive; each
     * callback checks get() for null before touching the view.
     */
    private final WeakReference<SearchView> viewRef;
    private final SearchBinding binding;
    private final SearchViewModel viewModel;
    private final SearchInteractor searchInteractor;
    private final TripUpdatesInteractor tripUpdatesInteractor;
    private final AnalyticsManager analyticsManager;

    /**
     * Null until the first schedule result arrives; the favorite toggle and polling both do
     * nothing while it is null.
     */
    private ScheduleAdapter adapter;
    private String routeId;
    private String departure;
    private String destination;
    /**
     * Set by onDateChanged when a prefilled trip is being replayed; read and cleared in
     * onDestinationSelected.
     */
    private boolean searchAutomatically;
    /**
     * Becomes true on the first schedule fetch and is never reset, so only later selections can be
     * skipped.
     */
    private boolean automaticSearchRun;

    SearchPresenter(final SearchView view, final SearchBinding binding) {
        this.viewRef = new WeakReference<>(view);
        this.binding = binding;

        this.analyticsManager = new AnalyticsManager();
        this.searchInteractor = new SearchInteractor();
        this.tripUpdatesInteractor = new TripUpdatesInteractor();

        // The view model gets this presenter so it can call back into it, and it is bound to the
        // layout so the layout's expressions read from it.
        this.viewModel = new SearchViewModel(this, binding);
        this.binding.setViewModel(viewModel);
    }

    /**
     * All setup is skipped when the view is already gone. The shared element transition is only
     * set up on Lollipop and later, and only when the context is an Activity.
     */
    void init() {
        if (viewRef.get() != null) {
            // setup shared element transition
            if (viewRef.get().getContext() instanceof Activity) {
                if (Utils.isAtLeastLollipop()) {
                    FabTransform.setup(((Activity) viewRef.get().getContext()), binding.content);
                }
            }

            // The elevation in pixels is read again on every scroll event. Below Lollipop,
            // ViewCompat.getElevation returns 0, so scrolling down takes the first branch and
            // shows the drop shadow, and returning to the top falls through to the last branch and
            // hides it.
            binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // add elevation to toolbar for overlay effect
                float toolbarElevationPx = viewRef.get().getContext().getResources()
                        .getDimensionPixelSize(R.dimen.toolbar_elevation);

                if (scrollY > 0 && ViewCompat.getElevation(binding.toolbarContainer) != toolbarElevationPx) {
                    if (Utils.isAtLeastLollipop()) {
                        ViewCompat.setElevation(binding.toolbarContainer, toolbarElevationPx);
                    } else {
                        binding.dropShadow.setVisibility(View.VISIBLE); // pre-L elevation hack
                    }
                } else if (scrollY == 0 && ViewCompat.getElevation(binding.toolbarContainer) != 0) {
                    ViewCompat.setElevation(binding.toolbarContainer, 0);
                } else if (scrollY == 0) {
                    binding.dropShadow.setVisibility(View.GONE); // pre-L elevation hack
                }
            });

            // Starting expanded means a later collapse can only come from the user dragging the
            // sheet down, which the callback treats as closing the screen.
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            // bottom sheet was collapsed, close view
                            if (viewRef.get().getContext() instanceof Activity) {
                                Activity activity = (Activity) viewRef.get().getContext();
                                // This result code tells the caller the screen closed by
                                // collapsing the sheet.
                                activity.setResult(Constants.RESULT_DRAG_DISMISSED);
                                activity.finish();
                            }
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // dynamically adjust status bar color and bottom sheet color as bottom sheet slides
                    if (viewRef.get().getContext() instanceof Activity) {
                        final int statusBarBackgroundColor = ContextCompat.getColor(viewRef.get().getContext(), R.color.light_status_bar);
                        final int statusBarBackgroundColorWithAlpha;
                        // The status bar alpha follows slideOffset scaled by 0.8 and only reaches
                        // full at a fully open sheet. For example, an offset of 0.5 gives 0.4, and
                        // 0.99 gives 0.792, while exactly 1 gives 1.
                        if (slideOffset == 1) {
                            statusBarBackgroundColorWithAlpha = ColorUtils.modifyAlpha(statusBarBackgroundColor, Math.min(1f, 1));
                        } else {
                            statusBarBackgroundColorWithAlpha = ColorUtils.modifyAlpha(statusBarBackgroundColor,  Math.min(1f, slideOffset * 0.8f));
                        }
                        Window window = ((Activity) viewRef.get().getContext()).getWindow();
                        ViewUtils.setStatusBarColor(window, statusBarBackgroundColorWithAlpha);

                        int bottomSheetBackgroundColor = ContextCompat.getColor(viewRef.get().getContext(), R.color.bottom_sheet_window);
                        // The window background alpha tracks slideOffset directly, so it fades to
                        // transparent as the sheet moves down.
                        int bottomSheetBackgroundColorWithAlpha = ColorUtils.modifyAlpha(bottomSheetBackgroundColor, slideOffset);
                        final View decorView = window.getDecorView();
                        decorView.setBackgroundColor(bottomSheetBackgroundColorWithAlpha);
                    }
                }
            });
        }
    }

    /**
     * Cancels both interactors' pending work when the view leaves the window, so no callbacks fire
     * into a detached layout.
     */
    void onDetachedFromWindow() {
        searchInteractor.unsubscribe();
        tripUpdatesInteractor.unsubscribe();
    }

    public void onDateChanged(final Calendar date) {
        // If any of the three prefilled values is non-empty, the trip is handed back to the view
        // model so its selection follows the new date. The flag is set so that
        // onDestinationSelected skips one repeat fetch.
        if (!TextUtils.isEmpty(routeId) || !TextUtils.isEmpty(departure) || !TextUtils.isEmpty(destination)) {
            // trip data is provided, user is viewing another trip and changed the date so we should search this automatically
            searchAutomatically = true;
            viewModel.setTrip(routeId, departure, destination);
        }

        // The start time taken here is measured against the route tree arriving, and that duration
        // is sent to analytics in milliseconds.
        final long start = System.currentTimeMillis();
        searchInteractor.getRoutes(date, new DataCallback<Map<String, Map<String, Map<String, List<String>>>>>() {
            @Override
            public void result(final Map<String, Map<String, Map<String, List<String>>>> tree) {
                if (viewRef.get() != null) {
                    // send analytics
                    final long duration = System.currentTimeMillis() - start;
                    analyticsManager.searchLoadDuration(String.valueOf(duration));

                    // update view model with data
                    Map<String, Route> routeIdToRouteMap = searchInteractor.getAllRoutes();
                    Map<String, Stop> stopIdToStopMap = searchInteractor.getAllStops();
                    // The first route is auto-selected only when no route id was prefilled;
                    // otherwise the view model keeps the prefilled one.
                    boolean shouldAutoSelectFirstRoute = TextUtils.isEmpty(routeId);
                    viewModel.setData(routeIdToRouteMap, stopIdToStopMap, tree, shouldAutoSelectFirstRoute);
                }
            }

            @Override
            public void error(final Throwable throwable) {
                // Errors are logged to Crashlytics even when the view is gone; the snackbar is
                // shown only while the view is still alive.
                Crashlytics.logException(throwable);

                if (viewRef.get() != null) {
                    viewRef.get().showErrorSnackbar(viewRef.get().getContext().getString(R.string.load_schedules_error_msg));
                }
            }
        });
    }

    public void onDestinationSelected(final String routeId,
                                      final String departureId,
                                      final String destinationId,
                                      final List<String> services) {
        // Trace for a prefilled trip: onDateChanged sets searchAutomatically. The first selection
        // then finds automaticSearchRun false and fetches, setting it true. The next selection
        // finds both flags true, so it clears searchAutomatically and returns without fetching.
        // Selections after that fetch again.
        if (searchAutomatically && automaticSearchRun) {
            // we're searching a trip automatically, after it has been manually selected we shouldn't search it again
            searchAutomatically = false;
            return;
        }

        automaticSearchRun = true;
        analyticsManager.performedSearch(routeId, departureId, destinationId);

        // fetch schedules for selected route, departure stop, and destination stop
        searchInteractor.getSchedules(
                routeId,
                departureId,
                destinationId,
                services,
                new DataCollectionCallback<ScheduleItem>() {
                    @Override
                    public void result(final List<ScheduleItem> items) {
                        if (viewRef.get() != null) {
                            // send analytics
                            analyticsManager.searchCompleted(routeId, departureId, destinationId);

                            // Each result builds a fresh adapter that replaces the previous list;
                            // polling then starts so delays are applied to these items.
                            adapter = new ScheduleAdapter(items);
                            binding.recyclerView.setAdapter(adapter);
                            startTripUpdatesPolling();

                            // The tap-for-details hint is only offered when there is at least one
                            // item to tap.
                            if (!items.isEmpty()) {
                                // inform user that they can tap items for more details
                                viewRef.get().showTapMoreMessageSnackbar();
                            }
                        }
                    }

                    @Override
                    public void error(final Throwable throwable) {
                        Crashlytics.logException(throwable);

                        if (viewRef.get() != null) {
                            viewRef.get().showErrorSnackbar(viewRef.get().getContext().getString(R.string.load_schedules_error_msg));
                        }
                    }
                });
    }

    void setTrip(final String routeId,
                 final String departure,
                 final String destination) {
        this.routeId = routeId;
        this.departure = departure;
        this.destination = destination;

        // When nothing is prefilled, today is selected in the picker and passed to the view model;
        // otherwise today is selected in the picker and routes load at once through onDateChanged.
        if (TextUtils.isEmpty(routeId) && TextUtils.isEmpty(departure) && TextUtils.isEmpty(destination)) {
            final Calendar today = Calendar.getInstance();
            this.binding.datePicker.setDateSelected(today, true);
            viewModel.handleDateChanged(CalendarDay.from(today));
        } else {
            final Calendar today = Calendar.getInstance();
            this.binding.datePicker.setSelectedDate(today);
            onDateChanged(today);
        }
    }

    public void onFavoriteToggleButtonClicked(final String routeId,
                                              final String departureId,
                                              final String destinationId) {
        if (adapter != null) {
            // The direction id is taken from the first listed item, so all favorites saved from
            // this screen use that item's direction. Nothing happens while there is no adapter or
            // while its first item is null.
            DashboardItemViewModel itemModel = adapter.getItem(0);
            if (itemModel != null) {
                int directionId = itemModel.getSchedule().getDirectionId();
                boolean isFavorite = PreferenceUtil.isFavorite(routeId, departureId, destinationId, directionId);
                if (isFavorite) {
                    PreferenceUtil.removeFavorite(routeId, departureId, destinationId, directionId);
                    viewRef.get().showFavoriteRemovedToast();
                } else {
                    PreferenceUtil.addFavorite(routeId, departureId, destinationId, directionId);
                    viewRef.get().showFavoriteAddedToast();
                }
            }
        }
    }

    public void onCloseButtonClicked() {
        if (viewRef.get().getContext() instanceof Activity) {
            // On Lollipop and later this plays the reverse shared element transition before
            // finishing; on older versions it just finishes.
            ActivityCompat.finishAfterTransition(((Activity) viewRef.get().getContext()));
        }
    }

    /**
     * Delays are matched to items by route, stop and train; polling runs until onPause stops it.
     */
    private void startTripUpdatesPolling() {
        if (adapter != null) {
            // fetch trip updates and apply them to the items in the adapter
            tripUpdatesInteractor.startPolling(new DataCallback<Map<String, Integer>>() {
                @Override
                public void result(final Map<String, Integer> delayMap) {
                    if (viewRef.get() != null) {
                        adapter.setTripUpdates(delayMap);
                    }
                }

                @Override
                public void error(final Throwable throwable) {
                    Crashlytics.logException(throwable);

                    if (viewRef.get() != null) {
                        viewRef.get().showErrorSnackbar(viewRef.get().getContext().getString(R.string.load_updates_error_msg));
                    }
                }
            });
        }
    }

    /**
     * Stops polling and cancels search work while the screen is paused; the trip updates
     * interactor is only unsubscribed on detach.
     */
    void onPause() {
        tripUpdatesInteractor.stopPolling();
        searchInteractor.unsubscribe();
    }
}
