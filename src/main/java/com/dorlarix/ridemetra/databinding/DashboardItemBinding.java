/*
 * Binds one dashboard list row's views to a DashboardItemViewModel, pushing its values into the
 * views and sending the row's button clicks back to it. The view model is observed through local
 * slot 0. Each property change sets one bit in a shared dirty mask, and requestRebind later runs
 * executeBindings. executeBindings takes and clears that mask, reads only the properties whose
 * bits are set, derives visibilities and colours, and writes only to the views those bits affect.
 * Bit 0x100 forces a full pass, which is also the only pass that attaches the six click listeners.
 */
package com.dorlarix.ridemetra.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dorlarix.ridemetra.R;

/**
 * Implements the OnClickListener callback interface so that all six listeners created in the
 * constructor report clicks through the single _internalCallbackOnClick method, each tagged with
 * its own source id.
 */
public class DashboardItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because the layout includes no other layouts, so mapBindings has nothing nested
     * to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no binding
     * expression, so they can still be found and exposed.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 20 to 22 lie past the tagged views in slots 0 to 19, and the constructor reads
        // these three slots back by the same numbers.
        sViewsWithIds.put(R.id.train_info_container, 20);
        sViewsWithIds.put(R.id.stop_info_container, 21);
        sViewsWithIds.put(R.id.actions_bar, 22);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout actionsBar;
    @NonNull
    public final android.widget.TextView arrivalStatus;
    @NonNull
    public final android.widget.TextView arrivalTime;
    @NonNull
    public final android.widget.ImageView favoriteButton;
    @NonNull
    public final android.widget.ImageView goToMapsButton;
    @NonNull
    public final android.widget.TextView header;
    @NonNull
    public final android.widget.ImageView infoButton;
    @NonNull
    public final android.widget.FrameLayout item;
    @NonNull
    private final android.widget.LinearLayout itemContent;
    @NonNull
    private final android.widget.TextView destinationText;
    @NonNull
    private final android.widget.TextView durationText;
    @NonNull
    private final android.view.View expandedDivider;
    @NonNull
    private final android.view.View expandedHeaderDivider;
    @NonNull
    private final android.view.View topDivider;
    @NonNull
    private final android.widget.FrameLayout scheduleHeaderContainer;
    @NonNull
    private final android.widget.TextView trainNumberText;
    @NonNull
    private final android.widget.TextView bikesAllowedText;
    @NonNull
    private final android.widget.TextView boardingLocationText;
    @NonNull
    private final android.widget.TextView scheduleStopNameText;
    @NonNull
    public final android.widget.ImageView showMoreButton;
    @NonNull
    public final android.widget.ImageView showMoreSchedulesButton;
    @NonNull
    public final android.widget.LinearLayout stopInfoContainer;
    @NonNull
    public final android.widget.LinearLayout trainInfoContainer;
    // variables
    @Nullable
    private com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel mViewModel;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener favoriteClickListener;
    /**
     * Each listener wraps this binding plus a fixed source id (1 to 6). That id is the only thing
     * telling _internalCallbackOnClick which button was pressed, so ids and switch cases must stay
     * paired.
     */
    @Nullable
    private final android.view.View.OnClickListener showMoreSchedulesClickListener;
    @Nullable
    private final android.view.View.OnClickListener mapClickListener;
    @Nullable
    private final android.view.View.OnClickListener showMoreStopsClickListener;
    @Nullable
    private final android.view.View.OnClickListener itemClickListener;
    @Nullable
    private final android.view.View.OnClickListener infoClickListener;

    /**
     * Finds every view once, builds the click listeners, then requests a full first bind. Nothing
     * is written to the views until executeBindings runs.
     */
    public DashboardItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots; the only one used is slot 0, which setViewModel
        // registers.
        super(bindingComponent, root, 1);
        // Returns 23 slots, matching the highest index read below (22) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.actionsBar = (android.widget.LinearLayout) bindings[22];
        this.arrivalStatus = (android.widget.TextView) bindings[8];
        // Clears the tag mapBindings used to locate each bound view. Views in slots 20 to 22 were
        // found by id instead, so they get no such call.
        this.arrivalStatus.setTag(null);
        this.arrivalTime = (android.widget.TextView) bindings[7];
        this.arrivalTime.setTag(null);
        this.favoriteButton = (android.widget.ImageView) bindings[15];
        this.favoriteButton.setTag(null);
        this.goToMapsButton = (android.widget.ImageView) bindings[13];
        this.goToMapsButton.setTag(null);
        this.header = (android.widget.TextView) bindings[18];
        this.header.setTag(null);
        this.infoButton = (android.widget.ImageView) bindings[16];
        this.infoButton.setTag(null);
        this.item = (android.widget.FrameLayout) bindings[0];
        this.item.setTag(null);
        this.itemContent = (android.widget.LinearLayout) bindings[1];
        this.itemContent.setTag(null);
        this.destinationText = (android.widget.TextView) bindings[10];
        this.destinationText.setTag(null);
        this.durationText = (android.widget.TextView) bindings[11];
        this.durationText.setTag(null);
        this.expandedDivider = (android.view.View) bindings[12];
        this.expandedDivider.setTag(null);
        this.expandedHeaderDivider = (android.view.View) bindings[19];
        this.expandedHeaderDivider.setTag(null);
        this.topDivider = (android.view.View) bindings[2];
        this.topDivider.setTag(null);
        this.scheduleHeaderContainer = (android.widget.FrameLayout) bindings[3];
        this.scheduleHeaderContainer.setTag(null);
        this.trainNumberText = (android.widget.TextView) bindings[4];
        this.trainNumberText.setTag(null);
        this.bikesAllowedText = (android.widget.TextView) bindings[5];
        this.bikesAllowedText.setTag(null);
        this.boardingLocationText = (android.widget.TextView) bindings[6];
        this.boardingLocationText.setTag(null);
        this.scheduleStopNameText = (android.widget.TextView) bindings[9];
        this.scheduleStopNameText.setTag(null);
        this.showMoreButton = (android.widget.ImageView) bindings[17];
        this.showMoreButton.setTag(null);
        this.showMoreSchedulesButton = (android.widget.ImageView) bindings[14];
        this.showMoreSchedulesButton.setTag(null);
        this.stopInfoContainer = (android.widget.LinearLayout) bindings[21];
        this.trainInfoContainer = (android.widget.LinearLayout) bindings[20];
        // Marks the root view with this binding so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // listeners
        this.favoriteClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.showMoreSchedulesClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.mapClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.showMoreStopsClickListener = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.itemClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.infoClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        // Replaces the all-ones starting mask with 0x100, so the first executeBindings runs every
        // branch and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including bits set by a property change that has not been
        // bound yet.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setViewModel((com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Accepts null; executeBindings then falls back to default values (null text, false flags).
     */
    public void setViewModel(@Nullable com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel ViewModel) {
        // Moves the observer in slot 0 to the new model, so later property changes on it reach
        // onFieldChange and changes on the old model no longer do.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every data mask in executeBindings, so a new model refreshes
            // every bound value but not the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a changed property id to its dirty bit and returns true so a rebind follows. Ids 0 to 7
     * give 0x1, 0x10, 0x4, 0x20, 0x2, 0x40, 0x8 and 0x80; any other id returns false. For example,
     * id 2 sets 0x4, so the next pass matches only mask 0x105 and rewrites just the arrival time
     * text.
     */
    private boolean onChangeViewModel(com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives during binding sets a
        // fresh bit and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults: visibility ints start at 0, which equals View.VISIBLE, and flags and strings
        // start false or null. These are also the values that get bound when the view model is
        // null.
        int favoriteButtonVisibility = 0;
        boolean favorite = false;
        boolean late = false;
        int headerEmptyVisibility = 0;
        boolean expanded = false;
        java.lang.String duration = null;
        java.lang.String destination = null;
        java.lang.String bikesAllowed = null;
        java.lang.String arrivalStatus = null;
        boolean showingSubItems = false;
        boolean headerEmpty = false;
        boolean showTopDivider = false;
        boolean showSchedulesButton = false;
        java.lang.String scheduleStopName = null;
        int expandedHeaderEmptyVisibility = 0;
        boolean scheduleSubItem = false;
        int subItemVisibility = 0;
        java.lang.String arrivalTime = null;
        boolean collapsed = false;
        java.lang.String boardingLocation = null;
        int expandedVisibility = 0;
        int showMoreVisibility = 0;
        int topDividerVisibility = 0;
        com.dorlarix.ridemetra.main.dashboard.model.ScheduleItem schedule = null;
        java.lang.String trainNumber = null;
        int arrivalTimeColor = 0;
        java.lang.String scheduleHeader = null;
        boolean showFavoriteButton = false;
        int headerVisibility = 0;
        int showSchedulesButtonVisibility = 0;
        int numOfStops = 0;

        // Reads the field once so the whole pass works on one model even if setViewModel runs
        // meanwhile.
        com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel viewModel = mViewModel;

        // 0x1ff covers bits 0 to 8, meaning any data flag or a full invalidation.
        if ((dirtyFlags & 0x1ffL) != 0) {


            if ((dirtyFlags & 0x141L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.favorite
                        favorite = viewModel.isFavorite();
                    }
            }
            // Mask 0x109 means the whole model, the late flag, or a full pass.
            if ((dirtyFlags & 0x109L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.late
                        late = viewModel.isLate();
                    }
                if((dirtyFlags & 0x109L) != 0) {
                    if(late) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read late ? @color/colorAccent : @color/dashboard_text_color_primary
                arrivalTimeColor = late ? getColorFromResource(this.arrivalTime, R.color.colorAccent) : getColorFromResource(this.arrivalTime, R.color.dashboard_text_color_primary);
            }
            // Mask 0x103 means the whole model, the expanded flag, or a full pass. The results
            // feed the selected state, the expanded divider and, through collapsed, the header
            // divider.
            if ((dirtyFlags & 0x103L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.expanded
                        expanded = viewModel.isExpanded();
                    }
                if((dirtyFlags & 0x103L) != 0) {
                    if(expanded) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read !expanded
                collapsed = !expanded;
                    // read expanded ? View.VISIBLE : View.GONE
                expandedVisibility = expanded ? android.view.View.VISIBLE : android.view.View.GONE;
                if((dirtyFlags & 0x103L) != 0) {
                    if(collapsed) {
                            // Bit 0x40000000 marks the collapsed case so that the block below
                            // recomputes headerEmpty. That matters when only expanded changed
                            // (dirty 0x2): mask 0x101 then misses, and the schedule header would
                            // otherwise be left unread.
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x121L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.duration
                        duration = viewModel.getDuration();
                    }
            }
            // These properties have no bit of their own, so they are reread only when the whole
            // model changes or on a full pass, never on a single property notification.
            if ((dirtyFlags & 0x101L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.destination
                        destination = viewModel.getDestination();
                        // read viewModel.bikesAllowed
                        bikesAllowed = viewModel.getBikesAllowed();
                        // read viewModel.showTopDivider
                        showTopDivider = viewModel.showTopDivider();
                        // read viewModel.showSchedulesButton
                        showSchedulesButton = viewModel.isShowSchedulesButton();
                        // read viewModel.boardingLocation
                        boardingLocation = viewModel.getBoardingLocation();
                        // read viewModel.schedule
                        schedule = viewModel.getSchedule();
                        // read viewModel.trainNumber
                        trainNumber = viewModel.getTrainNumber();
                        // read viewModel.showFavoriteButton
                        showFavoriteButton = viewModel.isShowFavoriteButton();
                    }
                if((dirtyFlags & 0x101L) != 0) {
                    if(showTopDivider) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x101L) != 0) {
                    if(showSchedulesButton) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                if((dirtyFlags & 0x101L) != 0) {
                    if(showFavoriteButton) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read showTopDivider ? View.VISIBLE : View.GONE
                topDividerVisibility = showTopDivider ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read showSchedulesButton ? View.VISIBLE : View.GONE
                showSchedulesButtonVisibility = showSchedulesButton ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read showFavoriteButton ? View.VISIBLE : View.GONE
                favoriteButtonVisibility = showFavoriteButton ? android.view.View.VISIBLE : android.view.View.GONE;

                // With a null schedule the values stay at their defaults: not a sub item, a null
                // header (so headerEmpty), and 0 stops (so show more is hidden).
                if ((dirtyFlags & 0x101L) != 0) {

                        if (schedule != null) {
                            // read schedule.stopName
                            scheduleStopName = schedule.getStopName();
                            // read schedule.subItem
                            scheduleSubItem = schedule.subItem;
                            // read schedule.header
                            scheduleHeader = schedule.header;
                            // read schedule.numOfStops
                            numOfStops = schedule.numOfStops;
                        }
                    if((dirtyFlags & 0x101L) != 0) {
                        if(scheduleSubItem) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                        // read schedule.subItem ? View.GONE : View.VISIBLE
                    subItemVisibility = scheduleSubItem ? android.view.View.GONE : android.view.View.VISIBLE;

                    if ((dirtyFlags & 0x101L) != 0) {

                            // read TextUtils.isEmpty(schedule.header)
                            headerEmpty = TextUtils.isEmpty(scheduleHeader);
                            // read schedule.numOfStops > 0
                            boolean showMoreStopsButton = numOfStops > 0;
                        if((dirtyFlags & 0x101L) != 0) {
                            if(headerEmpty) {
                                    dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x4000000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x2000000L;
                            }
                        }
                        if((dirtyFlags & 0x101L) != 0) {
                            if(showMoreStopsButton) {
                                    dirtyFlags |= 0x100000L;
                            }
                            else {
                                    dirtyFlags |= 0x80000L;
                            }
                        }


                            // read headerEmpty ? View.GONE : View.VISIBLE
                        headerVisibility = headerEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
                            // read headerEmpty ? View.VISIBLE : View.GONE
                        headerEmptyVisibility = headerEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
                            // read schedule.numOfStops > 0 ? View.VISIBLE : View.GONE
                        showMoreVisibility = showMoreStopsButton ? android.view.View.VISIBLE : android.view.View.GONE;
                    }
                }
            }
            if ((dirtyFlags & 0x111L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.arrivalStatus
                        arrivalStatus = viewModel.getArrivalStatus();
                    }
            }
            // Mask 0x181 means the whole model, showingSubItems, or a full pass; it feeds the
            // show-more-stops button state.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showingSubItems
                        showingSubItems = viewModel.isShowingSubItems();
                    }
            }
            if ((dirtyFlags & 0x105L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.arrivalTime
                        arrivalTime = viewModel.getArrivalTime();
                    }
            }
        }
        // Runs only when the pass found the row collapsed. It rereads schedule.header from the
        // model so expandedHeaderEmpty below is correct even when the schedule block was skipped.
        if ((dirtyFlags & 0x40000000L) != 0) {


                if (viewModel != null) {
                    // read viewModel.schedule
                    schedule = viewModel.getSchedule();
                }

                if (schedule != null) {
                    // read schedule.header
                    scheduleHeader = schedule.header;
                }

                // read TextUtils.isEmpty(schedule.header)
                headerEmpty = TextUtils.isEmpty(scheduleHeader);
            if((dirtyFlags & 0x101L) != 0) {
                if(headerEmpty) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000000L;
                }
            }
        }
        // Uses the same 0x103 mask as the expanded branch, since collapsed is only known when that
        // branch has run.
        if ((dirtyFlags & 0x103L) != 0) {


                // read collapsed ? headerEmpty : false
                boolean expandedHeaderEmpty = collapsed ? headerEmpty : false;
            if((dirtyFlags & 0x103L) != 0) {
                if(expandedHeaderEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


                // read collapsed ? headerEmpty : false ? View.VISIBLE : View.GONE
                expandedHeaderEmptyVisibility = expandedHeaderEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x111L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.arrivalStatus, arrivalStatus);
        }
        // Writes everything derived under mask 0x101 together, because those values were computed
        // together and are valid only when that mask matched.
        if ((dirtyFlags & 0x101L) != 0) {

            this.arrivalStatus.setVisibility(subItemVisibility);
            this.favoriteButton.setVisibility(favoriteButtonVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.header, scheduleHeader);
            this.header.setVisibility(headerVisibility);
            // Both the background and the foreground adapters get the schedule object itself,
            // which may be null.
            com.dorlarix.ridemetra.main.dashboard.adapter.BindingAdapters.setDashboardItemBackground(this.itemContent, schedule);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.destinationText, destination);
            this.destinationText.setVisibility(subItemVisibility);
            this.durationText.setVisibility(subItemVisibility);
            this.topDivider.setVisibility(topDividerVisibility);
            this.scheduleHeaderContainer.setVisibility(headerEmptyVisibility);
            com.dorlarix.ridemetra.main.dashboard.adapter.BindingAdapters.setDashboardItemForeground(this.scheduleHeaderContainer, schedule);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.trainNumberText, trainNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bikesAllowedText, bikesAllowed);
            this.bikesAllowedText.setVisibility(subItemVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.boardingLocationText, boardingLocation);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.scheduleStopNameText, scheduleStopName);
            this.showMoreButton.setVisibility(showMoreVisibility);
            this.showMoreSchedulesButton.setVisibility(showSchedulesButtonVisibility);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.arrivalTime, arrivalTime);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            this.arrivalTime.setTextColor(arrivalTimeColor);
        }
        // The listeners never change, so they are attached only on a full invalidation (bit
        // 0x100), never on model or property changes.
        if ((dirtyFlags & 0x100L) != 0) {

            this.favoriteButton.setOnClickListener(favoriteClickListener);
            this.goToMapsButton.setOnClickListener(mapClickListener);
            this.infoButton.setOnClickListener(infoClickListener);
            this.scheduleHeaderContainer.setOnClickListener(itemClickListener);
            this.showMoreButton.setOnClickListener(showMoreStopsClickListener);
            this.showMoreSchedulesButton.setOnClickListener(showMoreSchedulesClickListener);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            com.dorlarix.ridemetra.main.dashboard.adapter.BindingAdapters.setTint(this.favoriteButton, favorite);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            // The root row's selected state follows expanded, applied together with the two
            // dividers that also depend on it.
            com.dorlarix.ridemetra.main.dashboard.adapter.BindingAdapters.setDashboardItemSelected(this.item, expanded);
            this.expandedDivider.setVisibility(expandedVisibility);
            this.expandedHeaderDivider.setVisibility(expandedHeaderEmptyVisibility);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, duration);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            com.dorlarix.ridemetra.main.dashboard.adapter.BindingAdapters.updateShowMoreStopsState(this.showMoreButton, showingSubItems);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source 1 belongs to the header container listener and reports an item click.
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {






                    viewModel.onItemClicked();
                }
                break;
            }
            // Source 2 comes from the maps button.
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {






                    viewModel.onMapButtonClicked();
                }
                break;
            }
            // Source 3 comes from the show-more-schedules button.
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {






                    viewModel.onShowMoreSchedulesButtonClicked();
                }
                break;
            }
            // Source 4 comes from the favorite button. The tint then updates only when the model
            // reports a favorite change through field id 6.
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {






                    viewModel.onToggleFavoriteButtonClicked();
                }
                break;
            }
            // Source 5 comes from the info button.
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {






                    viewModel.onInfoButtonClicked();
                }
                break;
            }
            // Source 6 comes from the show-more-stops button. Its visual state follows
            // showingSubItems through bit 0x80.
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.main.dashboard.model.DashboardItemViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {






                    viewModel.onShowMoreStopsButtonClicked();
                }
                break;
            }
        }
    }

    @NonNull
    public static DashboardItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Uses the app-wide default binding component; the other overloads do the same when no
        // component is passed.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DashboardItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then validates the root tag in bind; the
        // result has no layout params from a parent.
        return bind(inflater.inflate(com.dorlarix.ridemetra.R.layout.dashboard_item, null, false), bindingComponent);
    }
    @NonNull
    public static DashboardItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DashboardItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which inflates into the given parent and builds the
        // binding for this layout.
        return android.databinding.DataBindingUtil.<DashboardItemBinding>inflate(inflater, com.dorlarix.ridemetra.R.layout.dashboard_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DashboardItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DashboardItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry the layout's binding tag. Any other view, including one with a
        // null tag, throws a RuntimeException that names the tag found.
        if (!"layout/dashboard_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DashboardItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.expanded
        flag 2 (0x4L): viewModel.arrivalTime
        flag 3 (0x8L): viewModel.late
        flag 4 (0x10L): viewModel.arrivalStatus
        flag 5 (0x20L): viewModel.duration
        flag 6 (0x40L): viewModel.favorite
        flag 7 (0x80L): viewModel.showingSubItems
        flag 8 (0x100L): null
    flag mapping end*/
}
