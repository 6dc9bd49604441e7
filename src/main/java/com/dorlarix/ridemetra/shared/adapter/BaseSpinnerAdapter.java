/*
 * Provides a generic spinner adapter: subclasses supply each item's text and whether it is
 * selected, and the base inflates the closed view with a trailing drop-down icon and the list rows
 * with a medium font for the selected item. Both kinds of view are recycled by keeping a holder in
 * the view's tag.
 */
package com.dorlarix.ridemetra.shared.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int spinnerItem;
    private final int spinnerDropDown;
    private final int dropDownIcon;
    /**
     * getCount treats a null list as empty.
     */
    private List<T> items;

    /**
     * @param context Context
     * @param items A {@link List} of items for the {@link BaseSpinnerAdapter}
     * @param spinnerItem The layout ID for a custom item view
     * @param spinnerDropDown The layout ID for a custom drop down view
     * @param dropDownIcon The drawable ID for the drop down icon
     */
    public BaseSpinnerAdapter(Context context, List<T> items, @LayoutRes int spinnerItem,
                              @LayoutRes int spinnerDropDown, @DrawableRes int dropDownIcon) {
        this.context = context;
        this.spinnerItem = spinnerItem;
        this.spinnerDropDown = spinnerDropDown;
        this.items = items;
        this.dropDownIcon = dropDownIcon;
        notifyDataSetChanged();
    }

    /**
     * @return The color of the drop down item text
     */
    public @ColorInt int getSpinnerTextColor() {
        // -1 means keep the layout's own color; since -1 is also opaque white as a color int, an
        // override returning white is treated the same way.
        return -1;
    }

    @Override public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override public T getItem(int position) {
        return this.items.get(position);
    }

    @Override public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final DropDownItemViewHolder holder;
        // Inflated once per new view, with its holder stored in the tag so recycled views skip the
        // findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    spinnerDropDown, parent, false);
            holder = new DropDownItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DropDownItemViewHolder) convertView.getTag();
        }
        holder.textView.setText(getText(items.get(position)));
        // Both branches set a typeface because a recycled row may still carry the previous row's
        // font.
        if (isSelected(items.get(position))) {
            holder.textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            holder.textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpinnerItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    spinnerItem, parent, false);
            holder = new SpinnerItemViewHolder(convertView);

            // The icon is added only on first inflation, and recycled views keep it; it goes in
            // the end slot (start, top, end, bottom), so it follows the layout direction.
            Drawable drawable = VectorDrawableCompat.create(context.getResources(),
                    dropDownIcon, context.getTheme());
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    holder.textView, null, null, drawable, null);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerItemViewHolder) convertView.getTag();
        }
        holder.textView.setText(getText(items.get(position)));

        if (getSpinnerTextColor() != -1) {
            holder.textView.setTextColor(getSpinnerTextColor());
        }

        return convertView;
    }

    /**
     * @param model T
     * @return True if the item is selected
     */
    public abstract boolean isSelected(T model);

    /**
     * @param model T
     * @return The text value of the item
     */
    public abstract String getText(T model);

    private static class SpinnerItemViewHolder {
        TextView textView;

        SpinnerItemViewHolder(View root) {
            // Both layouts must contain a TextView with id android.R.id.text1, or binding an item
            // fails on a null textView.
            this.textView = root.findViewById(android.R.id.text1);
        }
    }

    private static class DropDownItemViewHolder {
        TextView textView;

        DropDownItemViewHolder(View root) {
            this.textView = root.findViewById(android.R.id.text1);
        }
    }
}
