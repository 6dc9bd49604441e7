/*
 * Connects R.layout.activity_main to code that inflates or wraps it, and exposes the dashboard,
 * favorites and map tab views and the bottom navigation as fields. The static table maps each view
 * id to a slot in the array that mapBindings fills, and the constructor casts each slot to its
 * field type, so the table, the casts and the layout must agree. There are no variables or
 * observed fields, so after invalidateAll the only binding work is clearing the dirty flags.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.main.dashboard.view.DashboardView;
import com.dorlarix.ridemetra.main.favorites.view.FavoritesView;
import com.dorlarix.ridemetra.main.map.view.MapView;
import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

/**
 * Binding for R.layout.activity_main with no variables: the three tab views and the bottom
 * navigation, found by id.
 */
public class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    public final DashboardView dashboard;
    @NonNull
    public final FavoritesView favoritesView;
    @NonNull
    public final MapView map;
    @NonNull
    public final BottomNavigation bottomNavigation;
    /**
     * All bits are set until invalidateAll sets 0x1; any nonzero value makes hasPendingBindings
     * report true.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is left for the root, and the ids fill slots 1 to 4, so mapBindings is asked for
        // 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dashboard, 1);
        sViewsWithIds.put(R.id.favorites_view, 2);
        // For example, the view with id R.id.map lands in bindings[3] and is cast to the app's
        // MapView; if the layout gave that id a different view type, the cast would throw.
        sViewsWithIds.put(R.id.map, 3);
        sViewsWithIds.put(R.id.bottom_navigation, 4);
    }

    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.bottomNavigation = (BottomNavigation) bindings[4];
        this.dashboard = (DashboardView) bindings[1];
        this.favoritesView = (FavoritesView) bindings[2];
        this.map = (MapView) bindings[3];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // The four children were found by id, not by tag, so only the root's layout tag is
        // cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read in hasPendingBindings or the
        // swap in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMainBinding)DataBindingUtil.<ActivityMainBinding>inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag names this layout's root is accepted; any other tag, including
        // null, throws.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
