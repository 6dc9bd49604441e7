/*
 * Binds the dashboard layout, whose inflation can yield several root views, and connects its
 * floating action button to a DashboardViewModel. setViewModel stores and observes the model and
 * sets dirty bit 0x1, while invalidateAll sets 0x2. executeBindings attaches the click callback
 * only when 0x2 is set. A click runs _internalCallbackOnClick, which reads the model at that
 * moment, so replacing the model needs no rebind for clicks to reach the new one.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.main.dashboard.model.DashboardViewModel;

public class DashboardBinding extends ViewDataBinding implements OnClickListener.Listener {
    @NonNull
    public final TextView arrivalStatus;
    @NonNull
    public final LinearLayout emptyView;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    private final AppBarLayout appBarLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Spinner routesSpinner;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final Toolbar toolbar;
    @Nullable
    private DashboardViewModel mViewModel;
    /**
     * Bit 0x1 marks a model change and 0x2 a full invalidation; only 0x2 has an effect in
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private final View.OnClickListener fabClickCallback;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.routes_spinner, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.empty_view, 7);
        sViewsWithIds.put(R.id.arrival_status, 8);

    }

    /**
     * The first root view becomes this binding's root. mapBindings searches all of the roots
     * across nine slots, and the five ids in the static block take slots 4 to 8.
     */
    public DashboardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] root) {
        super(bindingComponent, root[0], 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.arrivalStatus = (TextView) bindings[8];
        this.emptyView = (LinearLayout) bindings[7];
        this.fab = (FloatingActionButton) bindings[3];
        this.fab.setTag(null);
        this.appBarLayout = (AppBarLayout) bindings[0];
        this.appBarLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.recyclerView = (RecyclerView) bindings[6];
        this.routesSpinner = (Spinner) bindings[5];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[1];
        this.swipeRefreshLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[4];
        setRootTag(root);
        // Created before invalidateAll so that the pass it schedules has a listener to give the
        // fab; the 1 is the source id passed back on each click.
        fabClickCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, the bit executeBindings checks before attaching the click
                // listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8 is the viewModel id; any other id returns false, and a value of another type fails the
        // cast.
        if (8 == variableId) {
            setViewModel((DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable DashboardViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public DashboardViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((DashboardViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(DashboardViewModel ViewModel, int fieldId) {
        // Only field id 0, a change of the whole model, marks the binding dirty.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DashboardViewModel viewModel = mViewModel;
        // setViewModel alone sets only 0x1, so this block runs on invalidation and not on model
        // changes. The listener needs no update because it reads mViewModel on each click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.fab.setOnClickListener(fabClickCallback);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        DashboardViewModel viewModel = mViewModel;



        // With no model set, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onFabClicked();
        }
    }
    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.dashboard, attaching it to root when attachToRoot is
        // true, and builds this binding from the resulting views.
        return (DashboardBinding)DataBindingUtil.<DashboardBinding>inflate(inflater, R.layout.dashboard, root, attachToRoot, bindingComponent);
    }
}
