package com.dorlarix.ridemetra;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.ridemetra.stubs.FeedServer;
import com.dorlarix.ridemetra.updater.UpdaterActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Starts the feed stand-in serving the given alerts and trip updates, in JSON written with single
     * quotes; null leaves that file out, so the path answers 404.
     */
    public static FeedServer feed(String alerts, String tripUpdates) throws IOException {
        File folder = Files.createTempDirectory("feed").toFile();
        folder.deleteOnExit();
        String[] bodies = {alerts, tripUpdates};
        for (int i = 0; i < 2; i++) {
            if (bodies[i] == null) continue;
            File file = new File(folder, i == 0 ? "alerts.json" : "tripUpdates.json");
            file.deleteOnExit();
            Files.write(file.toPath(), bodies[i].replace('\'', '"').getBytes());
        }
        return new FeedServer(Fixture.FEED_PORT, folder);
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

    /** The shown texts under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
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
