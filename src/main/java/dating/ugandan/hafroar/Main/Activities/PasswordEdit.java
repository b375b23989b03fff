/*
 * Changes the signed-in user's password. The button handler checks the fields in order (current
 * password present, new password at least six characters after trimming, repeat matching) and
 * stops at the first failure; only when all pass does it close the keyboard and call callApiEdit.
 * callApiEdit posts the email, both passwords and the app name to "update_password" and shows a
 * loader until the reply arrives. On success it locks the form and stores a digest of the new
 * password in preferences. The server's message is shown on both success and failure.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.Main.Retrofit.Interfaces.Callback;
import dating.ugandan.hafroar.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PasswordEdit extends AppCompatActivity {
    /**
     * Current password, new password and its repeat. Each is read with surrounding spaces trimmed.
     */
    EditText currentpwEt, newpassEt1, newpassrptEt;
    Button mLoginBtn;
    ProgressDialog progressDialog;
    SharedPreference preference;
    private InputMethodManager inputManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_edit);



        //initializing editexts
        currentpwEt = findViewById(R.id.currentpwEt);
        newpassEt1 = findViewById(R.id.newpassEt1);
        newpassrptEt = findViewById(R.id.newpassrptEt);
        mLoginBtn = findViewById(R.id.loginBtn);
        progressDialog = new ProgressDialog(this);

        preference = new SharedPreference(this);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Because of trimming, " abc123 " counts as six characters and is sent without the
                // spaces.
                String currentPwd = "", newPassword = "", repeatPassword = "";

                //getting data from edittexts
                currentPwd = currentpwEt.getText().toString().trim();
                newPassword = newpassEt1.getText().toString().trim();
                repeatPassword = newpassrptEt.getText().toString().trim();

                //validations
                if (currentPwd.isEmpty()) {
                    // Checks run in order, so an empty current password is reported before a short
                    // new one.
                    currentpwEt.setError("Insert password");
                    currentpwEt.setFocusable(true);
                } else if (newPassword.length() < 6) {
                    // "abc12" (five characters) fails this check; "abc123" passes.
                    newpassEt1.setError("Atleast 6 characters");
                    newpassEt1.setFocusable(true);
                } else if (!newPassword.equals(repeatPassword)) {

                    // A mismatch is reported as a notification rather than as an error on a field.
                    QuickHelp.showNotification(PasswordEdit.this, "Passwords do not match!", true);

                } else {

                    closeKeyboard();
                    callApiEdit(currentPwd, newPassword);

                }
            }
        });




        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus. It does nothing when no view has
     * focus.
     */
    private void closeKeyboard() {
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        if(v!=null)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    }

    /**
     * Sends the change request, using the email held by App as the user id.
     */
    public void callApiEdit(String currentPwd, String newPassword) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", App.getInstance().getEmail());
            body.put("currPass", currentPwd);
            body.put("newPass", newPassword);
            body.put("appName", getString(R.string.app_name));
            body.put("method_name", "update_password");
        } catch (JSONException e) {
            e.printStackTrace();
        }

// Shown before the request and dismissed first thing in the reply, whatever the outcome.
Libs.showLoader(this,false,false);

        ApiRequests.callApi(this, "https://www.dating-service.example/app/usd/v2/apiv4.php", "update_password", body, new Callback() {
            @Override
            public void response(String users) {

                Library.log("passwordEditresp",users);

                Libs.cancelLoader();

                try {
                    JSONObject jsonObject = new JSONObject(users);

                    // success is compared as the string "1", and any other value counts as
                    // failure. A missing "success" or "message" key throws and shows the generic
                    // error instead.
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("message");

                    if (success.equals("1")) {

                        // Disabling the form stops the same change from being submitted again.
                        currentpwEt.setEnabled(false);
                        newpassEt1.setEnabled(false);
                        newpassrptEt.setEnabled(false);
                        mLoginBtn.setEnabled(false);

                        //updating password in shared pr, as a one-way digest: LoggedIn only checks that it is set
                        String newPwd = newpassEt1.getText().toString().trim();
                        // Reads the new password from its field, which still holds the value that
                        // was sent.
                        preference.saveString("password", UUID.nameUUIDFromBytes(newPwd.getBytes()).toString());
                        QuickHelp.showNotification(PasswordEdit.this, msg, false);

                    } else {
                        QuickHelp.showNotification(PasswordEdit.this, msg, true);

                    }
                } catch (JSONException e) {
                    // Parse failures are logged and the user sees the generic error message.
                    Library.log("passwordEditrespe",e.getMessage());
                    QuickHelp.showNotification(PasswordEdit.this, getString(R.string.something_wrong), true);
                }
            }
        });


    }
}
