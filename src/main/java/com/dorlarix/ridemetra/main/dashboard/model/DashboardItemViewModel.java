/*
 * Backs one row of the dashboard schedule list with data-binding properties and click handling.
 * create wraps each ScheduleItem in its own view model. Before that, it copies each group's last
 * sub-item arrival onto the group's departure row, and it gives a row a top divider when the row
 * before it has a header. bind stores the row's binding, and the click handlers, animators and
 * getArrivalStatus all use it, so bind must run before them. The getters format scheduled time,
 * lateness, stops and destination arrival from the ScheduleItem plus any real-time time passed to
 * setUpdatedArrivalTime. Expanding and showing stops toggle isExpanded and isShowingSubItems,
 * animate the actions bar and margins, and tell the ScheduleAdapter which schedule's stops to
 * show.
 */
package com.dorlarix.ridemetra.main.dashboard.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dorlarix.ridemetra.BR;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApp;
import com.dorlarix.ridemetra.databinding.DashboardItemBinding;
import com.dorlarix.ridemetra.main.dashboard.adapter.ScheduleAdapter;
import com.dorlarix.ridemetra.main.dashboard.presenter.DashboardPresenter;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.shared.adapter.DataBoundViewHolder;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.data.DataCallback;
import com.dorlarix.ridemetra.shared.interactor.FareInteractor;
import com.dorlarix.ridemetra.shared.util.DateUtils;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.Utils;
import com.dorlarix.ridemetra.shared.widget.CheatSheet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Provides a method of the updating a dashboard item as well as handling button clicks.
 */
public class DashboardItemViewModel extends BaseObservable {

    /**
     * Null when the row has no dashboard presenter; then showFavoriteButton is false, and the
     * favorite toasts, the dashboard reload and the more-schedules action are skipped.
     */
    @Nullable
    private final DashboardPresenter presenter;
    /**
     * Assigned only in bind, and replaced whenever the row is bound to another holder.
     */
    private DashboardItemBinding binding;
    private final ScheduleItem schedule;
    private final ScheduleAdapter adapter;
    /**
     * Used by onInfoButtonClicked and unsubscribed after each result or error.
     */
    private final FareInteractor fareInteractor = new FareInteractor();
    private final boolean showSchedulesButton;
    /**
     * isExpanded controls the actions bar and margins. isShowingSubItems records whether the
     * adapter was asked to show this trip's stops, and collapsing the row resets it to false.
     */
    private boolean isExpanded;
    private boolean isShowingSubItems;
    private final boolean showTopDivider;
    private final AnalyticsManager analyticsManager;
    /**
     * Scheduled time parsed from schedule.getArrivalTime(); it stays null until a parse succeeds.
     */
    private Calendar arrivalTime;
    /**
     * Real-time time set from outside; null means no update, which the status shows as on time.
     */
    private Calendar updatedArrivalTime;
    private final boolean showFavoriteButton;

    private DashboardItemViewModel(@Nullable DashboardPresenter presenter,
                                   ScheduleAdapter adapter,
                                   ScheduleItem schedule,
                                   boolean showSchedulesButton,
                                   boolean showTopDivider) {
        this.presenter = presenter;
        this.adapter = adapter;
        this.schedule = schedule;
        this.showSchedulesButton = showSchedulesButton;
        this.showTopDivider = showTopDivider;
        this.isExpanded = false;
        this.analyticsManager = new AnalyticsManager();
        this.showFavoriteButton = presenter != null;
    }

