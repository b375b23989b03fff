/*
 * Colours the status bar. Background drawing must be enabled and the translucent flag cleared, or
 * setStatusBarColor has no visible effect.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers.
 */
public class Tools {

    public static void setSystemBarColorInt(Activity act, int color) {
        Window window = act.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }
}
