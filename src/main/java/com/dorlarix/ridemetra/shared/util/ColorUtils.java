package com.dorlarix.ridemetra.shared.util;

import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;

public class ColorUtils {
    /**
     * Returns the color with its alpha replaced by the given fraction of full opacity.
     */
    @ColorInt
    public static int modifyAlpha(@ColorInt int color, @FloatRange(from = 0f, to = 1f) float alpha) {
        return (color & 0x00ffffff) | ((int) (alpha * 255) << 24);
    }

    // Prevent instantiation
    private ColorUtils() {}
}
