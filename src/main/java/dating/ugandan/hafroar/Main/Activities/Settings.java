/*
 * Builds the settings screen and keeps four privacy switches in step with the `App` singleton,
 * local preferences and the server. Each switch's listener writes its flag to `SharedPreference`
 * and the `App` setter, does a save/read round trip, then sends the value through
 * `Library.update`. Taps land on the surrounding rows, which send non-premium users to
 * `InAppPremium` for three of the switches. A non-premium account that still has one of those
 * three flags on gets it turned off during `onCreate`. An optional "type" extra scrolls to one
 * section once layout is done and flashes it. `onResume` refreshes the appearance label from the
 * stored "darkmode" value.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kyleduo.switchbutton.SwitchButton;

import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Dialogs.DialogPushNotifications;
import dating.ugandan.hafroar.Main.Helpers.DialogUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Verify.DialogVerifyTuts;
import dating.ugandan.hafroar.R;

public class Settings extends ActivityBase {

    NestedScrollView nestedScrollView;
    LinearLayout msgCtrlCV, msgCtrlAction;
    private ImageView backBtn;
    private CardView logout, verifyAcct, supportCard, deleteAct, cardNotifications, cardAppearance;
    private TextView appearanceTV;
    LinearLayout appLanguage, changePass;
    private TextView TermsOfServices, PrivacyPolicy, langTxt;
    private SharedPreference preference;
    /**
     * The switches take no touches themselves (see the setClickable/setFocusable calls below);
     * their RelativeLayout rows toggle them.
     */
    SwitchButton sb, sbb, sb_mc, sbHideMe;
    private RelativeLayout sbRL, sbRLL, sb_RLMC, sb_RLHM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preference = new SharedPreference(Settings.this);
        Library.MyProfile(Settings.this);

        // "type" is compared with string resources rather than literals, so the caller must pass
        // the same localized text to get a highlight; any other value highlights nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String type = extras.getString("type", "");

            nestedScrollView = findViewById(R.id.nestedScrollView);
            msgCtrlCV = findViewById(R.id.msgCtrlCV);
            msgCtrlAction = findViewById(R.id.msgCtrlAction);

            // Add the OnGlobalLayoutListener to the NestedScrollView
            nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove the listener to avoid multiple calls
                    nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Highlight the section that matches the requested type once the layout is ready
                    if (type.equals(getString(R.string.dlt_chat_desc_confirm))) {
                        animateLayout(msgCtrlAction);
                    } else if (type.equals(getString(R.string.archived_disc_mc))) {
                        animateLayout(msgCtrlCV);
                    }
                }
            });
        }

        CheckBox confirmArchive = findViewById(R.id.confirmArchive);
        CheckBox confirmDelete = findViewById(R.id.confirmDelete);

        // Both checkboxes save straight to preferences under their own keys; the stored values are
        // loaded into them just below, after the listeners are attached.
        confirmArchive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preference.saveBoolean("confirmArchive", checked);
            }
        });

        confirmDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preference.saveBoolean("confirmDelete", checked);
            }
        });

        confirmDelete.setChecked(preference.getBooleanDflt("confirmDelete"));
        confirmArchive.setChecked(preference.getBooleanDflt("confirmArchive"));


        logout = findViewById(R.id.logout);
        deleteAct = findViewById(R.id.deleteAct);
        backBtn = findViewById(R.id.backBtn);
        appLanguage = findViewById(R.id.appLanguage);
        changePass = findViewById(R.id.changePass);
        verifyAcct = findViewById(R.id.verifyAcct);

        TermsOfServices = findViewById(R.id.TermsOfServices);
        PrivacyPolicy = findViewById(R.id.PrivacyPolicy);
        supportCard = findViewById(R.id.supportCard);
        langTxt = findViewById(R.id.langTxt);
        appLanguage = findViewById(R.id.appLanguage);
        cardNotifications = findViewById(R.id.cardNotifications);
        cardNotifications = findViewById(R.id.cardNotifications);
        cardAppearance = findViewById(R.id.cardAppearance);
        appearanceTV = findViewById(R.id.appearanceTV);


        sb = findViewById(R.id.sb_ios);
        sbb = findViewById(R.id.sb_ioss);
        sb_mc = findViewById(R.id.sb_mc);
        sbHideMe = findViewById(R.id.sbHideMe);
        sbRL = findViewById(R.id.sb_iosRL);
        sbRLL = findViewById(R.id.sb_iossRL);
        sb_RLMC = findViewById(R.id.sb_RLMC);
        sb_RLHM = findViewById(R.id.sb_RLHM);

        sb.setOnCheckedChangeListener(null);
        sbb.setOnCheckedChangeListener(null);
        sb_mc.setOnCheckedChangeListener(null);
        sbHideMe.setOnCheckedChangeListener(null);

        // The verification tutorial goes on top of android.R.id.content with commitNow, which runs
        // at once and records no back stack entry, unlike the notifications fragment in
        // showDialogNotifications.
        verifyAcct.setOnClickListener(view -> {
            AppCompatActivity activity = (AppCompatActivity) Library.unwrap(Settings.this);
            DialogVerifyTuts fragmentSignUpPremium = new DialogVerifyTuts();
            final FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, fragmentSignUpPremium).commitNow();
        });

        cardAppearance.setOnClickListener(view -> {
            Library.openActivity(Settings.this, DarkModeActivity.class);
        });

        // Toggling this switch stores "hide_age" in preferences, updates the `App` flag, saves and
        // re-reads `App` data, and sends "true" or "false" to the server. The other three switch
        // listeners repeat this pattern with their own keys.
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preference.saveBoolean("hide_age", checked);
                App.getInstance().setHide_age(checked);
                App.getInstance().saveData();
                App.getInstance().readData();
                Library.update(Settings.this, "hide_age", String.valueOf(checked));
            }
        });

        sbb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preference.saveBoolean("hide_location", checked);
                App.getInstance().setHide_location(checked);
                App.getInstance().saveData();
                App.getInstance().readData();
                Library.update(Settings.this, "hide_location", String.valueOf(checked));
            }
        });

        sb_mc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preference.saveBoolean("msgctrl", checked);
                App.getInstance().setMsgCtrl(checked);
                App.getInstance().saveData();
                App.getInstance().readData();
                Library.update(Settings.this, "msgctrl", String.valueOf(checked));
            }
        });

        sbHideMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preference.saveBoolean("hide_me", checked);
                App.getInstance().setHide_me(checked);
                App.getInstance().saveData();
                App.getInstance().readData();
                Library.update(Settings.this, "hide_me", String.valueOf(checked));
            }
        });

        // The listeners are already attached at this point, so a value here that differs from the
        // switch's layout state passes through them and is written back.
        sb.setChecked(App.getInstance().getHide_age());
        sbb.setChecked(App.getInstance().getHide_location());
        sb_mc.setChecked(App.getInstance().getMsgCtrl());
        sbHideMe.setChecked(App.getInstance().getHide_me());

        // With the switches neither clickable nor focusable, taps fall through to the enclosing
        // rows, where the premium check is made.
        sb.setClickable(false);
        sbb.setClickable(false);
        sb_mc.setClickable(false);
        sbHideMe.setClickable(false);

        sb.setFocusable(false);
        sbb.setFocusable(false);
        sb_mc.setFocusable(false);
        sbHideMe.setFocusable(false);

        // A non-premium account cannot keep hide_age on. The switch is reset and false is stored
        // in preferences and sent to the server.
        if (!App.getInstance().getPremium()) {
            if (sb.isChecked()) {
                sb.setChecked(false);
                Library.update(Settings.this, "hide_age", "false");
                preference.saveBoolean("hide_age", false);
                App.getInstance().saveData();
                App.getInstance().readData();
            }
        }

        // Same reset for hide_location when the account is not premium.
        if (!App.getInstance().getPremium()) {
            if (sbb.isChecked()) {
                sbb.setChecked(false);
                preference.saveBoolean("hide_location", false);
                Library.update(Settings.this, "hide_location", "false");
                App.getInstance().saveData();
                App.getInstance().readData();
            }
        }

        // Same reset for hide_me. The message-control switch is not reset, matching its row below,
        // which has no premium check.
        if (!App.getInstance().getPremium()) {
            if (sbHideMe.isChecked()) {
                sbHideMe.setChecked(false);
                preference.saveBoolean("hide_me", false);
                Library.update(Settings.this, "hide_me", "false");
                App.getInstance().saveData();
                App.getInstance().readData();
            }
        }

        cardNotifications.setOnClickListener(view -> {
            showDialogNotifications();
        });

        // For a non-premium user the tap opens the purchase screen and the switch stays as it is;
        // otherwise it flips, and the listener stores and sends the new value.
        sbRL.setOnClickListener(view -> {

            if (!App.getInstance().getPremium()) {
                Library.openActivity(Settings.this, InAppPremium.class);
            } else {
                sb.setChecked(!sb.isChecked());
            }
        });

        sb_RLHM.setOnClickListener(view -> {

            if (!App.getInstance().getPremium()) {
                Library.openActivity(Settings.this, InAppPremium.class);
            } else {
                sbHideMe.setChecked(!sbHideMe.isChecked());
            }
        });

        sbRLL.setOnClickListener(view -> {

            if (!App.getInstance().getPremium()) {
                Library.openActivity(Settings.this, InAppPremium.class);
            } else {
                sbb.setChecked(!sbb.isChecked());
            }
        });

        // Message control flips on every tap with no premium check.
        sb_RLMC.setOnClickListener(view -> {
            sb_mc.setChecked(!sb_mc.isChecked());
        });

        // Only the "sw" code changes the label; any other language keeps the text from the layout.
        if (!App.getInstance().getLanguage().isEmpty() && App.getInstance().getLanguage().equals("sw")) {
            langTxt.setText("Kiswahili");
        }

        RelativeLayout adLayout = findViewById(R.id.adRL);

        if (App.getInstance().getFutaAds()) {
            adLayout.setVisibility(View.GONE);

        } else {
            adLayout.setVisibility(View.GONE);
        }


        appLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        PrivacyPolicy.setOnClickListener(view -> {
            // The webview activity reads "type" to decide which page to show; the two links differ
            // only in this value.
            Intent intent = new Intent(Settings.this, webview.class);
            intent.putExtra("type", "Privacy Policy");
            startActivity(intent);
        });

        TermsOfServices.setOnClickListener(view -> {
            Intent intent = new Intent(Settings.this, webview.class);
            intent.putExtra("type", "Terms of Service");
            startActivity(intent);
        });

        logout.setOnClickListener(view -> dialogLogout());

        deleteAct.setOnClickListener(view -> Library.openActivity(Settings.this, DeleteAccount.class));

        backBtn.setOnClickListener(view ->

                finish());

        supportCard.setOnClickListener(view -> Library.openActivity(Settings.this, ChatAdmin.class));

        changePass.setOnClickListener(view -> Library.openActivity(Settings.this, PasswordEdit.class));

    }

    /**
     * Scrolls the section into view, then fades its background to the highlight colour over 2000
     * ms and back over 3000 ms, about five seconds in all.
     */
    private void animateLayout(LinearLayout msgCtrlCVs) {
        // Scroll so the highlighted layout is at the top
        int targetScrollPosition = msgCtrlCVs.getTop() - nestedScrollView.getPaddingTop();

        // Check if the layout goes below the visible area
        if (targetScrollPosition > nestedScrollView.getHeight() - nestedScrollView.getPaddingBottom()) {
            // Scroll only far enough to bring the bottom of the layout into view
            targetScrollPosition = msgCtrlCVs.getTop() - nestedScrollView.getHeight() + msgCtrlCVs.getHeight();
        }

        nestedScrollView.smoothScrollTo(0, targetScrollPosition);

        // Animate the background color
        final int initialColor = getResources().getColor(android.R.color.transparent);
        final int highlightColor = getResources().getColor(R.color.greenish);
        animateBackgroundColor(msgCtrlCVs, initialColor, highlightColor, 2000);

        // Remove the background color highlight after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateBackgroundColor(msgCtrlCVs, highlightColor, initialColor, 3000);
            }
        }, 2000);
    }

    private void animateBackgroundColor(View view, int startColor, int endColor, long duration) {
        // ofArgb interpolates the colour channels, and the "backgroundColor" property drives the
        // view's setBackgroundColor on each frame.
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(view, "backgroundColor", startColor, endColor);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(duration);
        colorAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume so the label is current after returning from DarkModeActivity. A
        // missing key gives 1; 1 shows light, 2 dark, -1 follows the system, and any other number
        // also shows light.
        int theme = preference.getInt("darkmode", 1);

        switch (theme) {
            case 1:
                appearanceTV.setText("Light Mode");
                break;
            case 2:
                appearanceTV.setText("Dark Mode");
                break;
            case -1:
                appearanceTV.setText("Use system setting");
                break;
            default:
                appearanceTV.setText("Light Mode");
                break;
        }
    }

    /**
     * Holds the most recently inflated logout layout; each call to dialogLogout replaces it.
     */
    private View mViewInflatedialogLogout;

    /**
     * dialog when user taps logout
     */
    private void dialogLogout() {
        mViewInflatedialogLogout = getLayoutInflater().inflate(R.layout.dialog_log_out, null);
        final TextView tv_dialog_logout_cancel = (TextView) mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_cancel);
        final TextView tv_dialog_logout_confirm = mViewInflatedialogLogout.findViewById(R.id.tv_dialog_logout_confirm);
        // The dialog is built from the inflated view; the transparent window background lets the
        // layout's own shape show.
        final AlertDialog alertDialog = DialogUtils.CustomAlertDialog(mViewInflatedialogLogout, Settings.this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is only shown while the activity is not finishing, and it is non-cancelable,
        // so Back or an outside tap will not close it; only the two buttons act.
        if (!isFinishing()) {
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            }
            alertDialog.setCancelable(false);

            alertDialog.show();
        }

        tv_dialog_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hands off to Library.SignOut and does not close the dialog itself.
                Library.SignOut(Settings.this);
            }
        });

        tv_dialog_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Adds the notifications fragment over the content view with a back stack entry, so Back
     * removes it instead of leaving Settings.
     */
    private void showDialogNotifications() {
        FragmentManager fm = getSupportFragmentManager();
        DialogPushNotifications dialogUploadPhoto = new DialogPushNotifications();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, dialogUploadPhoto).addToBackStack(null).commit();
    }

}
