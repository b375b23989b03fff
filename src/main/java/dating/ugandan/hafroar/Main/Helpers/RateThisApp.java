package dating.ugandan.hafroar.Main.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import dating.ugandan.hafroar.R;

/**
 * Asks the user to rate the app once it has been installed for some days or launched some times
 * (after the API of the Android-RateThisApp library). The install date, launch count and the
 * user's opt-out are kept in their own SharedPreferences.
 */
public class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    private static Config config = new Config(7, 10);
    private static Callback callback;
    private static long installDate;
    private static int launchTimes;
    private static boolean optOut;

    public static class Config {
        private final int installDays;
        private final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    /** Counts one launch; the first one records the install date. */
    public static void onCreate(Context context) {
        SharedPreferences pref = prefs(context);
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).apply();
        }
        pref.edit().putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
        installDate = pref.getLong(KEY_INSTALL_DATE, 0);
        launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        optOut = pref.getBoolean(KEY_OPT_OUT, false);
    }

    /** Shows the dialog when the launch count or the days since install reach the Config. */
    public static boolean showRateDialogIfNeeded(Activity activity) {
        if (optOut || activity.isFinishing()) return false;
        if (launchTimes < config.launchTimes
                && System.currentTimeMillis() - installDate < TimeUnit.DAYS.toMillis(config.installDays)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + activity.getString(R.string.app_name))
                .setMessage("If you enjoy using " + activity.getString(R.string.app_name)
                        + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", (d, w) -> {
                    if (callback != null) callback.onYesClicked();
                    stopRateDialog(activity);
                })
                .setNegativeButton("No, thanks", (d, w) -> {
                    if (callback != null) callback.onNoClicked();
                    stopRateDialog(activity);
                })
                .setNeutralButton("Later", (d, w) -> {
                    if (callback != null) callback.onCancelClicked();
                    restart(activity);
                })
                .setOnCancelListener(d -> {
                    if (callback != null) callback.onCancelClicked();
                    restart(activity);
                })
                .show();
        return true;
    }

    /** The dialog is never shown again. */
    public static void stopRateDialog(Context context) {
        optOut = true;
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    /** "Later": the days and launches are counted again from now, unless stopRateDialog was called. */
    private static void restart(Context context) {
        if (optOut) return;
        installDate = System.currentTimeMillis();
        launchTimes = 0;
        prefs(context).edit().putLong(KEY_INSTALL_DATE, installDate).putInt(KEY_LAUNCH_TIMES, 0).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
