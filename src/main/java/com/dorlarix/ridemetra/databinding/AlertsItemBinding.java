/*
 * Shows one alert row: header, title and message text views take their text from an
 * AlertsViewModel and are hidden when the matching alert text is empty. setViewModel registers the
 * model in observable slot 0 and sets dirty bit 0x1, and a whole-object change notification from
 * the model sets the same bit through onFieldChange. invalidateAll sets bit 0x2. executeBindings
 * takes and clears the flags under the lock. When either bit is set, it reads the model and its
 * alert once, then pushes text, visibility and the title's top margin to the views.
 */
package com.dorlarix.ridemetra.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.alerts.adapter.BindingAdapters;
import com.dorlarix.ridemetra.alerts.model.AlertItem;
import com.dorlarix.ridemetra.alerts.model.AlertsViewModel;

public class AlertsItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView header;
    @NonNull
    public final TextView message;
    @NonNull
    public final TextView title;
    @NonNull
    private final LinearLayout container;
    @Nullable
    private AlertsViewModel mViewModel;
    /**
     * Bit 0x1 means the view model was set or changed and 0x2 means invalidateAll; the mask 0x3 in
     * executeBindings tests either one.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public AlertsItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observable slot, the one setViewModel fills as slot 0.
        super(bindingComponent, root, 1);
        // sViewsWithIds is null, so every slot is found by view tag: container at 0, header 1,
        // title 2, message 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.header = (TextView) bindings[1];
        this.header.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.message = (TextView) bindings[3];
        this.message.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        // With no model set yet, the pass this schedules hides all three text views.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8 is the id this binding answers for viewModel, and every other id returns false; a
        // value of another type fails the cast with ClassCastException.
        if (8 == variableId) {
            setViewModel((AlertsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable AlertsViewModel ViewModel) {
        // Registering under slot 0 is what routes the model's notifications through onFieldChange
        // to onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's own listeners that property 8 changed, then asks for a rebind
        // instead of updating views right away.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public AlertsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((AlertsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(AlertsViewModel ViewModel, int fieldId) {
        // Only field id 0, which stands for a change of the whole object, marks the binding dirty;
        // a single-property notification returns false and causes no rebind.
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
        boolean viewModelAlertHeaderEmptyViewModelAlertHeader = false;
        java.lang.String viewModelHeader = null;
        int viewModelAlertHeaderEmptyViewModelAlertHeaderViewGONEViewVISIBLE = 0;
        boolean viewModelAlertMessageEmptyViewModelAlertMessage = false;
        boolean viewModelAlertTitleEmptyViewModelAlertTitle = false;
        AlertsViewModel viewModel = mViewModel;
        java.lang.String viewModelAlertMessage = null;
        int viewModelAlertTitleEmptyViewModelAlertTitleViewGONEViewVISIBLE = 0;
        java.lang.String viewModelAlertHeader = null;
        int viewModelAlertMessageEmptyViewModelAlertMessageViewGONEViewVISIBLE = 0;
        AlertItem viewModelAlert = null;
        java.lang.String viewModelAlertTitle = null;

        // Either bit 0x1 or bit 0x2 causes a full refresh of all three views; with neither bit set
        // nothing is touched.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves every string null, so TextUtils.isEmpty is true for each,
                // all three views get null text and become GONE.
                if (viewModel != null) {
                    // read viewModel.header
                    viewModelHeader = viewModel.getHeader();
                    // read viewModel.alert
                    viewModelAlert = viewModel.getAlert();
                }


                if (viewModelAlert != null) {
                    // read viewModel.alert.message
                    viewModelAlertMessage = viewModelAlert.getMessage();
                    // read viewModel.alert.header
                    viewModelAlertHeader = viewModelAlert.getHeader();
                    // read viewModel.alert.title
                    viewModelAlertTitle = viewModelAlert.getTitle();
                }


                // read TextUtils.isEmpty(viewModel.alert.message)
                viewModelAlertMessageEmptyViewModelAlertMessage = TextUtils.isEmpty(viewModelAlertMessage);
                // read TextUtils.isEmpty(viewModel.alert.header)
                viewModelAlertHeaderEmptyViewModelAlertHeader = TextUtils.isEmpty(viewModelAlertHeader);
                // read TextUtils.isEmpty(viewModel.alert.title)
                viewModelAlertTitleEmptyViewModelAlertTitle = TextUtils.isEmpty(viewModelAlertTitle);
            // These bits go only into the local copy of the flags and record, for each field,
            // whether it was empty (0x8 title, 0x20 message, 0x80 header) or not (0x4, 0x10,
            // 0x40).
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelAlertMessageEmptyViewModelAlertMessage) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelAlertHeaderEmptyViewModelAlertHeader) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelAlertTitleEmptyViewModelAlertTitle) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read (TextUtils.isEmpty(viewModel.alert.message)) ? View.GONE : View.VISIBLE
                viewModelAlertMessageEmptyViewModelAlertMessageViewGONEViewVISIBLE = ((viewModelAlertMessageEmptyViewModelAlertMessage) ? (View.GONE) : (View.VISIBLE));
                // read (TextUtils.isEmpty(viewModel.alert.header)) ? View.GONE : View.VISIBLE
                viewModelAlertHeaderEmptyViewModelAlertHeaderViewGONEViewVISIBLE = ((viewModelAlertHeaderEmptyViewModelAlertHeader) ? (View.GONE) : (View.VISIBLE));
                // read (TextUtils.isEmpty(viewModel.alert.title)) ? View.GONE : View.VISIBLE
                viewModelAlertTitleEmptyViewModelAlertTitleViewGONEViewVISIBLE = ((viewModelAlertTitleEmptyViewModelAlertTitle) ? (View.GONE) : (View.VISIBLE));
        }
        // The header view's text is viewModel.header, but its visibility follows alert.header. If
        // alert.header is empty, the header is GONE whatever viewModel.header holds. For example,
        // an alert with title "Delay" and message "" shows the title and hides the message.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.header, viewModelHeader);
            this.header.setVisibility(viewModelAlertHeaderEmptyViewModelAlertHeaderViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.message, viewModelAlertMessage);
            this.message.setVisibility(viewModelAlertMessageEmptyViewModelAlertMessageViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.title, viewModelAlertTitle);
            this.title.setVisibility(viewModelAlertTitleEmptyViewModelAlertTitleViewGONEViewVISIBLE);
            // The margin adapter receives the model itself, which may be null, and runs after the
            // title's text and visibility are set.
            BindingAdapters.setAlertMarginTop(this.title, viewModel);
        }
    }

    @NonNull
    public static AlertsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AlertsItemBinding)DataBindingUtil.<AlertsItemBinding>inflate(inflater, R.layout.alerts_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AlertsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.alerts_item, null, false), bindingComponent);
    }
    @NonNull
    public static AlertsItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertsItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag marks the root of alerts_item; any other view throws and the message includes
        // the tag found.
        if (!"layout/alerts_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlertsItemBinding(bindingComponent, view);
    }
}
