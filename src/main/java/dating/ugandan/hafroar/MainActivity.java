/*
 * Runs the app's main screen: a bottom navigation bar switches among three tab fragments that are
 * added once and afterwards only shown or hidden, and two overlay panels sit on top, one prompting
 * a restart and one asking for notification access. onCreate wires the review and rate-dialog
 * callbacks, the Play in-app update check, the device token and hardware id uploads, the tab
 * listener and the back-press rule. onResume reruns the server checks (forced update, profile
 * validity, suspension) and decides whether the notification panel shows. The static field ma
 * exposes the live instance so other code can call the ShowNotification methods, which post their
 * work onto the main looper.
 */
package dating.ugandan.hafroar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;

import dating.ugandan.hafroar.Main.Activities.ActivityBase;
import dating.ugandan.hafroar.Main.Activities.SuspendedActivity;
import dating.ugandan.hafroar.Main.Activities.UpdateApp;
import dating.ugandan.hafroar.Main.Dialogs.DialogDarkMode;
import dating.ugandan.hafroar.Main.Fragments.AccountFragment;
import dating.ugandan.hafroar.Main.Fragments.ChatsListFragment;
import dating.ugandan.hafroar.Main.Fragments.UsersStream;
import dating.ugandan.hafroar.Main.Helpers.Apis;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.QuickHelp;
import dating.ugandan.hafroar.Main.Helpers.RateThisApp;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityBase {
    /**
     * Passed to requestPermissions by the Allow button and matched again in
     * onRequestPermissionsResult, so both places must use this same value.
     */
    private static final int NOTIFICATION_REQUEST_PERMISSIONS = 4;
    private static final int NOTIFICATION_SETTINGS_REQUEST_CODE = 102;
private SharedPreference preference;
private BottomNavigationView navigation;


    /**
     * The three tabs are created with the activity, but after a recreation onCreate replaces them
     * with the fragments the manager restored under the tags "1", "2" and "3".
     */
    Fragment fragment1 = new UsersStream();
    Fragment fragment2 = new ChatsListFragment();
    Fragment fragment3 = new AccountFragment();
    final FragmentManager fm = getSupportFragmentManager();

    /**
     * Holds the tab currently shown so each switch can hide it before showing the next; it starts
     * as fragment1 because that is the only tab added without being hidden.
     */
    Fragment active = fragment1;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
     * older instance being destroyed after a restart does not wipe the newer one.
     */
    public static  MainActivity ma;
    public RelativeLayout restartRL ;
    public RelativeLayout notificationsRL;
    private  Button imgClose;
    private Button imgRestart;
private  Button btnAllow;
private  TextView tvLater;
/**
 * successRate turns true only after requestReviewFlow succeeds, which is also when reviewInfo is
 * filled, so the rate dialog is gated on it.
 */
ReviewManager manager ;
    Task<ReviewInfo> request;
    ReviewInfo reviewInfo;
    boolean successRate = false;
    /**
     * Time of the last back press in milliseconds; it starts at zero, so the first press always
     * shows the toast instead of exiting.
     */
    private long backPressedTime;
    private Toasty backToast;
    private Handler handler=new Handler();
    /**
     * Request code handed to startUpdateFlowForResult in UpdateApp.
     */
    public final int REQUEST_CODE = 1;
    private AppUpdateManager appUpdateManager;
    private ActivityResultLauncher<Intent> notificationSettingsLauncher;
    private static final String[] NOTIFICATION_PERMISSION = {
            Manifest.permission.POST_NOTIFICATIONS
    };
    /**
     * The launcher is registered in the constructor because registerForActivityResult must run
     * before the activity reaches STARTED; a successful return hides the notification panel.
     */
    public MainActivity() {
        // Registering for activity result
        notificationSettingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        notificationsRL.setVisibility(View.GONE);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Published here so static callers such as ShowNotificationR reach this live instance.
        MainActivity.ma  = MainActivity.this;

        // The review flow is requested up front so reviewInfo is ready before any rate-dialog
        // button can be pressed.
        manager = ReviewManagerFactory.create(MainActivity.this);
        request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()){

                reviewInfo = task.getResult();
                successRate = true;

            }
        });

        // for rate this app
        RateThisApp.onCreate(this);
        RateThisApp.init(new RateThisApp.Config(2, 5));
        // Yes and Cancel both launch the Play review flow with the prefetched reviewInfo, while No
        // only shows a thank-you toast; every button then stops the rate dialog.
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {

                Task<Void> flow = manager.launchReviewFlow(MainActivity.this,reviewInfo);
                flow.addOnCompleteListener(task -> {
                });
                RateThisApp.stopRateDialog(MainActivity.this);
            }

            @Override
            public void onNoClicked() {
                Library.darkToast("","Thank you for your feedback. We appreciate it and will use it to make improvements.");
                RateThisApp.stopRateDialog(MainActivity.this);
            }

            @Override
            public void onCancelClicked() {

                Task<Void> flow = manager.launchReviewFlow(MainActivity.this,reviewInfo);
                flow.addOnCompleteListener(task -> {
                });
                RateThisApp.stopRateDialog(MainActivity.this);
            }
        });


        preference = new SharedPreference(this);
        restartRL = findViewById(R.id.restartRL);
        imgClose = findViewById(R.id.imgClose);
        imgRestart = findViewById(R.id.imgRestart);

        notificationsRL = findViewById(R.id.notificationsRL);
        btnAllow = findViewById(R.id.btnAllow);
        tvLater = findViewById(R.id.tvLater);

        // Asks Play for an immediate update before the rest of the screen is wired.
        UpdateApp();


        // The token is uploaded only when it is non-empty; the failure, cancel and complete
        // listeners do nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    if (!TextUtils.isEmpty(token)) {
                        Library.update(this,"device_token",token);
                    }
                }).addOnFailureListener(e -> {

                }).addOnCanceledListener(() -> {
                }).addOnCompleteListener(task -> {
                });
        // Any failure while computing or uploading the hardware id is logged and does not stop
        // onCreate.
        try {
            Library.update(this,"hw_id",Library.MyDeviceUnique(this));
        } catch (Exception e) {
            Library.log("ssss","sss");
        }

        navigation = findViewById(R.id.nav_view);

        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // For non-premium users the MyPremium call is throttled: a saved time of 0 means
                // it never ran, otherwise it runs only after at least 300000 ms; saved at t, a tap
                // at t+4 min does nothing, while a tap at t+5 min calls it and stores the new
                // time.
                if (!App.getInstance().getPremium()){
                    long savedTime = preference.getLong("premiumTime");

                    if (savedTime == 0){
                        Library.MyPremium(MainActivity.this);
                        preference.saveLong("premiumTime", System.currentTimeMillis());
                    }else {
                        long currentTime = System.currentTimeMillis();
                        long timeDifference = currentTime - savedTime;
                        if (timeDifference >= 300000) { // 5 min
                            Library.MyPremium(MainActivity.this);
                            preference.saveLong("premiumTime", System.currentTimeMillis());
                        }
                    }
                }

                // The rate dialog is offered only once review info is ready and both App flags are
                // true.
                if (successRate && App.getInstance().getPremium() && App.getInstance().getIsAds()){
                    RateThisApp.showRateDialogIfNeeded(MainActivity.this);
                }

                // Each branch hides whichever tab is active and shows the target in one
                // transaction, so tabs keep their state instead of being rebuilt; true marks the
                // item selected, and unknown ids return false.
                if (item.getItemId() == R.id.navigation_encounters) {
                    fm.beginTransaction().hide(active).show(fragment1).commit();
                    active = fragment1;
                    return true;
                } else if (item.getItemId() == R.id.navigation_mess) {
                    fm.beginTransaction().hide(active).show(fragment2).commit();
                    active = fragment2;
                    return true;
                } else if (item.getItemId() == R.id.navigation_profile) {
                    fm.beginTransaction().hide(active).show(fragment3).commit();
                    active = fragment3;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                fragment3.isVisible();
                        }
                    }, 1000);
                    return true;
                }
                return false;
            }
        });


        // On a fresh start all three tabs go into the same container under their tags, with 3 and
        // 2 hidden so only 1 is visible; the tags are what the else branch relies on after
        // recreation.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.MainMenuFragment, fragment3, "3").hide(fragment3).commit();
            fm.beginTransaction().add(R.id.MainMenuFragment, fragment2, "2").hide(fragment2).commit();
            fm.beginTransaction().add(R.id.MainMenuFragment, fragment1, "1").commit();
        } else {
            // Recreated (a theme change): the restored tabs are taken back by their tags.
            fragment1 = fm.findFragmentByTag("1");
            fragment2 = fm.findFragmentByTag("2");
            fragment3 = fm.findFragmentByTag("3");
            // The active tab is recovered as the first tab that is not hidden, and falls back to
            // fragment3 when both 1 and 2 are hidden.
            active = !fragment1.isHidden() ? fragment1 : !fragment2.isHidden() ? fragment2 : fragment3;
        }


        // Starts a new MainActivity, hides the panel, then marks the user premium on the server,
        // in preferences and in App, saving and re-reading App's state so it takes effect.
        imgRestart.setOnClickListener(view -> {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            restartRL.setVisibility(View.GONE);
            Library.MyPremium(this);//now this person is premium
            preference.saveBoolean("premium",true);
            App.getInstance().setPremium(true);
            App.getInstance().saveData();
            App.getInstance().readData();
        });
        imgClose.setOnClickListener(view -> {
            restartRL.setVisibility(View.GONE);
        });

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that the button
        // does nothing; the answer arrives in onRequestPermissionsResult.
        btnAllow.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Check if POST_NOTIFICATIONS is already granted
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request the permission if not granted
                    ActivityCompat.requestPermissions(this,
                            NOTIFICATION_PERMISSION,
                            NOTIFICATION_REQUEST_PERMISSIONS);
                }
            }
        });
        // Underline the text
        tvLater.setPaintFlags(tvLater.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The stored time lets onResume keep the panel hidden for two hours after Later is tapped.
        tvLater.setOnClickListener(view -> {
            notificationsRL.setVisibility(View.GONE);
           preference.saveLong("remindMeLaterTime", System.currentTimeMillis());
        });


        //back press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // With no back stack entries, two presses within 2000 ms finish every activity in
                // the task: a first press at t records t, a press at t+1500 passes t+2000 > t+1500
                // and exits, while one at t+2500 shows the toast again and resets the time. With
                // entries, such as the dark-mode dialog, one entry is popped instead.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (backPressedTime + 2000 > System.currentTimeMillis()) {
                        finishAffinity();
                        return;
                    } else {
                        try {
                            Toasty.error(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }
                    backPressedTime = System.currentTimeMillis();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        showDialogDarkMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ma == this) ma = null;
    }

    /**
     * The dialog is added only when the manager does not already hold one under its tag, as after
     * a recreation, and the "darkintro" preference is false; it goes on the back stack so a back
     * press removes it.
     */
    private  void showDialogDarkMode() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogDarkMode dialog = (DialogDarkMode) fragmentManager.findFragmentByTag("YourDialogDark");
        if (dialog == null && !preference.getBoolean("darkintro")) {
            // Show your dialog only if it hasn't been shown before
            DialogDarkMode dialogDarkMode = new DialogDarkMode();

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Add a transition and animate the opening of the DialogFullFragment
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, dialogDarkMode, "YourDialogDark")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Each of these three methods posts to the main looper so it can be called from background
     * threads through ma.
     */
    public void ShowNotification(final String text, final int length) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                QuickHelp.showNotificationMsg(MainActivity.this, text, length);
            }
        });
    }
    public void ShowNotificationMsg(String name, String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                QuickHelp.ShowInAppNotify(App.getInstance(), "", name, msg);
            }
        });
    }

    public void ShowNotificationR() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                restartRL.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Any exception from these server and setup steps is rethrown unchecked, so a failure
            // here ends the activity rather than being skipped.
            appdate();

            Library.appIniDetail(this);
            Library.MyProfile(this);
            Library.LoggedIn(this);
            Get_screen_size();
            validProfile();

            // check if its a New Verions
            //saving this new version to local DB
            int AppVersion = BuildConfig.VERSION_CODE;

            // A stored version defaulting to 0 makes the first run count as new; with 34 stored
            // and VERSION_CODE 35, "35" is uploaded and 35 stored, so later resumes skip this
            // block.
            if (AppVersion > preference.getInt("AppVersion",0)){
                // new Version
                Library.update(this,"version",String.valueOf(BuildConfig.VERSION_CODE));
                preference.saveBoolean("isVersion",true);
                preference.saveInt("AppVersion",AppVersion);
            }
            // Country name and code are uploaded only while App holds no country.
            if (App.getInstance().getCountry().isEmpty()){
                Library.update(this,"country",Library.getCountryName());
                Library.update(this,"country_code",Library.getCountryCodeLib(this));
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The panel shows only on API 33+ without the permission: with no saved Later time it
        // shows; with a time older than 7200000 ms (two hours) it shows and the key is cleared, so
        // later resumes keep showing it until Later is tapped again; otherwise it stays hidden.
        // Saved at t, a resume at t+1h hides it and one at t+2h shows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
               long savedTime = preference.getLong("remindMeLaterTime");

               if (savedTime == 0){
                   notificationsRL.setVisibility(View.VISIBLE);
               }else {
                   long currentTime = System.currentTimeMillis();
                   long timeDifference = currentTime - savedTime;
                   if (timeDifference >= 7200000) {// 2 hours
                     notificationsRL.setVisibility(View.VISIBLE);
                     preference.clearByKey("remindMeLaterTime");
                   }else {
                       notificationsRL.setVisibility(View.GONE);
                   }
               }
            }else {
                notificationsRL.setVisibility(View.GONE);
            }

        } else {
            notificationsRL.setVisibility(View.GONE);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, which happens when the request is interrupted, is handled as a
        // denial.
        if (requestCode == NOTIFICATION_REQUEST_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                notificationsRL.setVisibility(View.GONE);
            } else {
                // Permission denied, show alert or handle accordingly
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Settings opens this app's settings through the launcher; Cancel only closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need to allow notifications to receive real time messages.\n" +
                        "Please go to the app settings to enable it.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * On API 26+ the intent opens this package's notification settings, on older versions its app
     * details page; resolveActivity checks that something can handle it before launching,
     * otherwise a toast is shown.
     */
    private void openAppSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }

        // Check if there is an activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            notificationSettingsLauncher.launch(intent);
        } else {
            Toasty.error(this, "No activity to handle your request!").show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NOTIFICATION_SETTINGS_REQUEST_CODE) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    notificationsRL.setVisibility(View.GONE);
                } else {
                    // Permission denied, handle this event
                    Toasty.error(this, "You need to allow notifications to receive real time messages").show();
                }

        }
    }


    /**
     * Posts a body with an email field and expects isForced and currVers in the reply; UpdateApp
     * opens only when the update is forced and the installed code is lower, so currVers 36 with
     * isForced true opens it while 35 does not. Bad JSON or missing keys are ignored.
     */
    public void appdate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", "dddd");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.callApi(this,"https://www.appserver.example/app/usd/v2/json.json", "validprofile", jsonObject, response -> {
            try {

                JSONObject result = new JSONObject(response);
                boolean isForced = result.getBoolean("isForced");
                int currVers = result.getInt("currVers");
                if(isForced && BuildConfig.VERSION_CODE < currVers){
                    Library.openActivity(this, UpdateApp.class);

                }

            } catch (JSONException e) { }
        });

    }


