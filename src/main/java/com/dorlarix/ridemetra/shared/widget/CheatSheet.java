/*
 * Shows a short toast with a view's text when the view is long-pressed, placed just above the view
 * or, when the view sits near the top of the screen, just below it. The setup overloads differ
 * only in where the text comes from, and each installs a long-click listener that calls
 * showCheatSheet; remove clears that listener.
 */
package com.dorlarix.ridemetra.shared.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class CheatSheet {
    private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

    public static void setup(final View view) {
        // The description is read at press time, so later changes to it are picked up.
        view.setOnLongClickListener(v -> showCheatSheet(v, v.getContentDescription()));
    }

    public static void setup(final View view, final int textResourceId) {
        view.setOnLongClickListener(v -> showCheatSheet(v, v.getContext().getString(textResourceId)));
    }

    public static void setup(final View view, final CharSequence contentDescription) {
        view.setOnLongClickListener(v -> showCheatSheet(v, contentDescription));
    }

    public static void remove(final View view) {
        view.setOnLongClickListener(null);
    }

    /**
     * Returns true to consume the long click only when a toast is shown; with null or empty text
     * it returns false and the press is left unhandled.
     */
    private static boolean showCheatSheet(final View view, final CharSequence contentDescription) {
        final boolean hasContentDescription = !TextUtils.isEmpty(contentDescription);

        if (hasContentDescription) {
            final int[] screenPos = new int[2];
            final Rect displayFrame = new Rect();
            view.getLocationOnScreen(screenPos);
            view.getWindowVisibleDisplayFrame(displayFrame);

            final Context context = view.getContext();
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources().getDisplayMetrics().density);

            final Toast cheatSheet = Toast.makeText(context, contentDescription, Toast.LENGTH_SHORT);

            // The estimate is 48 dp in pixels, e.g. 96 px at density 2.0, so a view whose top is
            // under 96 px from the screen top gets its toast below.
            final boolean showBelow = screenPos[1] < estimatedToastHeight;
            if (showBelow) {
                // The x offset moves the toast from screen centre to view centre: a 200 px view at
                // x=100 on a 1080 px screen gives 100+100-540 = -340.
                cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, screenPos[0] + width / 2 - screenWidth / 2, screenPos[1] - displayFrame.top + height);
            } else {
                cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, screenPos[0] + width / 2 - screenWidth / 2, screenPos[1] - displayFrame.top - estimatedToastHeight);
            }
            cheatSheet.show();
            return true;
        }
        return false;
    }
}
