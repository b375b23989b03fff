/*
 * Runs a two-stage password reset against the backend's reset_password action. In the first stage
 * a tap sends only the email and asks the server for an OTP. When the server replies with success,
 * the email input is hidden, the OTP and new-password inputs are shown, and pinotp is set. In the
 * second stage a tap checks the OTP and password locally and then sends them with the email. When
 * that reply is also a success, a background thread waits two seconds and then replaces the task
 * with EmailSignin, passing the email.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import dating.ugandan.hafroar.R;
import dating.ugandan.hafroar.Main.Activities.RegisterLogin.EmailSignin;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.Main.Retrofit.Interfaces.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordReset extends AppCompatActivity {

    ImageView btn_back;
    EditText mEmailEt;
    Button mLoginBtn;
    ProgressDialog progressDialog;
    LinearLayout otpreset;
    private InputMethodManager inputManager;
    TextInputLayout emailTIL;
    EditText otpET,passET;
    boolean otp = false;
    /**
     * Chooses which stage a tap runs. It starts false and is set true only by a successful reply
     * in callApiReset; nothing here sets it back to false.
     */
    boolean pinotp = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.password_reset);
        //init views
        mEmailEt =  findViewById(R.id.emailEt);
        mLoginBtn = findViewById(R.id.loginBtn);
        otpreset=findViewById(R.id.otpreset);
        emailTIL=findViewById(R.id.emailTIL);
        passET=findViewById(R.id.passET);
        otpET=findViewById(R.id.otpET);
        btn_back = findViewById(R.id.btn_back);
        //init progress dialog
        progressDialog = new ProgressDialog(this);

        //handle login button click
        mLoginBtn.setOnClickListener(view -> {
            //input email, otp and password
            String email = mEmailEt.getText().toString().trim();
            String otp = otpET.getText().toString().trim();
            String pass = passET.getText().toString().trim();
            //validate
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                //set error and focus to email edittext
                mEmailEt.setError("Invalid Email");
                mEmailEt.setFocusable(true);
            }

            else {
                closeKeyboard();
                // The email check above runs in both stages. In stage two the email field is
                // hidden, but its text is still read, so the same email is sent again as user_id.
                if(pinotp){

                    // Only the length is checked, after trimming. "123" and "12345" are rejected
                    // and "1234" passes, but so would "ab12", because digits are not enforced.
                    if(otp.length()!=4){
                        otpET.setError("Invalid OTP");
                       otpET.setFocusable(true);
                    }
                    else if(pass.length()<6){
                        // A password of "abcde" (5 characters) stops here; six or more trimmed
                        // characters go on to the reset call.
                        passET.setError("Atleast 6 characters");
                        passET.setFocusable(true);
                    }
                    else {
                        callApiReset(pinotp,email,otp,pass);
                    }
                }else {
                    // Stage one: the empty OTP and password are ignored, because callApiReset adds
                    // them only when its first argument is true.
                    callApiReset(pinotp,email,"","");
                }
            }
        });

        btn_back.setOnClickListener(view -> finish());
    }

    /**
     * Packs the request so the otp flag selects "reset" (with otpkey and newpass) or "otp" (email
     * only), with the email sent under user_id. The loader is shown before the call and closed at
     * the start of the callback.
     */
    public void callApiReset(boolean otp, String userId, String otpK, String pass){
        JSONObject params = new JSONObject();
        try {
            params.put("user_id",userId);
            if(otp){
                params.put("funct","reset");
                params.put("otpkey",otpK);
                params.put("newpass",pass);
            }else {
                params.put("funct","otp");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Libs.showLoader(PasswordReset.this,false,false);
        ApiRequests.callApi(PasswordReset.this, "https://www.app-backend.example/api/usd/v2/apiv4.php",
                "reset_password", params, resp -> {
                    Library.log("passwordresetresp",resp);
                    // The loader is closed before parsing, so it also goes away when the response
                    // turns out to be malformed.
                    Libs.cancelLoader();
                    try {
                        JSONObject respp = new JSONObject(resp);
                        // Both "success" and "message" must be present, or the catch below shows
                        // the generic notice. getString turns a numeric 1 into "1", so either form
                        // counts as success.
                        String status = respp.getString("success");
                        String msg = respp.getString("message");
                        if(status.equals("1")){
                            // Only the navigation is delayed. The lines after this block still run
                            // at once, so the success notice shows during the 2000 ms wait.
                            if (otp){
                                    new Thread (){
                                        public void run() {
                                            try {
                                                sleep(2000);
                                                Intent intent = new Intent(PasswordReset.this, EmailSignin.class);
                                                intent.putExtra("email", mEmailEt.getText().toString().trim());
                                                intent.putExtra("fromReset",true);
                                                // Clearing the task leaves EmailSignin as the only
                                                // screen, so Back cannot return to this reset form.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                finish();
                                                startActivity(intent);
                                                super.run();
                                            } catch (InterruptedException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                            }
                            // After the OTP request succeeds, the form switches to the OTP and
                            // password inputs. Setting pinotp sends the next tap down the reset
                            // path.
                            emailTIL.setVisibility(View.GONE);
                            otpreset.setVisibility(View.VISIBLE);
                            pinotp=true;
                            QuickHelp.showNotification(PasswordReset.this,msg,false);
                        }else {
                            // The server's own message is shown, with true marking a failure and
                            // false (above) a success.
                            QuickHelp.showNotification(PasswordReset.this,msg,true);
                        }
                    } catch (JSONException e) {
                        Library.log("passwordresetrespe",e.getMessage());
                        QuickHelp.showNotification(PasswordReset.this,getString(R.string.something_wrong),true);
                    }
                });
    }

    /**
     * Hides the soft keyboard only when some view holds focus; with no focused view there is no
     * window token to use, so nothing is done.
     */
    private void closeKeyboard() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
