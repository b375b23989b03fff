package dating.ugandan.hafroar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
