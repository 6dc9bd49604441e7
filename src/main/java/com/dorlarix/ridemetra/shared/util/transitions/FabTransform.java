package com.dorlarix.ridemetra.shared.util.transitions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shared element transition from a floating action button to the screen it opens: the screen
 * grows from the button's bounds while an overlay in the button's color fades out.
 */
public class FabTransform extends ChangeBounds {
    private static final String EXTRA_FAB_COLOR = "EXTRA_FAB_COLOR";
    private static final String EXTRA_FAB_ICON_RES_ID = "EXTRA_FAB_ICON_RES_ID";

    @ColorInt private final int color;
    @DrawableRes private final int icon;

    private FabTransform(@ColorInt int color, @DrawableRes int icon) {
        this.color = color;
        this.icon = icon;
    }

    /**
     * Puts the button's color and icon on the intent that opens the screen.
     */
    public static void addExtras(Intent intent, @ColorInt int fabColor, @DrawableRes int fabIconResId) {
        intent.putExtra(EXTRA_FAB_COLOR, fabColor);
        intent.putExtra(EXTRA_FAB_ICON_RES_ID, fabIconResId);
    }

    /**
     * Sets the transition on the activity when its intent came from a button; returns whether it
     * did.
     */
    public static boolean setup(Activity activity, View target) {
        final Intent intent = activity.getIntent();
        if (!intent.hasExtra(EXTRA_FAB_COLOR) || !intent.hasExtra(EXTRA_FAB_ICON_RES_ID)) {
            return false;
        }
        FabTransform sharedEnter = new FabTransform(intent.getIntExtra(EXTRA_FAB_COLOR, 0),
                intent.getIntExtra(EXTRA_FAB_ICON_RES_ID, 0));
        sharedEnter.addTarget(target);
        activity.getWindow().setSharedElementEnterTransition(sharedEnter);
        return true;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        Animator bounds = super.createAnimator(sceneRoot, startValues, endValues);
        if (bounds == null || endValues == null) return bounds;

        final View view = endValues.view;
        final Drawable fabColor = new ColorDrawable(color);
        fabColor.setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getOverlay().add(fabColor);
        Drawable fabIcon = view.getContext().getDrawable(icon);
        if (fabIcon != null) {
            fabIcon.setBounds(0, 0, fabIcon.getIntrinsicWidth(), fabIcon.getIntrinsicHeight());
            view.getOverlay().add(fabIcon);
        }
        final Drawable iconOverlay = fabIcon;

        AnimatorSet transition = new AnimatorSet();
        transition.playTogether(bounds,
                ObjectAnimator.ofInt(fabColor, "alpha", 255, 0),
                iconOverlay == null ? ObjectAnimator.ofFloat(view, "alpha", 1f, 1f)
                        : ObjectAnimator.ofInt(iconOverlay, "alpha", 255, 0));
        transition.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getOverlay().clear();
            }
        });
        return transition;
    }
}
