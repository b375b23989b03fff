/*
 * Runs the email sign-up screen. It checks the email and password, requires the terms checkbox,
 * stores the credentials in SharedPreference and asks the server through checkacct whether the
 * email can register. When the screen opens, it also fetches a TrueTime response and copies its
 * day, month and year strings into the static Constant fields, which the checkacct reply
 * overwrites on success. The answer's "value" then picks one of three outcomes: a notification,
 * SuspendedActivity, or ActivityRegister1. While a request is pending, togglePB locks every input.
 */
package dating.ugandan.hafroar.Main.Activities.RegisterLogin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.thonsi.android.spinkit.style.ThreeBounce;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener;

import dating.ugandan.hafroar.Main.Activities.ActivityBase;
import dating.ugandan.hafroar.Main.Activities.SuspendedActivity;
import dating.ugandan.hafroar.Main.Activities.webview;
import dating.ugandan.hafroar.Main.Dialogs.DialogDarkMode;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSignup extends ActivityBase {
    EditText mEmailEt,mPasswordEt;
    Button mLoginBtn;
    TextView TermsOfService, PrivacyPolicy;
    ProgressDialog progressDialog;
    private TextView statusTv;
    ThreeBounce doubleBounce;
    private SharedPreference preference;
    private ProgressBar progLoc;
    private ImageView hideshowPWD;
    private CheckBox checkBox;
    /**
     * Eye icons loaded in onCreate; togglePasswordVisibility swaps them so the icon tracks whether
     * the password is masked.
     */
    private Drawable closed, open;
    private CardView btnContinue;
    /**
     * Assigned only when closeKeyboard runs.
     */
    private InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_signup);
        preference = new SharedPreference(this);
        InitializeWidgets();
        // The request sends an empty JSON body and, if parsing succeeds, writes the three date
        // strings under the keys "day", "mnth" and "yeah" into Constant.
        ApiRequests.callApi(this, "https://www.dating-app.example/api/usd/v2/apiv4.php","TrueTime", new JSONObject(), response -> {
            Libs.cancelLoader();
            try {
                JSONObject object = new JSONObject(response);
                Constant.dayS = object.getString("day");
                Constant.monthS = object.getString("mnth");
                Constant.yearS = object.getString("yeah");
            } catch (JSONException e) {
                // The date comes again with the checkacct answer.
                e.printStackTrace();
            }
        });
        // Loading these after InitializeWidgets is enough, because the eye listener only reads
        // them on a later tap.
        closed = ContextCompat.getDrawable (this, R.drawable.eye_closed);
        open = ContextCompat.getDrawable(this, R.drawable.eye_open);
        hideshowPWD.setOnClickListener(view -> togglePasswordVisibility());
        PrivacyPolicy.setOnClickListener(view -> {
            Intent intentt = new Intent(EmailSignup.this, webview.class);
            intentt.putExtra("type", "Privacy Policy");
            startActivity(intentt);
        });
        TermsOfService.setOnClickListener(view -> {
            Intent intentt = new Intent(EmailSignup.this, webview.class);
            intentt.putExtra("type", "Terms of Service");
            startActivity(intentt);
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    String email = mEmailEt.getText().toString().trim();
                    String password = mPasswordEt.getText().toString().trim();
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        mEmailEt.setError("Invalid Email");
                        mEmailEt.setFocusable(true);
                    }else if (TextUtils.isEmpty(password)) {
                        mPasswordEt.setError("Enter Password");
                        mPasswordEt.setFocusable(true);
                    } else if(checkBox.isChecked()) {
                        closeKeyboard();
                        // The credentials are saved before the request is sent, and the success
                        // branch of acctExist saves them again.
                        preference.saveString("fb_id", email);
                        preference.saveString("email", email);
                        preference.saveString("password", password);
                        acctExist(email, password);
                    } else {
                        checkBox.setFocusable(true);
                        checkBox.setError(getString(R.string.accept_terms));
                        Toasty.error(EmailSignup.this, getString(R.string.read_terms)).show();
                    }
                }
            });
        progressDialog = new ProgressDialog(this);
        setAcceptText();
    }

    /**
     * Makes the two substrings in the checkbox label tappable and red. A tap passes the tapped
     * text itself as the "type" extra to webview.
     */
    private void setAcceptText() {
        TextDecorator.decorate(checkBox, getString(R.string.agree_terms,
                        getString(R.string.terms_of_service),
                        getString(R.string.privacy_policy)))
                .makeTextClickable(new OnTextClickListener() {
                    public void onClick(View view, String text) {
                        Intent intent = new Intent(EmailSignup.this, webview.class);
                        intent.putExtra("type", text);
                        startActivity(intent);
                    }
                }, true, getString(R.string.terms_of_service),
                        getString(R.string.privacy_policy))
                .setTextColor(R.color.red,
                        new String[]{getString(R.string.terms_of_service),
                                getString(R.string.privacy_policy)}).build();
    }

    private void togglePasswordVisibility() {
        // The current transformation method decides the direction: a masked field is revealed and
        // gets the closed-eye icon, and any other state is masked again with the open-eye icon.
        if (mPasswordEt.getTransformationMethod() instanceof PasswordTransformationMethod) {
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hideshowPWD.setImageDrawable(closed);
        } else {
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hideshowPWD.setImageDrawable(open);
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        mPasswordEt.setSelection(mPasswordEt.getText().length());
    }

    /**
     * true disables the checkbox, both fields and the continue button, and swaps the status text
     * for the spinner. This keeps a second checkacct call from starting while one is pending.
     * false restores all of them.
     */
    private void togglePB(boolean b) {
        if(b) {
            checkBox.setEnabled(false);
            mEmailEt.setEnabled(false);
            mPasswordEt.setEnabled(false);
            btnContinue.setEnabled(false);
            statusTv.setVisibility(View.GONE);
            progLoc.setVisibility(View.VISIBLE);
        } else {
            checkBox.setEnabled(true);
            mEmailEt.setEnabled(true);
            mPasswordEt.setEnabled(true);
            btnContinue.setEnabled(true);
            statusTv.setVisibility(View.VISIBLE);
            progLoc.setVisibility(View.GONE);
        }
    }

    private void InitializeWidgets() {
        mEmailEt = findViewById(R.id.emailEt);
        mPasswordEt = findViewById(R.id.passwordEt);
        mLoginBtn = findViewById(R.id.loginBtn);
        TermsOfService = findViewById(R.id.TermsOfServices);
        PrivacyPolicy = findViewById(R.id.PrivacyPolicy);
        checkBox = findViewById(R.id.checkBox);
        hideshowPWD = findViewById(R.id.hideshowPWD);
        statusTv = findViewById(R.id.statusTv);
        progLoc = findViewById(R.id.progLoc);
        btnContinue = findViewById(R.id.btnContinue);
        // The spinner drawable uses entry 7 of Colors.colors. It animates only between onResume
        // and onStop.
        doubleBounce = new ThreeBounce();
        doubleBounce.setBounds(0, 0,100,100);
        doubleBounce.setColor(Colors.colors[7]);
        progLoc.setIndeterminateDrawable(doubleBounce);
    }

    /**
     * The body carries the email and the device id. If a put throws, the request is still sent
     * with the keys added before the failure.
     */
    public void acctExist(String email, String password) {
        togglePB(true);
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("dev_id", Library.MyDeviceUnique(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(this, "https://www.dating-app.example/api/usd/v2/apiv4.php","checkacct", object, response -> {
            // The lock is released before parsing, so the inputs come back for every outcome,
            // including malformed replies.
            togglePB(false);
            try {
                JSONObject object1 = new JSONObject(response);
                if (object1.has("value")) {
                    // For "-1", the user only sees the acct_exist notification and stays on this
                    // screen.
                    if (object1.getString("value").equals("-1")) {
                        QuickHelp.showNotification(EmailSignup.this, getString(R.string.acct_exist), true);
                        return;
                    } else if (object1.getString("value").equals("-2")) {
                        // For "-2", the returned id is stored in App, then saved and read back.
                        // The user is sent to SuspendedActivity with banned "true", and the
                        // clear-task flags leave nothing on the back stack.
                        App.getInstance().setId(object1.getString("id"));
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        Intent i = new Intent(this, SuspendedActivity.class)
                                .putExtra("email", email)
                                .putExtra("id", object1.getString("id"))
                                .putExtra("suspended", "false")
                                .putExtra("banned", "true")
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(i);
                        return;
                    } else {
                        // Any other value must carry "day", "mnth" and "yeah". For example,
                        // {"value":"1"} without "day" throws here, shows something_wrong and never
                        // opens ActivityRegister1.
                        Constant.dayS = object1.getString("day");
                        Constant.monthS = object1.getString("mnth");
                        Constant.yearS = object1.getString("yeah");
                        preference.saveString("fb_id", email);
                        preference.saveString("email", email);
                        preference.saveString("password", password);
                        startActivity(new Intent(EmailSignup.this, ActivityRegister1.class));
                    }
                } else {
                    // A reply without a "value" key is treated as a failure.
                    QuickHelp.showNotification(EmailSignup.this, getString(R.string.something_wrong), true);
                }
            } catch (JSONException e) {
                QuickHelp.showNotification(EmailSignup.this, getString(R.string.something_wrong), true);
            }
        });
    }

    private void closeKeyboard() {
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view holds focus; if none does, the call is
        // skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        doubleBounce.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        doubleBounce.stop();
    }

    /**
     * Shows DialogDarkMode only when no fragment is already registered under the tag and the
     * "darkintro" preference is false. Adding it to the content container with a back-stack entry
     * lets Back remove it.
     */
    private void showDialogDarkMode() {
        FragmentManager manager = getSupportFragmentManager();
        DialogDarkMode dialogCo = (DialogDarkMode) manager.findFragmentByTag("YourDialogDark");
        if (dialogCo == null) {
            if (!preference.getBoolean("darkintro")) {
                DialogDarkMode dm = new DialogDarkMode();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, dm, "YourDialogDark").addToBackStack(null).commit();
            }
        }
    }

}
