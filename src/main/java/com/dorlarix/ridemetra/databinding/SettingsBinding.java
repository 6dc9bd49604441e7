/*
 * Connects the settings layout's views to a SettingsViewModel and forwards their clicks to it. The
 * constructor finds the eight views, creates one click callback per clickable view and schedules a
 * full pass. Changes are tracked in mDirtyFlags: setViewModel and invalidateAll set bits, and
 * executeBindings reads and clears them under the object's lock before touching views. Bit 0x1
 * marks a new view model and bit 0x2 a full rebind. Clicks come back through
 * _internalCallbackOnClick, which reads the current view model at click time.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorlarix.ridemetra.R;

public class SettingsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression are looked up by id; each value is the
     * view's slot in the array returned by mapBindings, so 6 is the toolbar container and 7 the
     * close button.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_container, 6);
        sViewsWithIds.put(R.id.close_button, 7);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout bottomSheet;
    @NonNull
    public final android.widget.ImageView closeButton;
    /**
     * These four text views have no id and are reachable only through this binding; views 2 to 4
     * act as buttons and view 5 shows the version text.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    public final android.widget.Switch showFavoritesOnlySwitch;
    @NonNull
    public final android.widget.FrameLayout toolbarContainer;
    // variables
    @Nullable
    private com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel mViewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Each callback carries a source id that _internalCallbackOnClick switches on: 1 is the
     * favorites switch, and 2, 3 and 4 are the text views with those numbers.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public SettingsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has eight slots, one per view, and slot 0 is the root bottom sheet.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bottomSheet = (android.widget.FrameLayout) bindings[0];
        // Only views found through their binding tag have it cleared, so closeButton and
        // toolbarContainer keep theirs.
        this.bottomSheet.setTag(null);
        this.closeButton = (android.widget.ImageView) bindings[7];
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.showFavoritesOnlySwitch = (android.widget.Switch) bindings[1];
        this.showFavoritesOnlySwitch.setTag(null);
        this.toolbarContainer = (android.widget.FrameLayout) bindings[6];
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Schedules the first full pass, so listeners, the switch state and the version text are
        // all set even before any view model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, leaving only 0x2; both masks in executeBindings
                // include 0x2, so every block runs.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 8, the same id setViewModel passes to notifyPropertyChanged, is accepted. Any
        // other id returns false and leaves the binding unchanged, and an object of the wrong type
        // fails at the cast.
        if (8 == variableId) {
            setViewModel((com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 alone refreshes only the version text. For example, flags 0x1 pass the 0x3
            // mask but not the 0x2 mask, so the listeners and switch are left as they were.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields (it passes 0 to super), so no field
        // change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setViewModel arriving during
            // the pass sets a fresh bit and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelVersionInfo = null;
        com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no view model the text stays null, and view 5 is then given null text.
                if (viewModel != null) {
                    // read viewModel.versionInfo
                    viewModelVersionInfo = viewModel.getVersionInfo();
                }
        }
        // This block runs only on a full rebind. The switch's checked state is read from
        // PreferenceUtil here, so a later setViewModel does not re-read the preference. The
        // listeners need no reattaching because they look up mViewModel when clicked.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.showFavoritesOnlySwitch, com.dorlarix.ridemetra.shared.util.PreferenceUtil.showFavoritesOnlyInDashboard());
            this.showFavoritesOnlySwitch.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelVersionInfo);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Each case copies mViewModel into a local before checking it for null, so a concurrent
        // setViewModel(null) cannot clear it between the check and the call. A click while no view
        // model is set does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onConfigureDashboardButtonClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Only the switch case passes the clicked view on to the view model.
                    viewModel.onFavoritesSwitchClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onAboutButtonClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.dorlarix.ridemetra.settings.viewmodel.SettingsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onOpenSourceLicensesButtonClicked();
                }
                break;
            }
        }
    }
    @NonNull
    public static SettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use the default from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (SettingsBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.dorlarix.ridemetra.R.layout.settings, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SettingsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then goes through bind, so the tag check below
        // still applies.
        return bind(inflater.inflate(com.dorlarix.ridemetra.R.layout.settings, null, false), bindingComponent);
    }
    @NonNull
    public static SettingsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the settings layout's binding tag; any other view, or one with no
        // tag, throws before any view is cast.
        if (!"layout/settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingsBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = -1L;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
