package dating.ugandan.hafroar.Main.Helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Builder of the app's alert dialogs that show a custom layout.
 */
public class DialogUtils {

    public static AlertDialog.Builder CustomAlertDialog(View view, Context context) {
        return new AlertDialog.Builder(context).setView(view);
    }
}