/**
 * The immediate flow starts only when Play reports an update available and allows the immediate
 * type; a SendIntentException inside the listener is rethrown, while errors creating the manager
 * are only printed.
 */
public  void UpdateApp(){
    try {

        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
// Returns an intent object that you use to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    throw new RuntimeException(e);
                }
            }

        });

    }catch (Exception ex){
        ex.printStackTrace();
    }


}


    /**
     * Stores the default display's pixel size in static Apis fields for other code to read.
     */
    public void Get_screen_size(){

        DisplayMetrics display_size = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display_size);

        Apis.screen_height = display_size.heightPixels;
        Apis.screen_width = display_size.widthPixels;

    }



    /**
     * A dberror of "-1" means the account was not found and nothing happens. Otherwise, status and
     * success both "1" lead to the suspension check and then an upload of the SDK level, and any
     * other pair signs the user out. A missing key throws a JSONException that is only printed.
     */
    public void validProfile(){
    String email = Library.MyAccEmail(this);

    JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequests.callApi(this,"https://www.appserver.example/app/usd/v2/apiv4.php", "validprofile", jsonObject, response -> {

        try {
            JSONObject result = new JSONObject(response);
            if (result.getString("dberror").equals("-1")) {
                // account not found
            }else {
                String status = result.getString("status");
                String success = result.getString("success");

                if (status.equals("1") && success.equals("1") ) {

                    String suspended = result.getString("suspended");
                    String banned = result.getString("banned");
                    // The flags move SuspendedActivity into a cleared new task so back cannot
                    // return here, and the return skips the device upload.
                    if (suspended.equals("true") || banned.equals("true")){
                        Intent intent = new Intent(this, SuspendedActivity.class);
                        intent.putExtra("email",email);
                        intent.putExtra("suspended",suspended);
                        intent.putExtra("banned",banned);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                        return;
                    }
                    Library.update(this,"device", String.valueOf(Build.VERSION.SDK_INT));

                }else {
                    Library.SignOut(this);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    });

}


}
