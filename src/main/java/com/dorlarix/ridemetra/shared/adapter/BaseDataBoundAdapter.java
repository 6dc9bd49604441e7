package com.dorlarix.ridemetra.shared.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter whose rows are data bindings. The view type of a row is its layout id,
 * and each bind is executed at once so the row is measured with its data.
 */
public abstract class BaseDataBoundAdapter<T extends ViewDataBinding>
        extends RecyclerView.Adapter<DataBoundViewHolder<T>> {

    @Override
    public final DataBoundViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return DataBoundViewHolder.create(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(DataBoundViewHolder<T> holder, int position,
                                       List<Object> payloads) {
        bindItem(holder, position, payloads);
        holder.binding.executePendingBindings();
    }

    @Override
    public final void onBindViewHolder(DataBoundViewHolder<T> holder, int position) {
        throw new IllegalArgumentException("only the payloads variant is used");
    }

    @Override
    public int getItemViewType(int position) {
        return getItemLayoutId(position);
    }

    protected abstract void bindItem(DataBoundViewHolder<T> holder, int position,
                                     List<Object> payloads);

    @LayoutRes
    public abstract int getItemLayoutId(int position);
}
