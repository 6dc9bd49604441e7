/*
 * Binds one favorites list entry to a FavoriteItemViewModel: a FrameLayout root holds two
 * TextViews that show the model's title and route, and clicks on the root go to the model's
 * onItemClicked. Work is tracked in mDirtyFlags. invalidateAll sets bit 0x2 for listener wiring,
 * while setViewModel and observed model changes set bit 0x1. executeBindings takes and clears the
 * flags under the lock before it writes to the views. The static inflate and bind factories build
 * an instance from the favorite_item layout, and bind rejects any view whose tag is not the
 * layout's marker.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlarix.ridemetra.main.favorites.model.FavoriteItemViewModel;

/**
 * Implements OnClickListener.Listener so the single click listener it creates can call back into
 * _internalCallbackOnClick with its source id.
 */
public class FavoriteItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts at -1, with every bit set, so the binding reports pending work until the
     * constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private FavoriteItemViewModel mViewModel;

    public FavoriteItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // mapBindings fills a three-slot array from the tagged views under root; the casts below
        // take slot 0 as the root frame and slots 1 and 2 as the two text views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Once each view is held in a field its mapping tag is cleared.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        // Runs last so every view field and the listener exist before the first rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 is dropped; 0x2 alone still runs
                // both branches of executeBindings because 0x2 & 0x3 is nonzero.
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
        // Returns false for any other variable id; a non-null value that is not a
        // FavoriteItemViewModel makes the cast throw.
        if (8 == variableId) {
            setViewModel((FavoriteItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable FavoriteItemViewModel ViewModel) {
        // Registers the new model as observed slot 0 before storing it, so later property changes
        // reach onFieldChange with local id 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 marks the title and route text for refresh; notifyPropertyChanged then
            // informs this binding's own observers, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public FavoriteItemViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((FavoriteItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(FavoriteItemViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the model dirty; any other id returns false and leaves the texts
        // as they are.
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
            // Flags are copied and cleared together under the lock, so a change that arrives while
            // the views are updated sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        com.dorlarix.ridemetra.main.favorites.model.FavoriteItemViewModel viewModel = mViewModel;
        java.lang.String viewModelRoute = null;

        // Example: after only setViewModel the flags are 0x1, so 0x1 & 0x3 is nonzero and the
        // texts refresh while the 0x2 branch is skipped; with a null model both texts are set to
        // null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.route
                    viewModelRoute = viewModel.getRoute();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Only the 0x2 pass attaches the listener; the listener reads mViewModel at click
            // time, so swapping the model needs no reattachment.
            this.mboundView0.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelRoute);
        }
    }

    /**
     * Reads mViewModel at the moment of the click and does nothing when it is null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.dorlarix.ridemetra.main.favorites.model.FavoriteItemViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onItemClicked();
        }
    }
    @NonNull
    public static FavoriteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FavoriteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil with the favorite_item layout; the overloads below that
        // take no parent inflate detached and go through bind instead.
        return android.databinding.DataBindingUtil.<FavoriteItemBinding>inflate(inflater, com.dorlarix.ridemetra.R.layout.favorite_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FavoriteItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FavoriteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then hands the view to bind for the tag
        // check.
        return bind(inflater.inflate(com.dorlarix.ridemetra.R.layout.favorite_item, null, false), bindingComponent);
    }
    @NonNull
    public static FavoriteItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FavoriteItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout marker tag; a view from another layout, or one with no
        // tag, fails here and its actual tag appears in the message.
        if (!"layout/favorite_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FavoriteItemBinding(bindingComponent, view);
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
