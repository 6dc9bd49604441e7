package com.dorlarix.ridemetra.shared.util.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shared element transition from a floating action button to the screen it opens: the screen
 * grows from the button's bounds while an overlay of the button's color and icon fades out.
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
        final Drawable fab = new LayerDrawable(new Drawable[]{
                new ColorDrawable(color), view.getContext().getDrawable(icon)});
        fab.setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getOverlay().add(fab);

        AnimatorSet transition = new AnimatorSet();
        transition.playTogether(bounds, ObjectAnimator.ofInt(fab, "alpha", 255, 0));
        transition.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getOverlay().remove(fab);
            }
        });
        return transition;
    }
}