    /**
     * Given a list of schedules, a new list of DashboardItemViewModels will be created. Sub items
     * will be treated as separate schedules.
     *
     * @return a list of DashboardItemViewModel
     */
    public static List<DashboardItemViewModel> create(@Nullable DashboardPresenter presenter,
                                                      List<ScheduleItem> schedules,
                                                      ScheduleAdapter adapter,
                                                      boolean showSchedulesButton) {
        List<DashboardItemViewModel> models = new ArrayList<>();

        // Holds whether the previous schedule had a header, and is passed as showTopDivider.
        // Example: for rows H, D1, D2, only D1 gets true.
        boolean headerFound = false;

        // Runs before the rows are wrapped so that destinationTime is already set when getDuration
        // reads it.
        updateScheduleDurations(schedules);

        for (ScheduleItem schedule : schedules) {
            models.add(new DashboardItemViewModel(presenter,
                    adapter,
                    schedule,
                    showSchedulesButton,
                    headerFound));

            if (!TextUtils.isEmpty(schedule.header)) {
                headerFound = true;
            } else {
                headerFound = false;
            }
        }

        return models;
    }

    /**
     * Copies the arrival time of the last sub item in each group onto that group's departure row.
     * A departure row has no header and is either not a sub item or is the last entry; reaching
     * the next departure row or the end of the list closes the previous group. Example: with rows
     * D1, s1, s2, D2, s3, D1 gets s2's arrival time and D2 gets s3's.
     */
    private static void updateScheduleDurations(List<ScheduleItem> schedules) {
        // departureScheduleItem is the open group's departure row. lastSubItem is not cleared when
        // a group closes, so it holds the latest sub item seen anywhere earlier in the list.
        ScheduleItem departureScheduleItem = null;
        ScheduleItem lastSubItem = null;

        for (int i = 0; i < schedules.size(); i++) {
            ScheduleItem schedule = schedules.get(i);

            // Taken first, so a sub item at the end of the list is its group's last sub item.
            if (TextUtils.isEmpty(schedule.header) && schedule.subItem) {
                lastSubItem = schedule;
            }

            // The last entry also counts as a boundary even when it is a sub item, so the final
            // group is closed.
            if (TextUtils.isEmpty(schedule.header) &&
                    (schedule.subItem == false || i == schedules.size() - 1)) {

                // The first departure row has no earlier group to close, and nothing is copied
                // before a sub item has been seen.
                if (departureScheduleItem != null && lastSubItem != null) {
                    departureScheduleItem.setDestinationTime(lastSubItem.arrivalTime);
                }

                departureScheduleItem = schedule;
            }
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals one
        // of this class.
        if (o == null || getClass() != o.getClass()) return false;

        DashboardItemViewModel that = (DashboardItemViewModel) o;

        // Only the schedule and the two display flags count; expansion state and arrival times are
        // ignored. The negated ternary is a null-safe equals on schedule.
        return showTopDivider == that.showTopDivider
                && showSchedulesButton == that.showSchedulesButton
                && !(schedule != null ? !schedule.equals(that.schedule) : that.schedule != null);

    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal models hash alike.
        int result = schedule != null ? schedule.hashCode() : 0;
        result = 31 * result + (showTopDivider ? 1 : 0);
        result = 31 * result + (showSchedulesButton ? 1 : 0);
        return result;
    }

    @Bindable
    public String getArrivalTime() {
        // Header rows show no time.
        if (!TextUtils.isEmpty(schedule.header)) {
            return "";
        }

        // 12-hour format, e.g. 17:07 becomes "5:07 PM" in an English locale.
        DateFormat df = new SimpleDateFormat("h:mm aaa", Locale.getDefault());

        // When late, the real-time time is shown in place of the scheduled one.
        if (isLate()) {
            return df.format(updatedArrivalTime.getTime());
        }

        // Parses the scheduled time again on each call, so arrivalTime follows the current
        // schedule string. If parsing fails, arrivalTime keeps its old value and stays null if it
        // was never set, which shows no time.
        setArrivalTime();
        // The status depends on arrivalTime, which the parse above may have just set.
        notifyPropertyChanged(BR.arrivalStatus);
        return arrivalTime == null ? "" : df.format(arrivalTime.getTime());
    }

    @Bindable
    public boolean isExpanded() {
        return isExpanded;
    }

    @Bindable
    public boolean isShowingSubItems() {
        return isShowingSubItems;
    }

    @Bindable
    public boolean isFavorite() {
        // A favorite is keyed by route, stop, destination stop and direction together.
        return PreferenceUtil.isFavorite(
                schedule.routeId,
                schedule.stopId,
                schedule.destinationStopId,
                schedule.directionId
        );
    }

    @Bindable
    public String getArrivalStatus() {
        // Sets the arrival text's typeface on every read, so this getter needs bind to have run.
        updateArrivalStatusTypeface();

        // Parses lazily in case getArrivalTime has not been read yet.
        if (arrivalTime == null) {
            setArrivalTime();
        }

        String status;

        if (arrivalTime != null) {
            if (updatedArrivalTime == null) {
                status = RideMetraApp.get().getString(R.string.on_time);
            } else {
                if (isLate()) {
                    // Example: scheduled 5:00, updated 5:07 gives 420000 ms / 60000 = 7 minutes.
                    // Integer division truncates, so 7 m 59 s also shows 7.
                    long diffInMinutes =
                            (updatedArrivalTime.getTimeInMillis() - arrivalTime.getTimeInMillis()) / 60000;
                    status = String.format(RideMetraApp.get().getString(R.string.late), diffInMinutes);
                } else {
                    // An updated time equal to or earlier than the schedule reads as on time;
                    // early trains are not reported.
                    status = RideMetraApp.get().getString(R.string.on_time);
                }
            }
        } else {
            // Without a parsed scheduled time there is nothing to compare, so no data is shown.
            status = RideMetraApp.get().getString(R.string.no_data);
        }

        return status;
    }

    @Bindable
    public boolean isLate() {
        // Strictly later only. When arrivalTime is null, Calendar.after returns false because null
        // is not a Calendar.
        return updatedArrivalTime != null && updatedArrivalTime.after(arrivalTime);
    }

    public String getBoardingLocation() {
        if (TextUtils.isEmpty(schedule.header)) {
            // Only a flag value of 1 counts, and center boarding wins when both flags are set.
            if (schedule.centerBoarding == 1) {
                return RideMetraApp.get().getString(R.string.center_boarding);
            }
            if (schedule.southBoarding == 1) {
                return RideMetraApp.get().getString(R.string.south_boarding);
            }
        }
        return "";
    }

    public String getBikesAllowed() {
        // A bikesAllowed of 0 means not allowed; any other value reads as allowed.
        return !TextUtils.isEmpty(schedule.header) ?
                "" : schedule.bikesAllowed == 0 ?
                RideMetraApp.get().getString(R.string.bikes_not_allowed) :
                RideMetraApp.get().getString(R.string.bikes_allowed);
    }

    /**
     * Lets callers refresh the favorite icon after favorites change outside this row.
     */
    public void updateFavoriteBinding() {
        notifyPropertyChanged(BR.favorite);
    }

    public boolean isShowFavoriteButton() {
        return showFavoriteButton;
    }

    public boolean isShowSchedulesButton() {
        return showSchedulesButton;
    }

    public ScheduleItem getSchedule() {
        return schedule;
    }

    @Bindable
    public String getDuration() {
        if (!TextUtils.isEmpty(schedule.header)) {
            return "";
        }

        try {
            DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            Calendar arrival = Calendar.getInstance();
            // A missing or malformed destinationTime throws here and ends in the catch, which
            // returns an empty string.
            arrival.setTime(df.parse(schedule.destinationTime));

            if (isLate()) {
                int diffInMinutes =
                        (int) ((updatedArrivalTime.getTimeInMillis() - arrivalTime.getTimeInMillis()) / 60000);
                // Shifts the destination time by the same delay as the departure, cut to whole
                // minutes.
                arrival.add(Calendar.MINUTE, diffInMinutes);
            }

            df = new SimpleDateFormat("h:mm aaa", Locale.getDefault());
            return String.format(RideMetraApp.get().getString(R.string.dashboard_arrival),
                    df.format(arrival.getTime()));
        } catch (Exception e) {
            return "";
        }
    }

    public String getNumOfStops() {
        // Zero stops shows the nonstop text; otherwise the plural form is chosen by the count and
        // filled with it.
        return !TextUtils.isEmpty(schedule.header) ? "" : schedule.numOfStops == 0 ?
                RideMetraApp.get().getResources().getString(R.string.nonstop) :
                String.format(
                        RideMetraApp.get()
                                .getResources()
                                .getQuantityString(R.plurals.numOfStops, schedule.numOfStops),
                        schedule.numOfStops);
    }

    public String getTrainNumber() {
        return String.format(Locale.getDefault(),
                RideMetraApp.get().getString(R.string.train_number), schedule.trainNumber);
    }

    public String getDestination() {
        // The stop count is appended to the headsign only when it is positive.
        return (schedule.numOfStops > 0) ?
                RideMetraApp.get().getString(R.string.dashboard_destination,
                        schedule.getTripHeadsign(), schedule.numOfStops) :
                schedule.getTripHeadsign();
    }

    /**
     * Rows are recycled, so bind reapplies every piece of view state this model owns: tooltips,
     * actions-bar visibility, margins and arrow rotation.
     */
    public void bind(DataBoundViewHolder<DashboardItemBinding> holder) {
        binding = holder.binding;
        CheatSheet.setup(binding.showMoreButton, R.string.dashboard_item_show_stops);
        CheatSheet.setup(binding.showMoreSchedulesButton, R.string.dashboard_item_schedules);
        CheatSheet.setup(binding.goToMapsButton, R.string.dashboard_item_maps);
        CheatSheet.setup(binding.infoButton, R.string.dashboard_item_info);

        // Header rows have no favorite button to set up.
        if (TextUtils.isEmpty(schedule.header)) {
            updateFavoriteButtonCheatSheet();
            notifyPropertyChanged(BR.favorite);
        }

        binding.actionsBar.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        int bottomMargin = 0;
        // An expanded row showing stops gets a top margin but no bottom margin, so its stops sit
        // directly under it; an expanded row without stops gets both margins.
        if (isExpanded() && !isShowingSubItems) {
            bottomMargin = RideMetraApp.get()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.dashboard_item_expanded_margin);
        }

        int topMargin = 0;
        if (isExpanded()) {
            topMargin = RideMetraApp.get()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.dashboard_item_expanded_margin);
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                binding.item.getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        binding.item.setLayoutParams(params);

        // Rotation is set without animating so a rebound row shows the arrow's current state at
        // once, open or closed.
        updateShowMoreButtonState(false);
    }

