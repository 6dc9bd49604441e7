/*
 * Connects R.layout.activity_alerts, whose single root is an AlertsView, to code that inflates it
 * or wraps a view already inflated from it. Inflation goes through DataBindingUtil with this
 * layout id, while bind checks the root's layout tag before constructing. The constructor maps the
 * one view, clears its tag, records the binding on the root and marks everything dirty. With no
 * variables or observed fields, executeBindings only resets the dirty flags.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.AlertsView;

/**
 * Binding for R.layout.activity_alerts with no variables: its root is the alerts view.
 */
public class ActivityAlertsBinding extends ViewDataBinding {
    @NonNull
    public final AlertsView activityAlerts;
    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to one bit; executeBindings sets it back to 0.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
    }

    public ActivityAlertsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot: index 0 is the root, found by its layout tag, since no child views have ids to
        // map.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.activityAlerts = (AlertsView) bindings[0];
        // Clearing the layout tag means a later bind on this same view fails the tag check and
        // throws.
        this.activityAlerts.setTag(null);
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
    public static ActivityAlertsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAlertsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityAlertsBinding)DataBindingUtil.<ActivityAlertsBinding>inflate(inflater, R.layout.activity_alerts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityAlertsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAlertsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout, for example a view whose tag is null or
        // names another layout.
        if (!"layout/activity_alerts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAlertsBinding(bindingComponent, view);
    }
}
