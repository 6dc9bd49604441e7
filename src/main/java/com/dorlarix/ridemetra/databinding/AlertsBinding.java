/*
 * Holds typed references to the views of the alerts layout and never changes their content. A
 * static inflate or bind call checks the root's tag. The constructor then has mapBindings fill an
 * eight-slot array, casts each slot into a field and marks the binding dirty. The dirty flags are
 * the only mutable state: invalidateAll sets them and schedules a rebind, and executeBindings only
 * clears them, because no variable is bound.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;

public class AlertsBinding extends ViewDataBinding {
    @NonNull
    public final TextView arrivalStatus;
    @NonNull
    public final FrameLayout bottomSheet;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final View dropShadow;
    @NonNull
    public final LinearLayout emptyView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FrameLayout toolbarContainer;
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_container, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.empty_view, 5);
        sViewsWithIds.put(R.id.arrival_status, 6);
        sViewsWithIds.put(R.id.drop_shadow, 7);

    }

    public AlertsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots cover index 0 plus the seven mapped ids, and each cast below must match the
        // view at that slot or a ClassCastException results.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.arrivalStatus = (TextView) bindings[6];
        this.bottomSheet = (FrameLayout) bindings[0];
        this.bottomSheet.setTag(null);
        this.closeButton = (ImageView) bindings[2];
        this.dropShadow = (View) bindings[7];
        this.emptyView = (LinearLayout) bindings[5];
        this.progressBar = (ProgressBar) bindings[4];
        this.recyclerView = (RecyclerView) bindings[3];
        this.toolbarContainer = (FrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // executeBindings takes the same lock, so a flag write can't fall between its read and its
        // reset.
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
        // Nothing is stored: any variableId, with any value, yields true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero observable slots, so no change notification arrives here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the flags under the lock makes hasPendingBindings false; there are no views
            // to refresh afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static AlertsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AlertsBinding)DataBindingUtil.<AlertsBinding>inflate(inflater, R.layout.alerts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AlertsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.alerts, null, false), bindingComponent);
    }
    @NonNull
    public static AlertsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of the alerts layout carries this tag, so a view with any other tag, null
        // included, throws with the tag that was found.
        if (!"layout/alerts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlertsBinding(bindingComponent, view);
    }
}
