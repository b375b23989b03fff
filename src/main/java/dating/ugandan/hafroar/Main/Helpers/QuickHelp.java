package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * In-app notices shown at the top of the screen, through Library's toast views.
 */
public class QuickHelp {

    /** A short notice marked as an error (isError) or a success. */
    public static void showNotification(Context context, String msg, boolean isError) {
        Library.buildToast(context, msg, Toast.LENGTH_SHORT, Library.GRAVITY_TOP, isError);
    }

    /** A notice shown for length (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static void showNotificationMsg(Context context, String msg, int length) {
        Library.buildToast(context, msg, length, Library.GRAVITY_TOP, false);
    }

    /** A message notice: the sender's name over the text. The image is not shown. */
    public static void ShowInAppNotify(Context context, String image, String name, String msg) {
        Library.darkToast(name, msg);
    }
}