    /**
     * Notifies each property that reads updatedArrivalTime. Passing null returns the row to on
     * time.
     */
    public void setUpdatedArrivalTime(Calendar updatedArrivalDate) {
        updatedArrivalTime = updatedArrivalDate;

        notifyPropertyChanged(BR.arrivalStatus);
        notifyPropertyChanged(BR.arrivalTime);
        notifyPropertyChanged(BR.late);
        notifyPropertyChanged(BR.duration);
    }

    public boolean showTopDivider() {
        return showTopDivider;
    }

    public boolean isHeader() {
        return !TextUtils.isEmpty(getSchedule().header);
    }

    public void onItemClicked() {
        onItemClicked(true);
    }

    /**
     * notifyAdapter false collapses the row without calling adapter.onItemSelected. Tapping a sub
     * item opens maps instead of expanding.
     */
    public void onItemClicked(boolean notifyAdapter) {
        if (!schedule.subItem) {
            isExpanded = !isExpanded;

            // Collapsing also hides the stops and resets the arrow without animating it.
            if (!isExpanded) {
                isShowingSubItems = false;
                if (notifyAdapter) {
                    adapter.onItemSelected(schedule, false);
                }
                updateShowMoreButtonState(false);
                analyticsManager.collapsedDashboardItem();
            } else {
                analyticsManager.expandedDashboardItem();
            }

            notifyPropertyChanged(BR.expanded);
            notifyPropertyChanged(BR.showingSubItems);

            // Both animators read isExpanded after the toggle above, so they run toward the new
            // state over 200 ms.
            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(
                    expandCollapseActionsButtonBar(),
                    animateMargins()
            );

            animatorSet.setDuration(200);
            animatorSet.start();
        } else {
            openMaps();
        }
    }

