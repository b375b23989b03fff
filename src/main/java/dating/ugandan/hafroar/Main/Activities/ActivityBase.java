package dating.ugandan.hafroar.Main.Activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's AppCompat screens (MainActivity, SplashActivity, Settings, LikesMe and
 * the sign-in/sign-up screens). Its subclasses only use what AppCompatActivity gives them.
 */
public abstract class ActivityBase extends AppCompatActivity {
}
