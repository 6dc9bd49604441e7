package com.dorlarix.ridemetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorlarix.ridemetra.stubs.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app the way a device would. It fires the manifest's launcher intent with the
 * real Application and the feed stand-in, follows each activity that is started, prints the visible texts of each screen
 * and writes a PNG of it to target/screens/. Run it with `mvn -B test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        FeedServer feed = new FeedServer(Fixture.FEED_PORT, Fixture.FEED);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(activity);
            String name = screen + "-" + activity.getClass().getSimpleName();
            System.out.println("== " + name);
            Screens.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog");
                Screens.texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
            }
            shoot(activity.getWindow().getDecorView(), name);
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                System.out.println("-- asks the system for " + intent.getAction());
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        feed.stop();
    }

    /** Lets the background work end: runs the main looper until it has been idle for a second. */
    private static void settle(Activity activity) throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 10 && i < 300; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy || shadowOf(activity).peekNextStartedActivity() == null ? quiet + 1 : 10;
            Thread.sleep(100);
        }
    }

    private static void shoot(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