    public void onToggleFavoriteButtonClicked() {
        // Flips the stored favorite for this route, stop, destination and direction.
        if (isFavorite()) {
            PreferenceUtil.removeFavorite(
                    schedule.routeId,
                    schedule.stopId,
                    schedule.destinationStopId,
                    schedule.directionId
            );

            if (presenter != null) {
                presenter.showFavoriteRemovedToast();
            }
        } else {
            PreferenceUtil.addFavorite(
                    schedule.routeId,
                    schedule.stopId,
                    schedule.destinationStopId,
                    schedule.directionId
            );

            if (presenter != null) {
                presenter.showFavoriteAddedToast();
            }
        }

        // Refreshes the tooltip and icon before the presenter reloads the dashboard.
        updateFavoriteButtonCheatSheet();
        notifyPropertyChanged(BR.favorite);

        if (presenter != null) {
            presenter.reloadDashboard();
        }
    }

    public void onMapButtonClicked() {
        openMaps();
    }

    public void onShowMoreSchedulesButtonClicked() {
        // Does nothing when there is no presenter.
        if (presenter != null) {
            analyticsManager.tappedShowMoreTripSchedulesActionButton();
            presenter.onShowMoreSchedulesButtonClicked(
                    schedule.routeId,
                    schedule.stopId,
                    schedule.destinationStopId
            );
        }
    }

