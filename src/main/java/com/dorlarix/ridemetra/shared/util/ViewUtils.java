package com.dorlarix.ridemetra.shared.util;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.Window;

import com.dorlarix.ridemetra.R;

public class ViewUtils {
    /**
     * Prevent instantiation.
     */
    private ViewUtils() {}

    /**
     * Animate and show the FAB.
     * @param fab FloatingActionButton
     */
    public static void showFab(View fab) {
        // If the fab isn't fully shown, animate it in
        if (fab.getVisibility() != View.VISIBLE
                || fab.getAlpha() != 1
                || fab.getScaleX() != 1
                || fab.getScaleY() != 1) {
            // Restarts from zero even when the FAB is partly shown, so it always grows in from
            // nothing.
            fab.setAlpha(0f);
            fab.setScaleX(0f);
            fab.setScaleY(0f);
            if (fab.getVisibility() != View.VISIBLE) {
                fab.setVisibility(View.VISIBLE);
            }
            fab.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(new LinearOutSlowInInterpolator())
                    .start();
        }
    }

    /**
     * Animates the given view to a fade in from 0 to 1f alpha.
     * @param view view to fade in.
     */
    public static void fadeIn(@NonNull View view) {
        // Skips views that are already fully visible, so repeated calls do not flash. A partly
        // visible view restarts from alpha 0. A fade-out, running or not yet started, is cancelled
        // first, so its end action cannot hide the view afterwards.
        view.animate().cancel();
        if (view.getAlpha() != 1 || view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Animates the given view to a fade out from 1f to 0f alpha.
     * @param view view to fade out.
     */
    public static void fadeOut(@NonNull View view) {
        if (view.getAlpha() != 0 || View.GONE != view.getVisibility()) {
            // The view is set to GONE only when the fade ends. If the animation is cancelled it
            // stays VISIBLE and transparent.
            view.animate().alpha(0f).setDuration(150).withEndAction(() -> view.setVisibility(View.GONE));
        }
    }

    public static Drawable getSelectableItemBackground(View view) {
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        // Resolved from the view's own context theme. The TypedArray is recycled after the
        // drawable is read.
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs);
        Drawable selectedItemDrawable = ta.getDrawable(0);
        ta.recycle();
        return selectedItemDrawable;
    }

    public static void setStatusBarColor(Window window, @ColorInt int color) {
        // Window.setStatusBarColor exists only from Lollipop on. Older versions ignore the call.
        if (Utils.isAtLeastLollipop()) {
            window.setStatusBarColor(color);
        }
    }
}
