/*
 * Shows the state of a mobile payment inside a dialog that back presses and outside taps cannot
 * close. The arguments supply the amount, phone, account and a status string, and that string
 * picks which of three result panels starts visible. A 90-second countdown runs alongside a
 * bouncing progress animation, and the error panel appears when it ends. If the host activity is
 * an InAppPremium, the dialog registers itself in onAttach, and later premium callbacks switch the
 * panels. The success panel's close button marks the user premium in preferences and in the App
 * instance, then opens MainActivity.
 */
package dating.ugandan.hafroar.Main.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.thonsi.android.spinkit.style.ThreeBounce;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Interfaces.AdapterUpdateListener;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

/**
 * onActionPremium works on views found in onCreateView, so the view must exist whenever the host
 * delivers that callback.
 */
public class DialogPaymentProgress extends DialogFragment implements AdapterUpdateListener {

    private View root_view;
    private Context context;
    private boolean allowBackPressed = false, isEnabled = true;
    private SharedPreference preference;

    private TextView acctTv, amtTv, phoneTv, timerX, payDesc;
    private String amount, phoneNumber, acct, success;
    private ProgressBar progressBar;
    private ThreeBounce doubleBounce;

    private LinearLayout payError, paySuccess;

    private Button btnRetry, btnCloseS;

    private LinearLayout paySuccessWeb;
    private boolean paid;

    /**
     * Created and started in onCreateView and cancelled in onDestroyView, so ticks stop once the
     * views they update are gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.payment_dialog_progress, container, false);
        context = getContext();
        preference = new SharedPreference(getActivity());

        timerX = root_view.findViewById(R.id.timerX);
        acctTv = root_view.findViewById(R.id.acctTv);
        amtTv = root_view.findViewById(R.id.amtTv);
        payDesc = root_view.findViewById(R.id.payDesc);
        progressBar = root_view.findViewById(R.id.progressBar);
        phoneTv = root_view.findViewById(R.id.phoneTv);
        payError = root_view.findViewById(R.id.payError);
        paySuccess = root_view.findViewById(R.id.paySuccess);
        btnRetry = root_view.findViewById(R.id.btnRetry);
        btnCloseS = root_view.findViewById(R.id.btnCloseS);
        paySuccessWeb = root_view.findViewById(R.id.paySuccessWeb);

        // Retry only closes the dialog; nothing is resent from here.
        btnRetry.setOnClickListener(view -> dismiss());
        // The dialog is dismissed and MainActivity started first. Then the premium flag is written
        // both to preferences under "premium" and to the App instance, which is saved and then
        // read back.
        btnCloseS.setOnClickListener(view -> {
            dismiss();
            startActivity(new Intent(getActivity(), MainActivity.class));
            Library.MyPremium(getActivity());
            preference.saveBoolean("premium", true);
            App.getInstance().setPremium(true);
            App.getInstance().saveData();
            App.getInstance().readData();
        });

        // The ThreeBounce drawable replaces the bar's indeterminate drawable; its animation is
        // started in onResume and stopped in onStop.
        doubleBounce = new ThreeBounce();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[7]);
        progressBar.setIndeterminateDrawable(doubleBounce);

        // Without arguments the string fields stay null, no panel is made visible and the text
        // views keep their layout text, but the countdown below still starts.
        Bundle args = getArguments();
        if (args != null) {
            amount = args.getString("amt", "");
            phoneNumber = args.getString("phone", "");
            acct = args.getString("acct", "");
            // The "" defaults keep the equals checks below working when a key is absent. Only
            // "error", "success" and "paid" show a panel; any other value leaves all three as the
            // layout sets them.
            success = args.getString("success", "");

            if (success.equals("error")) {
                payError.setVisibility(View.VISIBLE);
            }

            if (success.equals("success")) {
                paySuccess.setVisibility(View.VISIBLE);
            }

            if (success.equals("paid")) {
                paySuccessWeb.setVisibility(View.VISIBLE);
            }

            acctTv.setText(acct);
            phoneTv.setText(phoneNumber);

            // Fills the description with the capitalised username and the phone number, then
            // colours every match of the phone number inside it.
            TextDecorator.decorate(payDesc, String.format(getString(R.string.pay_progress_desc),
                    Library.Capitalize(App.getInstance().getUsername()), phoneNumber))
                    .makeTextClickable(new OnTextClickListener() {
                        @Override
                        public void onClick(View textView, String s) {

                        }
                    }, false)
                    .setTextColor(R.color.green_yello, phoneNumber)
                    .build();

            // Builds the amount line from the amt_curr resource and colours only the R.string.kes
            // text within it.
            TextDecorator.decorate(amtTv, getString(R.string.amt_curr,
                    getString(R.string.kes), amount))
                    .makeTextClickable(new OnTextClickListener() {
                        @Override
                        public void onClick(View textView, String s) {

                        }
                    }, false)
                    .setTextColor(R.color.tinred, getString(R.string.kes))
                    .build();

        }

        // 90000 ms with a 1000 ms interval gives roughly one tick per second for a minute and a
        // half.
        countDownTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update remaining time
                updateTimerText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // On timeout the error panel is shown and paySuccess hidden, while paySuccessWeb
                // keeps whatever visibility it had.
                payError.setVisibility(View.VISIBLE);
                paySuccess.setVisibility(View.GONE);
            }
        };

        countDownTimer.start();

        return root_view;
    }

    /**
     * Splits the remaining time into zero-padded minutes and seconds, and integer division drops
     * the partial second. For example, 75500 ms gives 75 s, which is 1 minute 15 seconds, shown as
     * "01:15".
     */
    private void updateTimerText(long millisUntilFinished) {
        int totalSeconds = (int) (millisUntilFinished / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        String timeString = String.format("%02d:%02d", minutes, seconds);

        timerX.setText(timeString);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Because it is not cancelable and ignores outside touches, only the dismiss() calls from
        // the buttons close it.
        ProgressDialog progdialog = new ProgressDialog(getActivity());
        progdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progdialog.setIndeterminate(true);
        progdialog.setCanceledOnTouchOutside(false);
        progdialog.setCancelable(false);
        progdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        return progdialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // With any other host the dialog does not register itself and its panels change only
        // through the arguments and the countdown.
        if (context instanceof InAppPremium) {
            InAppPremium activity = (InAppPremium) context;
            activity.setOnActionListener(this);
        }
    }

    @Override
    public void onActionPremium(boolean premium) {

        // false shows only the error panel and true shows only paySuccessWeb, so paySuccess ends
        // up hidden in both branches.
        if (!premium) {
            payError.setVisibility(View.VISIBLE);
            paySuccess.setVisibility(View.GONE);
            paySuccessWeb.setVisibility(View.GONE);

        } else {
            payError.setVisibility(View.GONE);
            paySuccess.setVisibility(View.GONE);
            paySuccessWeb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            doubleBounce.stop();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the bouncing animation each time the dialog returns to the foreground, pairing
        // with the stop in onStop.
        doubleBounce.start();
    }
}
