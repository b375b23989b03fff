package dating.ugandan.hafroar.Main.Helpers;

import android.os.Bundle;

import dating.ugandan.hafroar.Main.Activities.SplashActivity;

/**
 * A "{text}" tag in a team message, with the screen it opens and the extras passed to it.
 * Items without a screen ("Discovery Settings", "Logout") are handled by their text; they carry
 * SplashActivity so that Library.handleClickAction can still build its Intent.
 */
public class ClickableItem {

    private final String text;
    private final Class<?> activityClass;
    private final Bundle extras;

    public ClickableItem(String text) {
        this(text, SplashActivity.class, null);
    }

    public ClickableItem(String text, Class<?> activityClass) {
        this(text, activityClass, null);
    }

    public ClickableItem(String text, Class<?> activityClass, Bundle extras) {
        this.text = text;
        this.activityClass = activityClass;
        this.extras = extras;
    }

    public String getText() {
        return text;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Bundle getExtras() {
        return extras;
    }
}
