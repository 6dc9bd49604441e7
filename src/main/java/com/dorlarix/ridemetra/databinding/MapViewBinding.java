/*
 * Binds R.layout.map_view, whose top level holds two views, so the constructor takes an array of
 * roots and uses root[0] as the binding's root. mapBindings fills three slots: the map and the app
 * bar come from their layout tags, and the toolbar comes from the id table. Only inflate is
 * offered, through DataBindingUtil with this layout id. With no variables or observed fields, a
 * rebind just zeroes the dirty flags.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarix.ridemetra.R;
import com.google.android.gms.maps.MapView;

/**
 * Binds R.layout.map_view, a layout with two top-level views: the map and the app bar that
 * holds the toolbar.
 */
public class MapViewBinding extends ViewDataBinding {
    @NonNull
    public final MapView mapView;
    @NonNull
    private final AppBarLayout mboundView1;
    @NonNull
    public final Toolbar toolbar;
    /**
     * All bits are set until invalidateAll sets 0x1.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.toolbar goes to slot 2, after the two tagged top-level views in slots 0 and 1.
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    public MapViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] root) {
        super(bindingComponent, root[0], 0);
        // Passing the whole array lets the tags on both top-level views be found.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mapView = (MapView) bindings[0];
        this.mapView.setTag(null);
        this.mboundView1 = (AppBarLayout) bindings[1];
        // The two tagged views lose their layout tags; the toolbar, found by id, is left as it is.
        this.mboundView1.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        // The binding is recorded on every root in the array, not only on the first.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
    public static MapViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MapViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MapViewBinding)DataBindingUtil.<MapViewBinding>inflate(inflater, R.layout.map_view, root, attachToRoot, bindingComponent);
    }
}
