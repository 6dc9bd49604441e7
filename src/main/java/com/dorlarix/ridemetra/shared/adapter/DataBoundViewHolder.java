package com.dorlarix.ridemetra.shared.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A view holder that keeps the data binding of its row.
 */
public class DataBoundViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final T binding;

    DataBoundViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Inflates the layout into a new binding, detached from the parent.
     */
    static <T extends ViewDataBinding> DataBoundViewHolder<T> create(ViewGroup parent,
                                                                   @LayoutRes int layoutId) {
        T binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId,
                parent, false);
        return new DataBoundViewHolder<>(binding);
    }
}
