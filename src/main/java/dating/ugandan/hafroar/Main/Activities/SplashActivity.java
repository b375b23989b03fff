/*
 * Splash screen that runs a pulse spinner while it decides where to go after a fixed four-second
 * wait. On every resume it records the screen size and checks the stored login. A logged-in user
 * gets a server profile check plus profile, app and blocked-user loads, then a timer thread that
 * opens `MainActivity`; anyone else gets a timer to `WelcomeLogin`. The server reply and the timer
 * thread race through the two boolean fields: a ban or suspension that arrives before the timer
 * fires stops the dashboard and opens `SuspendedActivity` instead.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.thonsi.android.spinkit.style.Pulse;

import dating.ugandan.hafroar.Main.Activities.RegisterLogin.WelcomeLogin;
import dating.ugandan.hafroar.Main.Helpers.Apis;
import dating.ugandan.hafroar.Main.Helpers.Colors;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActivityBase {

    private ProgressBar progressBar;
    /**
     * Set by the dashboard timer just before it opens MainActivity; the profile check reads it so
     * it does not open the suspended screen after the user has moved on.
     */
    private boolean movedOn = false;

    private Pulse doubleBounce;
    private TextView nameHi;
    private ImageView pickimage;
    SharedPreference preference;
    /**
     * Set by the profile check when the account is suspended, banned or fails validation; the
     * dashboard timer reads it and stays put.
     */
    private boolean bannedAct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /// lay the app out behind the status and navigation bars
        View decor = getWindow().getDecorView();
        // These flags are applied before super.onCreate and setContentView.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        Library.changeStatusBarColor(Library.getActivity(this));


        preference = new SharedPreference(SplashActivity.this);

        progressBar = findViewById(R.id.progressBar);
        nameHi = findViewById(R.id.nameHi);
        pickimage = findViewById(R.id.pickimage);

        doubleBounce = new Pulse();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(Colors.colors[7]);
        progressBar.setIndeterminateDrawable(doubleBounce);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pulse starts in onResume and stops here, so it only animates while the splash is
        // visible.
        doubleBounce.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        doubleBounce.start();

        // Runs on every resume, so each return to this screen starts a fresh four-second timer.
        auth();

        Get_screen_size();

    }

    public void auth() {

        // Both a true "isLogin" flag and a non-empty "fb_id" are needed; otherwise the user goes
        // to the welcome screen.
        if (preference.getBoolean("isLogin") && !preference.getMyString("fb_id").isEmpty()) {

            validProfile();

            Library.MyProfile(SplashActivity.this);

            Library.appIniDetail(this);

            Library.UsersBlocked(this);

            goToDashboard();

        } else {

            goToWelcome();

        }
    }

    /**
     *
     * get screen size
     * */
    public void Get_screen_size() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored in static fields on Apis for use elsewhere; the values are in pixels.
        Apis.screen_height = metrics.heightPixels;
        Apis.screen_width = metrics.widthPixels;
    }

    /**
     *
     * goto login page
     * */
    private void goToWelcome() {

        Thread mSplashThread;
        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // If the thread is interrupted during the wait, it returns without navigating.
                    sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

                Library.openActivity(SplashActivity.this, WelcomeLogin.class);

                finish();
                super.run();

            }
        };

        mSplashThread.start();

    }

    /**
     *
     * go to dashboard
     * */
    private void goToDashboard() {

        Thread mSplashThread;
        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

                // Example: a reply at one second with banned "true" sets bannedAct, so the timer
                // skips the dashboard at four seconds. A reply at five seconds finds movedOn
                // already true and opens nothing.
                if (!bannedAct) {
                    movedOn = true;
                    Library.openActivity(SplashActivity.this, MainActivity.class);
                    finish();
                }

                super.run();

            }
        };

        mSplashThread.start();

    }

    public void validProfile() {

        String email = Library.MyAccEmail(SplashActivity.this);

        JSONObject js = new JSONObject();

        try {
            js.put("email", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A dberror of "-1" skips every check and leaves the choice to the timer. When status and
        // success are both "1", only the strings "true" in suspended or banned block entry; any
        // other status or success signs the user out.
        ApiRequests.callApi(SplashActivity.this, "https://app-server.example/api/usd/v2/apiv4.php", "validprofile", js, response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);
                String dberror = jsonObject.getString("dberror");

                if (!dberror.equals("-1")) {

                    String status = jsonObject.getString("status");

                    String success = jsonObject.getString("success");

                    if (status.equals("1") && success.equals("1")) {

                        String suspended = jsonObject.getString("suspended");

                        String banned = jsonObject.getString("banned");

                        if (suspended.equals("true") || banned.equals("true")) {
                            bannedAct = true;


                            if (!movedOn) {

                                Intent intent = new Intent(SplashActivity.this, SuspendedActivity.class);
                                intent.putExtra("email", email);
                                intent.putExtra("suspended", suspended);
                                intent.putExtra("banned", banned);
                                // Clearing the task means the suspended screen starts a new task
                                // with nothing behind it, so Back cannot return to the splash or
                                // the dashboard.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                finish();
                                startActivity(intent);

                            }

                        }

                    } else {

                        // The sign-out also sets bannedAct, so a timer still waiting will not open
                        // the dashboard.
                        Library.SignOut(SplashActivity.this);

                        bannedAct = true;

                    }

                }

            } catch (JSONException e) {
                // A missing or non-JSON field is ignored like dberror "-1": the timer decides alone.
                e.printStackTrace();
            }

        });

    }

}