    public void onInfoButtonClicked() {
        String departureId = schedule.stopId;
        String destinationId = schedule.destinationStopId;

        // The fare arrives asynchronously, and both callbacks show their dialog or snackbar on
        // this row's root view.
        fareInteractor.getFare(departureId, destinationId, new DataCallback<Fare>() {
            @Override
            public void result(Fare fare) {
                // A null fare or a non-positive price is treated the same as a failed load.
                if (fare == null || fare.price <= 0) {
                    showErrorSnackbar();
                } else {
                    Utils.showFareDialog(binding.getRoot(), fare);
                }

                fareInteractor.unsubscribe();
            }

            @Override
            public void error(Throwable throwable) {
                Crashlytics.logException(throwable);
                showErrorSnackbar();
                fareInteractor.unsubscribe();
            }

            private void showErrorSnackbar() {
                Snackbar.make(binding.getRoot(), R.string.unable_load_fare_info, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public void onShowMoreStopsButtonClicked() {
        toggleShowMoreStops();
    }

    private void openMaps() {
        analyticsManager.tappedMapsActionButton();
        // Fills the maps search URI with the stop's latitude, longitude and name, then starts an
        // activity for it.
        binding.getRoot().getContext().startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(String.format(Locale.getDefault(),
                        RideMetraApp.get().getString(R.string.google_maps_search_uri),
                        schedule.stopLat, schedule.stopLon, schedule.stopName))
        ));
    }

    /**
     * On a parse failure the previous arrivalTime is kept.
     */
    private void setArrivalTime() {
        if (schedule == null || TextUtils.isEmpty(schedule.getArrivalTime())) {
            return;
        }

        try {
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(DateUtils.getFormattedDate(schedule.getArrivalTime()));
            arrivalTime = parsed;
        } catch (ParseException e) {
            Timber.d("Unable to parse schedule departure time for trip: %s", schedule.tripId);
        }
    }

    /**
     * Only departure rows toggle stops. A nonstop trip shows a toast and keeps the stops hidden.
     */
    private void toggleShowMoreStops() {
        if (!schedule.subItem) {
            if (schedule.numOfStops == 0) {
                isShowingSubItems = false;
                Toast.makeText(RideMetraApp.get(), R.string.no_additional_stops, Toast.LENGTH_SHORT).show();
            } else {
                isShowingSubItems = !isShowingSubItems;

                if (isShowingSubItems) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                            binding.item.getLayoutParams();
                    // Showing stops drops the bottom margin at once. Hiding them restores the
                    // margin after a 300 ms delay.
                    params.bottomMargin = 0;
                    binding.item.requestLayout();
                } else {
                    binding.item.postDelayed(() -> {
                        int margin = RideMetraApp.get()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.dashboard_item_expanded_margin);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                                binding.item.getLayoutParams();
                        params.bottomMargin = margin;
                        binding.item.requestLayout();
                    }, 300);
                }

                adapter.onItemSelected(schedule, isShowingSubItems);
                notifyPropertyChanged(BR.showingSubItems);
                analyticsManager.tappedShowMoreStopsActionButton();
            }
            // Runs in the nonstop case too, turning the arrow back to 0°.
            updateShowMoreButtonState(true);
        }
    }

    /**
     * The arrow sits at 180° while stops are shown and at 0° otherwise.
     */
    private void updateShowMoreButtonState(boolean animate) {
        if (isShowingSubItems) {
            if (animate) {
                binding.showMoreButton.animate()
                        .rotation(180f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            } else {
                binding.showMoreButton.setRotation(180f);
            }
        } else {
            if (animate) {
                binding.showMoreButton.animate()
                        .rotation(0f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            } else {
                binding.showMoreButton.setRotation(0f);
            }
        }
    }

    @CheckResult
    private ValueAnimator expandCollapseActionsButtonBar() {
        int expandedHeight = RideMetraApp.get()
                .getResources()
                .getDimensionPixelSize(R.dimen.dashboard_item_actions_height);

        ValueAnimator heightAnimator;

        if (isExpanded) {
            heightAnimator = ValueAnimator.ofInt(0, expandedHeight);
        } else {
            heightAnimator = ValueAnimator.ofInt(expandedHeight, 0);
        }

        heightAnimator.addUpdateListener(valueAnimator -> {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) binding.actionsBar.getLayoutParams();

            params.height = (int) valueAnimator.getAnimatedValue();
            binding.actionsBar.setLayoutParams(params);
        });

        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.actionsBar.setVisibility(View.VISIBLE);
            }
        });

