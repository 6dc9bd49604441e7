/*
 * Holds the favorites screen's views, found from an array of root views: a private AppBarLayout
 * and FrameLayout, plus a public toolbar, recycler view, empty-state layout and arrival status
 * text. A FavoritesViewModel can be stored and read back, but executeBindings only clears the
 * dirty flags and writes nothing to the views, so callers work through the public view fields.
 * Instances come from the inflate factories, which load the favorites_view layout through
 * DataBindingUtil.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.main.favorites.model.FavoritesViewModel;

public class FavoritesViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each layout id to its slot in the bindings array; slots 0 and 1 hold the two tagged
        // views, so these ids start at 2 and the array needs six slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
        sViewsWithIds.put(R.id.arrival_status, 5);
    }
    // views
    @NonNull
    public final android.widget.TextView arrivalStatus;
    @NonNull
    public final android.widget.LinearLayout emptyView;
    @NonNull
    private final android.support.design.widget.AppBarLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @Nullable
    private com.dorlarix.ridemetra.main.favorites.model.FavoritesViewModel mViewModel;
    private long mDirtyFlags = -1;

    public FavoritesViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] root) {
        // The layout has several top-level views: the first becomes the binding's root, while
        // mapBindings and setRootTag receive the whole array.
        super(bindingComponent, root[0], 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Views found by id keep their tags; only the two tagged views have theirs cleared.
        this.arrivalStatus = (android.widget.TextView) bindings[5];
        this.emptyView = (android.widget.LinearLayout) bindings[4];
        this.mboundView0 = (android.support.design.widget.AppBarLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Accepts only variable id 8 and returns false for any other; the cast throws if the value
        // is not a FavoritesViewModel.
        if (8 == variableId) {
            setViewModel((FavoritesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable FavoritesViewModel ViewModel) {
        // Only stores the reference, with no dirty bit, rebind request or change registration, so
        // getViewModel returns exactly what was last set.
        this.mViewModel = ViewModel;
    }
    @Nullable
    public FavoritesViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((FavoritesViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(FavoritesViewModel ViewModel, int fieldId) {
        // A field id 0 change sets bit 0x1 and reports that a rebind is wanted; other ids return
        // false.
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
            // Copies and clears the flags under the lock; nothing in this pass reads the copy or
            // touches a view.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FavoritesViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FavoritesViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Both factories here take a parent and an attach flag; no bind overload with a tag check
        // is offered.
        return android.databinding.DataBindingUtil.<FavoritesViewBinding>inflate(inflater, com.dorlarix.ridemetra.R.layout.favorites_view, root, attachToRoot, bindingComponent);
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
