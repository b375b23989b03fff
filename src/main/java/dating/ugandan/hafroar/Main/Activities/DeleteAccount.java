/*
 * Offers two ways to leave: pausing or deleting the account, each behind a confirmation dialog
 * built by dialogDeleteAct. Pausing writes "hide_me" as true through Library.update and signs out
 * at once. Deleting goes through RemoveAcct, which sends a "delete_account" request. It signs out
 * only when the reply's "success" reads as the string "true". Both paths end in Library.SignOut.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccount extends AppCompatActivity {

    private Button pauseAct;
    private TextView deleteAct;
    private ImageView backBtn;
    private View mViewInflatedialogLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        // Initialize views
        backBtn = findViewById(R.id.imgBack);
        pauseAct = findViewById(R.id.pauseAct);
        deleteAct = findViewById(R.id.deleteAct);

        // Show dialog
        pauseAct.setOnClickListener(view -> dialogDeleteAct("pause"));
        deleteAct.setOnClickListener(view -> dialogDeleteAct("delete"));

        // Navigate back
        backBtn.setOnClickListener(view -> finish());
    }

    /**
     * type comes from the two click listeners as "pause" or "delete". Any value other than "pause"
     * keeps the delete wording from the layout and runs the delete action on confirm.
     */
    private void dialogDeleteAct(String type) {

        // Initialize mViewInflatedialogLogout layout
        mViewInflatedialogLogout = getLayoutInflater().inflate(R.layout.dialog_delete_act, null);

        TextView tvCancelLogout = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        TextView tvConfirmLogout = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        TextView descTv = mViewInflatedialogLogout.findViewById(R.id.descTv);
        TextView titleTv = mViewInflatedialogLogout.findViewById(R.id.titleTv);

        // Only pause rewrites the texts; delete keeps whatever the dialog layout defines.
        if (type.equals("pause")) {
            titleTv.setText("Pause Account");
            descTv.setText("Would you like to pause this account? You will be logged out in the process.");
        }

        // Initialize AlertDialog
        AlertDialog alertDialog = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, DeleteAccount.this).create();
        alertDialog.getWindow() // Hide background behind alert dialog
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not shown when the screen is already closing; the listeners below are
        // still attached, but no one can reach them.
        if (!isFinishing()) { // Check activity is running before show dialog
            // Check window is available before we set animation
            if (alertDialog.getWindow() != null) alertDialog.getWindow() // Set animation for alertDialog
                    .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            // Finally show dialog
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        tvConfirmLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing deletes nothing: it only sets hide_me and signs out, with no request of
                // its own here.
                if (type.equals("pause")) {
                    Library.update(DeleteAccount.this, "hide_me", String.valueOf(true));
                    Library.SignOut(DeleteAccount.this);
                } else {
                    RemoveAcct();
                }
            }
        });

        tvCancelLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel and dismiss both close the dialog; cancel also notifies a cancel
                // listener, and none is set here.
                alertDialog.cancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The account is named twice in the request: by the stored email, sent under "fb_id", and by
     * the App's id.
     */
    public void RemoveAcct() {
        JSONObject json = new JSONObject();
        try {
            json.put("fb_id", Library.MyAccEmail(this));
            json.put("id", App.getInstance().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loader closes on every reply path below: success, failure and an unparseable reply.
        Libs.showLoader(this, false, false);
        ApiRequests.callApi(this, "https://www.dating-api.example/app/usd/v2/apiv4.php", "delete_account", json, response -> {
            try {
                Library.log("delete_account", response);
                JSONObject objectData = new JSONObject(response);
                // A missing "success" key throws a JSONException, which lands in the catch with
                // the same error notice.
                if (objectData.getString("success").equals("true")) {
                    Library.SignOut(this);
                } else {
                    Toasty.error(this, getString(R.string.something_wrong)).show();
                }
                Libs.cancelLoader();
            } catch (JSONException e) {
                Toasty.error(this, getString(R.string.something_wrong)).show();
                Libs.cancelLoader();
            }
        });
    }


}