        if (isExpanded) {
            heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            heightAnimator.setInterpolator(new AccelerateInterpolator());
        }

        return heightAnimator;
    }

    @CheckResult
    private ValueAnimator animateMargins() {
        int margin = RideMetraApp.get().getResources()
                .getDimensionPixelSize(R.dimen.dashboard_item_expanded_margin);

        ValueAnimator marginsAnimator;

        if (isExpanded) {
            marginsAnimator = ValueAnimator.ofInt(0, margin);
        } else {
            marginsAnimator = ValueAnimator.ofInt(margin, 0);
        }

        marginsAnimator.addUpdateListener(valueAnimator -> {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    binding.item.getLayoutParams();
            params.topMargin = (int) valueAnimator.getAnimatedValue();
            params.bottomMargin = (int) valueAnimator.getAnimatedValue();
            binding.item.setLayoutParams(params);
        });

        if (isExpanded) {
            marginsAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            marginsAnimator.setInterpolator(new AccelerateInterpolator());
        }

        return marginsAnimator;
    }

    /**
     * Keeps the tooltip text matched to the current favorite state; header rows are skipped.
     */
    private void updateFavoriteButtonCheatSheet() {
        if (TextUtils.isEmpty(schedule.header)) {
            if (isFavorite()) {
                CheatSheet.setup(binding.favoriteButton, R.string.dashboard_item_remove_favorite);
            } else {
                CheatSheet.setup(binding.favoriteButton, R.string.dashboard_item_add_favorite);
            }
        }
    }

    /**
     * Late rows use a medium-weight font.
     */
    private void updateArrivalStatusTypeface() {
        if (isLate()) {
            binding.arrivalTime.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            binding.arrivalTime.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
    }
}
