/*
 * Shows the result of a payment attempt, taken from the boolean "paid" argument. A failure changes
 * the text and keeps a button for paying by hand. The manual path opens a bottom sheet with
 * payment details, copy buttons and a text field. callApiLogin sends the entered text with the
 * user's email, and a "success" reply marks the user premium and flags book and card lists for
 * reload.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPayment extends DialogFragment {
    private View root_view;
    private TextView title, desc;
    private Context context;
    private Button btnSubscribe, btnManual;
    /**
     * Stays false when no arguments are given. In that case the layout's own text and the manual
     * button are left as they are.
     */
    private boolean paid;
    /**
     * Shown while callApiLogin waits and dismissed at the start of the response callback.
     */
    private ProgressDialog mProgress;

    public DialogPayment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.payment_dialog, container, false);
        context = getContext();

        mProgress = new ProgressDialog(context);


        title = root_view.findViewById(R.id.title);
        desc = root_view.findViewById(R.id.desc);
        btnManual = root_view.findViewById(R.id.btnManual);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            paid = bundle.getBoolean("paid", false);
            if (!paid) {
                title.setText("Failed!");
                desc.setText("Payment failed. You can try to pay manually.");
            } else {
                btnManual.setVisibility(View.GONE);
            }
        }

        // Both branches dismiss, so the close button behaves the same whether or not the payment
        // went through.
        FloatingActionButton fab = root_view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paid) {
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });

        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmanual();
            }
        });

        return root_view;
    }

    /**
     * Replaces the shared Libs.dialog each time it is called, so Libs.dialog refers to the most
     * recently opened sheet.
     */
    private void showmanual() {
        Libs.dialog = new BottomSheetDialog(context, R.style.DialogStylee);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.manual_checkout, null);
        // Asks for the soft keyboard to be shown when the sheet opens, ready for the message box.
        Objects.requireNonNull(Libs.dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Libs.dialog.setContentView(sheetView);
        // Forces the sheet fully open on show. Otherwise it could open at its collapsed height and
        // hide part of the form.
        Libs.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(com.flutterwave.raveutils.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        EditText msg = sheetView.findViewById(R.id.messageBox);
        Button login = sheetView.findViewById(R.id.loginBtn);
        TextView pb = sheetView.findViewById(R.id.payBill);
        TextView account = sheetView.findViewById(R.id.account);
        TextView txtAmount = sheetView.findViewById(R.id.txtAmount);
        LinearLayout copyPb = sheetView.findViewById(R.id.copyPb);
        LinearLayout copyAccount = sheetView.findViewById(R.id.copyAccount);
        // Fills the R.string.currency_price pattern with the currency from Library.currency,
        // lowercased and then passed to Library.Capitalize, and with the value of
        // App.getPremium30().
        txtAmount.setText(String.format(getString(R.string.currency_price), Library.Capitalize(Library.currency(context).toLowerCase()), String.valueOf(App.getInstance().getPremium30())));
        // Sends the typed text and closes the sheet at once. The result arrives later as a toast
        // from callApiLogin.
        login.setOnClickListener(v -> {
            callApiLogin(msg.getText().toString());
            Libs.dialog.dismiss();
        });
        // Copies the displayed text itself, so what is copied always matches what the user sees.
        copyPb.setOnClickListener(v -> {
            Libs.setClipboard(context, pb.getText().toString());
            Toasty.success(context, pb.getText().toString() + " copied", Toast.LENGTH_SHORT, true).show();
        });
        copyAccount.setOnClickListener(v -> {
            Libs.setClipboard(context, account.getText().toString());
            Toasty.success(context, account.getText().toString() + " copied", Toast.LENGTH_SHORT, true).show();
        });
        Libs.dialog.show();
    }

    /**
     * Builds a body with the account email and the given text under "phone", and posts it with the
     * action "CONSUME_MP". The progress dialog can be cancelled by the user, but the callback
     * still runs and dismisses it only if it is showing.
     */
    public void callApiLogin(String trx) {
        mProgress.setMessage("Checking Account");
        mProgress.setCancelable(true);
        mProgress.show();
        JSONObject json = new JSONObject();
        try {
            json.put("email", App.getInstance().getEmail());
            json.put("phone", trx);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(context, "https://payments.example/api/v2/apiv4.php", "CONSUME_MP", json, res -> {
            Library.log("mApiClient.mpesaService()res", res);
            if (mProgress.isShowing()) mProgress.dismiss();
            try {
                try {
                    // The reply must hold string fields "response" and "message". A missing field
                    // or non-JSON text is logged and rethrown as a RuntimeException. The toast
                    // shows the status and message whatever the status is.
                    JSONObject jsonObject = new JSONObject(res);
                    String resStatus = jsonObject.getString("response");
                    String reason = jsonObject.getString("message");
                    Library.greenToast(Library.Capitalize(resStatus), reason);
                    // Only the exact status "success" grants premium. saveData is followed by
                    // readData, and the two Constant flags tell other screens to reload.
                    if (resStatus.equals("success")) {
                        App.getInstance().setPremium(true);
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        Constant.reloadBooks = true;
                        Constant.reloadCards = true;
                    }
                } catch (JSONException e) {
                    Library.log("mApiClient.mpesaService()rese", e.getMessage());
                    throw new RuntimeException(e);
                }
            } catch (RuntimeException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * No title, and neither Back nor an outside touch closes it, so the close button is the only
     * way out of this dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
