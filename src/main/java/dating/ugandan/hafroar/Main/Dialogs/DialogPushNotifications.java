/*
 * Lets the user toggle four push-notification categories, each switch bound to its own boolean
 * preference key: actsNots, payNots, msgsNots or othersNots. The switches are loaded from
 * preferences when the view is built, and every change is written straight back. A disable-all
 * link sets all four keys to false and unchecks the switches. The dialog cannot be cancelled by
 * back press or outside touch, so the close icon is the way out.
 */
package dating.ugandan.hafroar.Main.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.kyleduo.switchbutton.SwitchButton;

import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.R;

public class DialogPushNotifications extends DialogFragment {

    private View root_view;
    private Context context;
    private boolean allowBackPressed = false, isEnabled = true;

    /**
     * Each switch's preference key is fixed by the listener attached to it in onCreateView, and
     * the same key is used when it is loaded.
     */
    SwitchButton sbActs, sbPay, sbMsgs, sbOthers;
    private TextView disableAll;
    private SharedPreference preference;
    private ImageView btnClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.dialog_push_notifications, container, false);
        context = getContext();
        preference = new SharedPreference(getActivity());

        sbActs = root_view.findViewById(R.id.sbActs);
        sbPay = root_view.findViewById(R.id.sbPay);
        sbMsgs = root_view.findViewById(R.id.sbMsgs);
        sbOthers = root_view.findViewById(R.id.sbOthers);
        disableAll = root_view.findViewById(R.id.disableAll);
        btnClose = root_view.findViewById(R.id.btnClose);

        // Initial states are applied before any listener is attached, so restoring them does not
        // write anything back to preferences.
        sbActs.setChecked(preference.getBooleanDflt("actsNots"));
        sbPay.setChecked(preference.getBooleanDflt("payNots"));
        sbMsgs.setChecked(preference.getBooleanDflt("msgsNots"));
        sbOthers.setChecked(preference.getBooleanDflt("othersNots"));


        // Each listener writes the new state at once under its own key, so nothing is saved or
        // lost when the dialog closes.
        sbOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.saveBoolean("othersNots", isChecked);
            }
        });

        sbMsgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.saveBoolean("msgsNots", isChecked);
            }
        });

        sbActs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.saveBoolean("actsNots", isChecked);
            }
        });

        sbPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.saveBoolean("payNots", isChecked);
            }
        });

        // Preferences are written before the switches change, so all four keys hold false even for
        // a switch that was already unchecked and whose state does not change.
        disableAll.setOnClickListener(view -> {
            preference.saveBoolean("payNots", false);
            preference.saveBoolean("actsNots", false);
            preference.saveBoolean("msgsNots", false);
            preference.saveBoolean("othersNots", false);

            sbActs.setChecked(false);
            sbPay.setChecked(false);
            sbMsgs.setChecked(false);
            sbOthers.setChecked(false);
        });

        btnClose.setOnClickListener(view -> dismiss());

        return root_view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-cancelable, untitled ProgressDialog with a white window background, so btnClose is
        // the only control that dismisses it.
        ProgressDialog progdialog = new ProgressDialog(getActivity());
        progdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progdialog.setIndeterminate(true);
        progdialog.setCanceledOnTouchOutside(false);
        progdialog.setCancelable(false);
        progdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        return progdialog;
    }

    /**
     * These lifecycle overrides only call super and add no behaviour of their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
