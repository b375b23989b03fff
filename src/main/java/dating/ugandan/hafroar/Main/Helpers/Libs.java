package dating.ugandan.hafroar.Main.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Small UI helpers: the screen-wide loader (static), the progress of one screen's uploads
 * (an instance made with that screen), the clipboard and text helpers.
 */
public class Libs {

    /** The bottom sheet a screen keeps open (DialogPayment's manual checkout). */
    public static BottomSheetDialog dialog;
    private static Dialog loader;

    private final Context context;
    private Dialog progress;

    public Libs(Context context) {
        this.context = context;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
    }

    /** "job at company", or whichever of the two is set; "" when neither is. */
    public static String getJobComp(String job, String company) {
        job = job == null ? "" : job.trim();
        company = company == null ? "" : company.trim();
        if (job.isEmpty() || company.isEmpty()) {
            return job + company;
        }
        return job + " at " + company;
    }

    public static void openActivity(Activity activity, Class<?> active) {
        Library.openActivity(activity, active);
    }

    /** Shows the loader over activity, replacing one still open. */
    public static void showLoader(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
        cancelLoader();
        if (activity.isFinishing()) return;
        loader = progressDialog(activity);
        loader.setCancelable(cancelable);
        loader.setCanceledOnTouchOutside(cancelOnTouchOutside);
        loader.show();
    }

    public static void cancelLoader() {
        dismiss(loader);
        loader = null;
    }

    /** Shows a loader that blocks the screen until dismissProgress. */
    public void showProgress() {
        Activity activity = Library.getActivity(context);
        if (activity == null || activity.isFinishing()) return;
        dismiss(progress);
        progress = progressDialog(activity);
        progress.setCancelable(false);
        progress.show();
    }

    public void dismissProgress() {
        dismiss(progress);
        progress = null;
    }

    private static Dialog progressDialog(Context context) {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminateTintList(ColorStateList.valueOf(Colors.colors[7]));
        d.setContentView(bar);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    private static void dismiss(Dialog d) {
        if (d == null || !d.isShowing()) return;
        try {
            d.dismiss();
        } catch (IllegalArgumentException e) {
            // its window went with a closed screen
        }
    }
}
