/*
 * Runs the email sign-in screen: it checks the typed email and password, sends them to the
 * backend's signin action, and acts on the status it gets back. On success it stores the login in
 * SharedPreference and App, then starts a getProfile request whose fields fill the App singleton
 * before MainActivity replaces the task. A suspended or banned account goes to SuspendedActivity
 * instead. togglePB locks the inputs and shows a spinner while requests run, and every non-success
 * branch of the sign-in reply unlocks them again. Other links on the screen open the policy pages,
 * sign-up and password reset.
 */
package dating.ugandan.hafroar.Main.Activities.RegisterLogin;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import dating.ugandan.hafroar.Main.Activities.ActivityBase;
import dating.ugandan.hafroar.Main.Activities.PasswordReset;
import dating.ugandan.hafroar.Main.Activities.SuspendedActivity;
import dating.ugandan.hafroar.Main.Activities.webview;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EmailSignin extends ActivityBase {

    EditText mEmailEt, mPasswordEt;
    Button mLoginBtn;
    TextView mForget;
    LinearLayout errorLL;
    TextView errorTxt;
    TextView TermsOfService, PrivacyPolicy, creatAcct;
    /**
     * Stores the login flags and email once the signin status is "1".
     */
    private SharedPreference preference;
    /**
     * Assigned on each closeKeyboard call rather than in onCreate.
     */
    private InputMethodManager inputManager;
    private TextView statusTv;
    private ProgressBar progLoc;
    /**
     * Acts as the submit control. togglePB disables it while a request is in flight, so repeated
     * taps cannot send a second signin.
     */
    private CardView btnContinue;
    private ImageView hideshowPWD;
    /**
     * Eye icons for the password toggle. They are loaded in onCreate before the toggle listener is
     * attached, so neither is null when it runs.
     */
    private Drawable closed, open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_login);
        preference = new SharedPreference(this);
        statusTv = findViewById(R.id.statusTv);
        progLoc = findViewById(R.id.progLoc);
        btnContinue = findViewById(R.id.btnContinue);
        errorLL = findViewById(R.id.errorLL);
        errorTxt = findViewById(R.id.errorTxt);

        // Must run before the reset check below, because that branch writes into mEmailEt, which
        // is only assigned here.
        InitializeWidgets();
        // PasswordReset opens this screen with the reset account's email.
        if (getIntent().getBooleanExtra("fromReset", false)) {
            mEmailEt.setText(getIntent().getStringExtra("email"));
        }

        closed = ContextCompat.getDrawable(this, R.drawable.eye_closed);
        open = ContextCompat.getDrawable(this, R.drawable.eye_open);

        // The first tap reveals the password, because the field starts masked; see
        // togglePasswordVisibility for which icon shows in each state.
        hideshowPWD.setOnClickListener((v) -> togglePasswordVisibility());

        PrivacyPolicy.setOnClickListener((v) -> {
            Intent intent = new Intent(this, webview.class);
            intent.putExtra("type", "Privacy Policy");
            startActivity(intent);
        });

        TermsOfService.setOnClickListener((v) -> {
            Intent intent = new Intent(this, webview.class);
            intent.putExtra("type", "Terms of Service");
            startActivity(intent);
        });

        creatAcct.setOnClickListener((v) -> {
            startActivity(new Intent(this, EmailSignup.class));
        });

        // statusTv is the label that togglePB swaps for the progress spinner.
        statusTv.setText(getString(R.string.sign_in));

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values are trimmed, so "  pw " is sent as "pw" and a password made only of
                // spaces counts as empty.
                String email = mEmailEt.getText().toString().trim();
                String password = mPasswordEt.getText().toString().trim();

                // The email is checked first, and the password only once the email matches, so at
                // most one field error is shown per tap.
                if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    mEmailEt.setError("Invalid Email");
                    mEmailEt.setFocusable(true);
                }
                else {
                    if(TextUtils.isEmpty(password)) {
                        mPasswordEt.setError("Enter Password");
                        mPasswordEt.setFocusable(true);
                    }
                    else {
                        // The keyboard is hidden before the request so the progress state and any
                        // error banner are not covered.
                        closeKeyboard();
                        callApiSignin(email, password);
                    }
                }

            }
        });

        mForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to PasswordReset Activity
                startActivity(new Intent(EmailSignin.this, PasswordReset.class));
            }
        });
    }

    /**
     * Switches between the sending state (inputs disabled, label hidden, spinner shown) and the
     * idle state, which reverses each step. Every path through the signin reply that does not lead
     * on to another screen calls it with false.
     */
    private void togglePB(boolean isSending) {
        if(isSending) {
            //show progress, lock inputs
            mForget.setEnabled(false);
            mEmailEt.setEnabled(false);
            btnContinue.setEnabled(false);
            mPasswordEt.setEnabled(false);
            statusTv.setVisibility(View.GONE);
            progLoc.setVisibility(View.VISIBLE);
        }
        else {
            mForget.setEnabled(true);
            mEmailEt.setEnabled(true);
            mPasswordEt.setEnabled(true);
            btnContinue.setEnabled(true);
            statusTv.setVisibility(View.VISIBLE);
            progLoc.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the field between masked and plain text. The plain state shows the closed-eye icon and
     * the masked state shows the open-eye icon, so the icon shows what a tap will do next.
     */
    private void togglePasswordVisibility() {
        if (mPasswordEt.getTransformationMethod() instanceof PasswordTransformationMethod) {
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hideshowPWD.setImageDrawable(closed);
        } else {
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hideshowPWD.setImageDrawable(open);
        }
        // Puts the cursor back at the end of the text after the transformation is replaced, so
        // typing continues after the last character.
        mPasswordEt.setSelection(mPasswordEt.getText().length());
    }

    /**
     * Looks up the views that the listeners in onCreate use. The other views are found directly in
     * onCreate before this runs.
     */
    private void InitializeWidgets() {
        mEmailEt = findViewById(R.id.emailEt);
        mPasswordEt = findViewById(R.id.passwordEt);
        mLoginBtn = findViewById(R.id.loginBtn);
        mForget = findViewById(R.id.forget);
        TermsOfService = findViewById(R.id.TermsOfServices);
        PrivacyPolicy = findViewById(R.id.PrivacyPolicy);
        creatAcct = findViewById(R.id.creatAcct);
        hideshowPWD = findViewById(R.id.hideshowPWD);

    }


    //api
    public void callApiSignin(String email, String password) {
        // INVISIBLE rather than GONE keeps the banner's space in the layout, so the form does not
        // shift when an earlier error is cleared.
        errorLL.setVisibility(View.INVISIBLE);
        togglePB(true);
        //params
        JSONObject params = new JSONObject();
        // put only rejects non-finite numbers, and both values here are strings, so the catch just
        // logs.
        try {
            params.put("email", email);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives as a raw string and is parsed here. A missing "status" key throws
        // JSONException, which lands in the catch below and unlocks the form.
        ApiRequests.callApi(this, "https://www.dating-app.example/usd/v2/apiv4.php", "signin", params,
                response -> {
                    try {
                        Library.log("signin1", response);
                        JSONObject result = new JSONObject(response);
                        switch (result.getString("status")) {
                            // Status "0" means the email or password was rejected. The form is
                            // unlocked so the user can correct it.
                            case "0":
                                togglePB(false);

                                errorLL.setVisibility(View.VISIBLE);
                                errorTxt.setText(getString(R.string.wrong_email_pass));

                                break;
                            // The progress state is left on here. MyProfile clears it when the
                            // profile reply comes back.
                            case "1":
                                //login success
                                //save creds
                                preference.saveBoolean("isLogin", true);
                                // The email is also stored under the fb_id key, so code that reads
                                // that key gets the email after an email sign-in.
                                preference.saveString("fb_id", email);
                                preference.saveString("email", email);
                                // A one-way digest, not the password: LoggedIn only checks that it is set.
                                preference.saveString("password", UUID.nameUUIDFromBytes(password.getBytes()).toString());
                                preference.saveBoolean("isLogin", true);
                                // The email is stored in preferences and on App before MyProfile
                                // runs, which reads the account email again through
                                // Library.MyAccEmail.
                                App.getInstance().setEmail(email);
                                Library.MyProfile(this);
                                Library.appIniDetail(this);
                                Library.update(this, "hide_me", "false");
                                Library.update(this, "delete_date", "false");
                                MyProfile();
                                break;
                            // Status "-1" marks a suspended or banned account. The reply must also
                            // carry id, suspended and banned, or getString throws and the catch
                            // shows the generic error.
                            case "-1":
                                togglePB(false);
                                App.getInstance().setId(result.getString("id"));
                                // saveData then readData persists the id and reloads App from that
                                // stored copy before the screen changes.
                                App.getInstance().saveData();
                                App.getInstance().readData();
                                String susp = result.getString("suspended");
                                String ban = result.getString("banned");
                                Intent intent = new Intent(this, SuspendedActivity.class);
                                intent.putExtra("email", email);
                                intent.putExtra("id", result.getString("id"));
                                intent.putExtra("suspended", susp);
                                intent.putExtra("banned", ban);
                                // NEW_TASK with CLEAR_TASK clears the back stack, so Back from
                                // SuspendedActivity cannot return to this form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finish();
                                startActivity(intent);
                                break;
                            // Any other status, for example "2" or an empty string, is treated as
                            // an unknown failure: the form is unlocked and a generic notice is
                            // shown.
                            default:
                                togglePB(false);
                                QuickHelp.showNotification(this, getString(R.string.something_wrong), true);
                                break;
                        }
                    } catch (JSONException e) {
                        Library.log("signin1e", e.getMessage());
                        togglePB(false);
                        QuickHelp.showNotification(this, getString(R.string.something_wrong), true);
                    }
                });
    }

    /**
     * Second step after a successful signin. It fetches the profile for the stored email, copies
     * each field into App, persists it, and opens MainActivity as a fresh task.
     */
    public void MyProfile() {
        //get user email
        String email = Library.MyAccEmail(this);

        //api call to get profile info
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same request helper and endpoint as the signin call, with the getProfile
        // action.
        ApiRequests.callApi(this, "https://www.dating-app.example/usd/v2/apiv4.php", "getProfile", parameters,
                response -> {
                    try {
                        // The form is unlocked first, so it is idle even if a later field lookup
                        // throws.
                        togglePB(false);
                        JSONObject result = new JSONObject(response);
                        //setup app variables
                        App.getInstance().setId(result.getString("id"));
                        App.getInstance().setEmail(result.getString("email"));
                        App.getInstance().setUsername(result.getString("username"));
                        App.getInstance().setPhotoProfile(result.getString("photoProfile"));
                        App.getInstance().setAge(result.getString("age"));
                        App.getInstance().setGender(result.getString("gender"));
                        App.getInstance().setGenderPrefs(result.getString("genderMeet"));
                        App.getInstance().setBio(result.getString("bio"));
                        App.getInstance().setLat(result.getString("lat"));
                        App.getInstance().setLng(result.getString("lng"));
                        App.getInstance().setSchool(result.getString("school"));
                        App.getInstance().setJob(result.getString("job_title"));
                        App.getInstance().setCompany(result.getString("company"));
                        App.getInstance().setPersonality(result.getString("personality"));
                        // Numeric fields arrive as strings and are parsed here. For example, "18"
                        // becomes 18.
                        App.getInstance().setMinAge(Integer.parseInt(result.getString("minage")));
                        App.getInstance().setMaxAge(Integer.parseInt(result.getString("maxage")));
                        // Boolean.parseBoolean returns true only for "true", ignoring case. Any
                        // other value, such as "1" or "yes", becomes false.
                        App.getInstance().setHide_me(Boolean.parseBoolean(result.getString("hide_me")));
                        App.getInstance().setPremium(Boolean.parseBoolean(result.getString("premium")));
                        App.getInstance().setHide_age(Boolean.parseBoolean(result.getString("hide_age")));
                        App.getInstance().setHide_location(Boolean.parseBoolean(result.getString("hide_location")));
                        App.getInstance().setSwipes(Integer.parseInt(result.getString("swipes")));
                        App.getInstance().setGenderChange(Integer.parseInt(result.getString("genderChange")));
                        App.getInstance().setCountry(result.getString("country"));
                        App.getInstance().setState(result.getString("state"));
                        App.getInstance().setCity(result.getString("city"));
                        App.getInstance().setKids(result.getString("kids"));
                        App.getInstance().setSexuality(result.getString("sexuality"));
                        App.getInstance().setLooking(result.getString("looking"));
                        App.getInstance().setLookingfor(result.getString("lookingfor"));
                        App.getInstance().setMood(result.getString("mood"));
                        App.getInstance().setRelationship(result.getString("relationship"));
                        App.getInstance().setSmoking(result.getString("smoking"));
                        App.getInstance().setDrinking(result.getString("drinking"));
                        App.getInstance().setHeight(result.getString("height"));
                        App.getInstance().setWeight(result.getString("weight"));
                        App.getInstance().setImage1(result.getString("image1"));
                        App.getInstance().setImage2(result.getString("image2"));
                        App.getInstance().setImage3(result.getString("image3"));
                        App.getInstance().setImage4(result.getString("image4"));
                        App.getInstance().setImage5(result.getString("image5"));
                        App.getInstance().setImage6(result.getString("image6"));
                        App.getInstance().setStarsign(result.getString("starsign"));
                        App.getInstance().setEducation(result.getString("education"));
                        App.getInstance().setCommStyle(result.getString("commstyle"));
                        App.getInstance().setRecLove(result.getString("lovestyle"));
                        App.getInstance().setDietary(result.getString("dietary"));
                        App.getInstance().setExercise(result.getString("gym"));
                        App.getInstance().setPets(result.getString("pets"));
                        App.getInstance().setVerified(result.getString("verified"));
                        App.getInstance().setOpenedChat(Boolean.parseBoolean(result.getString("opened_chat")));
                        App.getInstance().setSwipeHrs(Integer.parseInt(result.getString("swipeHrs")));
                        App.getInstance().setRemHrs(Integer.parseInt(result.getString("remHrs")));
                        App.getInstance().setPassions(result.getString("passions"));
                        App.getInstance().setLanguages(result.getString("languages"));

                        // The profile is persisted and then reloaded so that App holds the stored
                        // copy before MainActivity reads it.
                        App.getInstance().saveData();
                        App.getInstance().readData();
                        Library.greenToast("Success", "Login Success");
                        Intent intent = new Intent(this, MainActivity.class);
                        // Clearing the task removes the sign-in screens, so Back from MainActivity
                        // leaves the app instead of returning here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                    } catch (JSONException e) {
                        QuickHelp.showNotification(this, getString(R.string.something_wrong), true);
                    }
                });
    }


    /**
     * Hides the soft keyboard for whichever view has focus.
     */
    private void closeKeyboard() {
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // getCurrentFocus returns null when no view has focus, and then there is no window token
        // to pass, so nothing is hidden.
        View v = getCurrentFocus();

        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        if (v != null)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
