package dating.ugandan.hafroar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;

/** Starts the backend stand-in on a free loopback port and points the app at it by the server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(0);
        System.setProperty("hafroar.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("hafroar.server");
    }

    /** Signs a stand-in user in the way EmailSignin leaves the prefs after a good sign-in. */
    protected static void signIn(String email, String password) {
        SharedPreference pref = new SharedPreference(context());
        pref.saveBoolean("isLogin", true);
        pref.saveString("fb_id", email);
        pref.saveString("email", email);
        pref.saveString("password", password);
    }

    /** Robolectric starts no content provider by itself: this starts Picasso's, as the manifest declares it. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "dating.ugandan.hafroar.com.squareup.picasso");
    }

    /** Answers still on their way belong to this test: they must not reach the next one. */
    @After
    public void dropPendingAnswers() {
        backend.broken().clear();
        if (App.getInstance() != null) {
            App.getInstance().getmRequestQueue().cancelAll(request -> true);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until cond holds, letting background HTTP answers arrive. */
    protected static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Like waitUntil, but lets the clock run too, for the code's own delays and for layout passes. */
    protected static void waitClock(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(40);
        }
        throw new AssertionError("timed out waiting");
    }

    /** A real small PNG in the cache, as the picker or the camera hands back. */
    protected static Uri imageFile(String name) throws Exception {
        File f = new File(context().getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Waits for the activity to start another activity and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(context(), cls) : intent.setClass(context(), cls))
                .setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
