/*
 * Runs the app's start under Robolectric as a single JUnit test. It finds the launcher activity of
 * the app's own package, takes it through setup, lets the main looper run and draws the window
 * into a 480x800 PNG. It then takes the next activity the app started and repeats, printing each
 * step to standard output. The chain stops when no further activity was started, when an intent
 * has no component, or after MAX_SCREENS screens. NATIVE graphics mode makes Robolectric draw real
 * pixels, so the PNGs show the screens.
 */
package com.torradex.mibarrio.app.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What {@link StartProgram} runs inside Robolectric. Its methods name no Android type in their
 * signatures, so JUnit can read the class before Robolectric loads the framework.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    /**
     * Caps the chain, so that activities which keep starting one another still end after ten
     * screens.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(next, 0);
        if (launchers.isEmpty()) {
            System.out.println("Stopped: the manifest declares no launcher activity");
            return;
        }
        // If several activities answer the launcher intent, the first one is started.
        next.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            if (next.getComponent() == null) {
                System.out.println("Stopped: an intent for another app, " + next);
                return;
            }
            String name = next.getComponent().getClassName();
            System.out.println("Activity " + n + ": " + name);
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next)
                    .setup().get();
            // Ten seconds of looper time let delayed posts run, such as a timer that starts the
            // next screen.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

            View root = activity.getWindow().getDecorView();
            // Measured and laid out at a fixed 480x800, whatever display Robolectric reports, so
            // every PNG has the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + file);

            // Takes one recorded start intent, or null when the app started none, which ends the
            // loop.
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("Ended: no further activity was started");
    }
}
