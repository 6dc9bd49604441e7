/*
 * Serves lists whose rows all share one layout: the layout id given at construction is returned
 * for every position, so BaseDataBoundAdapter inflates the same binding type for each row.
 */
package com.dorlarix.ridemetra.shared.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;

public abstract class DataBoundAdapter<T extends ViewDataBinding>
        extends BaseDataBoundAdapter<T> {
    @LayoutRes private final int layoutId;

    /**
     * @param layoutId The layout id for an item in the list
     */
    public DataBoundAdapter(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getItemLayoutId(int position) {
        return layoutId;
    }
}
