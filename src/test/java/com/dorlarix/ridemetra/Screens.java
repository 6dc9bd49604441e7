package com.dorlarix.ridemetra;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.ridemetra.updater.UpdaterActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the screen tests. */
public final class Screens {

    /** Fills the Room database the way the app does: the launcher imports data.json. */
    public static void fillDatabase() {
        Activity updater = Robolectric.buildActivity(UpdaterActivity.class).setup().get();
        await(() -> shadowOf(updater).peekNextStartedActivity() != null);
    }

    /** Runs the main looper, its clock moving so that animations end, until done holds (20 s at most). */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** The first view under root that the rule accepts, or null. */
    public static <T extends View> T find(View root, Predicate<View> rule) {
        if (rule.test(root)) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), rule);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown text view under root that reads text, or null. */
    public static TextView shown(View root, CharSequence text) {
        return find(root, v -> v.isShown() && v instanceof TextView && text.toString().equals(((TextView) v).getText().toString()));
    }

    /** The bottom sheet of a screen: the root of the layout inside the activity's custom view. */
    public static View sheet(Activity activity) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
