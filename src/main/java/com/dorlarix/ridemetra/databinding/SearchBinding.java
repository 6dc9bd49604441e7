/*
 * Connects the search bottom sheet's views to a SearchViewModel: it locates nineteen views under a
 * FrameLayout root, exposes most of them as fields, and attaches click listeners to three image
 * views. All clicks take one path. Each OnClickListener carries a source id: 1 for the slot-1
 * image, 2 for reverseButton and 3 for favoriteButton. _internalCallbackOnClick maps that id to
 * onCloseButtonClicked, onReverseButtonClicked or onFavoriteToggleButtonClicked on the model held
 * at click time. setViewModel registers the model and sets dirty bit 0x1, invalidateAll sets 0x2,
 * and only the 0x2 pass attaches the listeners. No view content is bound from the model.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.search.viewmodel.SearchViewModel;

public class SearchBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views located by id fill slots 4 to 18; slots 0 to 3 are the four tagged views
        // (bottomSheet as root, the slot-1 image, reverseButton and favoriteButton), hence the
        // nineteen-slot array given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.toolbar_container, 5);
        sViewsWithIds.put(R.id.scroll_view, 6);
        sViewsWithIds.put(R.id.date_picker, 7);
        sViewsWithIds.put(R.id.no_date_selected, 8);
        sViewsWithIds.put(R.id.progress_bar, 9);
        sViewsWithIds.put(R.id.picker_container, 10);
        sViewsWithIds.put(R.id.routes_spinner, 11);
        sViewsWithIds.put(R.id.departure_stops_spinner, 12);
        sViewsWithIds.put(R.id.no_dep_stops_available_text, 13);
        sViewsWithIds.put(R.id.destination_stops_spinner, 14);
        sViewsWithIds.put(R.id.no_dest_stops_available_text, 15);
        sViewsWithIds.put(R.id.schedules_header, 16);
        sViewsWithIds.put(R.id.recycler_view, 17);
        sViewsWithIds.put(R.id.drop_shadow, 18);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout bottomSheet;
    @NonNull
    public final android.widget.LinearLayout content;
    @NonNull
    public final com.prolificinteractive.materialcalendarview.MaterialCalendarView datePicker;
    @NonNull
    public final android.widget.Spinner departureStopsSpinner;
    @NonNull
    public final android.widget.Spinner destinationStopsSpinner;
    @NonNull
    public final android.view.View dropShadow;
    @NonNull
    public final android.widget.ImageView favoriteButton;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    public final android.widget.TextView noDateSelected;
    @NonNull
    public final android.widget.TextView noDepStopsAvailableText;
    @NonNull
    public final android.widget.TextView noDestStopsAvailableText;
    @NonNull
    public final android.widget.LinearLayout pickerContainer;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.ImageView reverseButton;
    @NonNull
    public final android.widget.Spinner routesSpinner;
    @NonNull
    public final android.widget.TextView schedulesHeader;
    @NonNull
    public final android.support.v4.widget.NestedScrollView scrollView;
    @NonNull
    public final android.widget.FrameLayout toolbarContainer;
    // variables
    @Nullable
    private com.dorlarix.ridemetra.search.viewmodel.SearchViewModel mViewModel;
    /**
     * Starts with every bit set so the binding reports pending work until the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    /**
     * The three listeners differ only in the source id passed to their constructor: mCallback13
     * has id 2, mCallback14 id 3 and mCallback12 id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public SearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.bottomSheet = (android.widget.FrameLayout) bindings[0];
        // Only the four tagged views have their tag cleared; views found by id keep theirs.
        this.bottomSheet.setTag(null);
        this.content = (android.widget.LinearLayout) bindings[4];
        this.datePicker = (com.prolificinteractive.materialcalendarview.MaterialCalendarView) bindings[7];
        this.departureStopsSpinner = (android.widget.Spinner) bindings[12];
        this.destinationStopsSpinner = (android.widget.Spinner) bindings[14];
        this.dropShadow = (android.view.View) bindings[18];
        this.favoriteButton = (android.widget.ImageView) bindings[3];
        this.favoriteButton.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.noDateSelected = (android.widget.TextView) bindings[8];
        this.noDepStopsAvailableText = (android.widget.TextView) bindings[13];
        this.noDestStopsAvailableText = (android.widget.TextView) bindings[15];
        this.pickerContainer = (android.widget.LinearLayout) bindings[10];
        this.progressBar = (android.widget.ProgressBar) bindings[9];
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[17];
        this.reverseButton = (android.widget.ImageView) bindings[2];
        this.reverseButton.setTag(null);
        this.routesSpinner = (android.widget.Spinner) bindings[11];
        this.schedulesHeader = (android.widget.TextView) bindings[16];
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[6];
        this.toolbarContainer = (android.widget.FrameLayout) bindings[5];
        setRootTag(root);
        // listeners
        mCallback13 = new OnClickListener(this, 2);
        mCallback14 = new OnClickListener(this, 3);
        mCallback12 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 and drops any pending 0x1; 0x2 is the only bit executeBindings acts
                // on.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Returns false for any variable id other than 8; the cast throws if the value is not a
        // SearchViewModel.
        if (8 == variableId) {
            setViewModel((SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SearchViewModel ViewModel) {
        // Registers the model as observed slot 0 so its change notifications reach onFieldChange;
        // the stored reference is also what click handling reads.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 records the model change, though executeBindings writes nothing for it;
            // notifyPropertyChanged informs this binding's observers and requestRebind schedules a
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SearchViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(SearchViewModel ViewModel, int fieldId) {
        // Only field id 0 sets 0x1 and asks for a rebind; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits set during this pass stay for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorlarix.ridemetra.search.viewmodel.SearchViewModel viewModel = mViewModel;
        // Example: flags of 0x1 after a model swap skip this branch, which is enough because each
        // listener reads the current model when clicked; 0x2 from invalidateAll attaches all
        // three.
        if ((dirtyFlags & 0x2L) != 0) {

            this.favoriteButton.setOnClickListener(mCallback14);
            this.mboundView1.setOnClickListener(mCallback12);
            this.reverseButton.setOnClickListener(mCallback13);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.dorlarix.ridemetra.search.viewmodel.SearchViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;


        // Each case checks the model captured above and calls nothing when it is null; an id other
        // than 1, 2 or 3 matches no case and does nothing.
        switch(sourceId) {
            // Source id 2 comes from mCallback13 on reverseButton.
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {




                    viewModel.onReverseButtonClicked();
                }
                break;
            }
            // Source id 3 comes from mCallback14 on favoriteButton.
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onFavoriteToggleButtonClicked();
                }
                break;
            }
            // Source id 1 comes from mCallback12 on the slot-1 image.
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull2 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull2) {




                    viewModel.onCloseButtonClicked();
                }
                break;
            }
        }
    }
    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Loads the search layout through DataBindingUtil with the given parent and attach flag.
        return android.databinding.DataBindingUtil.<SearchBinding>inflate(inflater, com.dorlarix.ridemetra.R.layout.search, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and then passes the view through bind, so the tag
        // check applies here too.
        return bind(inflater.inflate(com.dorlarix.ridemetra.R.layout.search, null, false), bindingComponent);
    }
    @NonNull
    public static SearchBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal the search layout marker; any other tag, or none, throws with
        // the tag in the message.
        if (!"layout/search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchBinding(bindingComponent, view);
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
