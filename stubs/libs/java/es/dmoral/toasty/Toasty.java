/*
 * Stand-in for Toasty (es.dmoral:toasty): not the real library; the registry does not serve it.
 * Only the calls the app makes: success/error/info with a text or a string resource. Each returns
 * a plain Toast carrying the message text, which the caller shows; the coloured icon views of the
 * real library are not drawn.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, int message, int duration, boolean withIcon) {
        return make(context, context.getString(message), duration);
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, int message, int duration, boolean withIcon) {
        return make(context, context.getString(message), duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
