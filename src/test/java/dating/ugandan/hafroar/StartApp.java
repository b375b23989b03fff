package dating.ugandan.hafroar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import dating.ugandan.hafroar.Main.Activities.SplashActivity;

/**
 * The README's start command (not part of the test run): starts the backend stand-in on loopback, points
 * the app at it by the server setting, launches the launcher activity under Robolectric and follows the
 * screens it opens, saving a PNG of each under target/screens and printing its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the "port" system property, for example -Dport=8080. The default 0
        // lets the system pick a free port, so backend.port() must be read back for the URL.
        Backend backend = Backend.start(Integer.getInteger("port", 0));
        System.setProperty("hafroar.server", "http://127.0.0.1:" + backend.port());
        System.out.println("Backend stand-in at http://127.0.0.1:" + backend.port());
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int step = 1; activity != null && step <= 5; step++) {
            Intent next = null;
            // Each pass runs the queued main-looper tasks, checks for a started Intent and then
            // sleeps 50 ms, so work on other threads, such as the backend's, can progress. Without
            // the idle, posted tasks would never run.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            // Names the file after the step and screen, for example 1-SplashActivity.png. The
            // capture happens after the wait, so the picture shows whatever loaded meanwhile.
            File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen opened: " + activity.getClass().getName() + " -> " + png);
            // The next activity is built with the started Intent itself, so it receives that
            // intent's extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        backend.stop();
    }

    private static void save(View view, File png) throws Exception {
        // Both sides are clamped to at least 1 because Bitmap.createBitmap throws for a zero width
        // or height, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
