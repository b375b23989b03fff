/*
 * Runs a modal dialog where the user sets discovery filters: gender to meet, listing mode
 * (Balanced, Nearby or Recent), maximum distance, age range, a verified-only switch and a passport
 * country. Most controls write their choice to SharedPreference as soon as they change, and gender
 * and age also go to the App singleton and through Library.update. There is no pending state that
 * waits for Apply. changesMade records whether the user touched a filter; onCreateView replays the
 * stored choices and then resets it, and onDismiss hands it to the registered OnDismissListener.
 * Apply dismisses the dialog and asks UsersStream.ma to reload users.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.overlay.BalloonOverlayAnimation;
import com.skydoves.balloon.overlay.BalloonOverlayRect;

import dating.ugandan.hafroar.Main.Activities.Countries;
import dating.ugandan.hafroar.Main.Activities.EnableLocationCity;
import dating.ugandan.hafroar.Main.Helpers.Apis;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Modules.rangeBarView.OnRangeChangedListener;
import dating.ugandan.hafroar.Main.Modules.rangeBarView.RangeSeekBar;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Verify.DialogVerifyTuts;
import dating.ugandan.hafroar.R;

import java.util.Locale;

public class DialogFilter extends DialogFragment implements View.OnClickListener {
    private Context context;
    private ImageView closeBtn, checkedW, checkedM, checkedR, checkedN, checkedO, checkedB, filter_decline;
    private RelativeLayout filterW, filterM, filterR, filterN, filterO, filterB, sb_RLMC;
    private View v;
    private SharedPreference preference;
    private LinearLayout btnLL;
    private CardView distLL, ctryLL;

    /**
     * Set true by the distance bar, by the release of the age bar, and by Select_one and
     * Select_gender. Reset after setup in onCreateView and reported in onDismiss.
     */
    private boolean changesMade = false;

    /**
     * Called once per dismissal with the final changesMade value, so the host can skip reloading
     * when the user only looked.
     */
    public interface OnDismissListener {
        void onDialogDismissed(boolean changesMade);
    }

    private OnDismissListener dismissListener;

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public TextView gayLesbian, cityNames, moreTxt;
    private RangeSeekBar rangeSeekBar;
    private TextView ageRange;
    RangeSeekBar rangeSeekBarDistance;
    TextView cancel, title, applyTxt;
    int minAge;
    String MyGender;
    int maxAge;
    private Button btnLocUpdate;
    /**
     * Listing mode: 1 is Balanced, 2 is Nearby, 3 is Recent. Select_one keeps it and the "filterU"
     * preference in step.
     */
    int premium_position = 1;
    SwitchButton sb_mc;
    /**
     * Gender to meet: 1 is female, 2 is male, 3 is Both. This matches the "genderPrefs" strings.
     */
    int gender_position = 1;

    public DialogFilter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dialog_filter, container, false);
        context = getContext();
        preference = new SharedPreference(getActivity());
        // Built once for each view creation. It is shown under the switch row only when an
        // unverified user tries to turn the switch on. Because taps on the overlay do not dismiss
        // it, its verify button or other balloon controls must close it.
        Balloon balloon = new Balloon.Builder(context)
                .setLayout(R.layout.view_blacklisted_ballon)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setWidth(Integer.MIN_VALUE)
                .setTextSize(15f)
                .setWidthRatio(0.8f)
                .setHeight(Integer.MIN_VALUE)
                .setPadding(10)
                .setCornerRadius(4f)
                .setAlpha(0.9f)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color_within))
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setIsVisibleOverlay(true)
                .setOverlayColorResource(R.color.black72)
                .setOverlayPadding(1f)
                .setOverlayPaddingColorResource(R.color.colorPrimary)
                .setBalloonOverlayAnimation(BalloonOverlayAnimation.FADE)
                .setDismissWhenOverlayClicked(false)
                .setOverlayShape(BalloonOverlayRect.INSTANCE)
                .build();

        // Dismisses the balloon, then adds DialogVerifyTuts into the activity's content container
        // on the back stack, so Back removes it. Library.unwrap(getContext()) must yield an
        // AppCompatActivity, or the cast throws.
        TextView verifyBtn = balloon.getContentView().findViewById(R.id.verifyBtn);
        verifyBtn.setOnClickListener(view -> {
            balloon.dismiss();
            AppCompatActivity activity = (AppCompatActivity) Library.unwrap(getContext());
            DialogVerifyTuts dialogFragment = new DialogVerifyTuts(); // Create an instance of your DialogFragment
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, dialogFragment)
                    .addToBackStack(null)
                    .commit();
        });
        gayLesbian = v.findViewById(R.id.gayLesbian);
        btnLocUpdate = v.findViewById(R.id.btnLocUpdate);
        cityNames = v.findViewById(R.id.cityNames);
        btnLL = v.findViewById(R.id.btnLL);

        closeBtn = v.findViewById(R.id.closeBtn);

        sb_mc = v.findViewById(R.id.sb_mc);
        sb_RLMC = v.findViewById(R.id.sb_RLMC);

        ageRange = v.findViewById(R.id.rangeBarLabel);
        rangeSeekBar = v.findViewById(R.id.rangeBar);
        applyTxt = v.findViewById(R.id.applyTxt);
        cancel = v.findViewById(R.id.cancel);
        filter_decline = v.findViewById(R.id.filter_decline);
        moreTxt = v.findViewById(R.id.moreTxt);
        distLL = v.findViewById(R.id.distLL);
        ctryLL = v.findViewById(R.id.ctryLL);
        checkedO = v.findViewById(R.id.checkedO);
        checkedR = v.findViewById(R.id.checkedR);
        checkedN = v.findViewById(R.id.checkedN);
        filterO = v.findViewById(R.id.filterO);
        filterR = v.findViewById(R.id.filterR);
        filterN = v.findViewById(R.id.filterN);
        filterR.setOnClickListener(this);
        filterN.setOnClickListener(this);
        filterO.setOnClickListener(this);

        sb_mc.setOnCheckedChangeListener(null);
        // Persists every checked change to "verifiedp", including the programmatic setChecked
        // calls below, not only user toggles.
        sb_mc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preference.saveBoolean("verifiedp", isChecked);
            }
        });
        // Only verified users may turn the switch on; others get the verify prompt
        sb_RLMC.setOnClickListener(view -> {
            // Verification is stored as the string "true". Any other value, including "false",
            // counts as unverified.
            if (App.getInstance().getVerified().equals("true")) {
                sb_mc.setChecked(!sb_mc.isChecked());
            } else {
                // An unverified user may still turn an already-on switch off. Turning it on is
                // refused and the balloon is shown instead.
                if (sb_mc.isChecked()) {
                    sb_mc.setChecked(false);
                } else {
                    balloon.showAlignBottom(sb_RLMC);
                }
            }
        });


        // Clears a stored "on" left over from when the user was verified. The setChecked(false)
        // also saves false through the listener, so the explicit save repeats it.
        if (!App.getInstance().getVerified().equals("true")) {
            if (preference.getBoolean("verifiedp")) {
                sb_mc.setChecked(false);
                preference.saveBoolean("verifiedp", false);
            }
        }

        // Reapplies the stored value, which may have just been cleared above, so the switch
        // reflects "verifiedp" after the check.
        sb_mc.setChecked(preference.getBoolean("verifiedp"));
        // The switch ignores direct touches, so every toggle goes through the row's click handler
        // and its verification check.
        sb_mc.setClickable(false);
        sb_mc.setFocusable(false);

        checkedW = v.findViewById(R.id.checkedW);
        checkedM = v.findViewById(R.id.checkedM);
        checkedB = v.findViewById(R.id.checkedB);
        filterW = v.findViewById(R.id.filterW);
        filterM = v.findViewById(R.id.filterM);
        filterB = v.findViewById(R.id.filterB);
        filterM.setOnClickListener(this);
        filterB.setOnClickListener(this);
        filterW.setOnClickListener(this);
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });
        cancel.setOnClickListener(v -> {
            dismiss();
        });
        filter_decline.setOnClickListener(v -> {
            dismiss();
        });
        // The hint view shows only when the preferred gender equals the user's own gender. For
        // example, "male" preferred by a "male" user shows it, and "Both" never matches a single
        // gender.
        String sex = preference.getMyStringDflt("genderPrefs", Library.dfltGender());
        if (sex.equals(App.getInstance().getGender())) {
            gayLesbian.setVisibility(View.VISIBLE);
        } else {
            gayLesbian.setVisibility(View.GONE);
        }
        // Any unrecognised stored value falls back to position 1 (female). The Select_gender call
        // at the end of setup then writes "female" back.
        switch (sex) {
            case "female":
                gender_position = 1;
                break;
            case "male":
                gender_position = 2;
                break;
            case "Both":
                gender_position = 3;
                break;
            default:
                gender_position = 1;
        }
        btnLL.setVisibility(View.GONE);
        // Anything other than the three known strings maps to 3. Select_one(3) later saves
        // "Recent", so an unknown value is replaced on first open.
        String operator = preference.getMyString("filterU");
        switch (operator) {
            case "Balanced":
                premium_position = 1;
                break;
            case "Nearby":
                premium_position = 2;
                btnLL.setVisibility(View.VISIBLE);
                break;
            case "Recent":
                premium_position = 3;
                break;
            default:
                premium_position = 3;
                btnLL.setVisibility(View.GONE);
        }
        TextView rangeBarLabel = v.findViewById(R.id.rangeBarDistanceLabel);

        // Single-thumb bar from 5 to 1000 whose thumb value arrives as min. With no stored
        // preference it starts at 1000. A failed setValue is logged and the bar keeps its default
        // position.
        rangeSeekBarDistance = v.findViewById(R.id.rangeBar_distance);
        if (rangeSeekBarDistance != null) {
            // single-thumb mode
            rangeSeekBarDistance.setSeekBarMode(1);
            rangeSeekBarDistance.setRange(5, 1000);
            try {
                rangeSeekBarDistance.setValue(preference.getInt("distancePrefs", 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }

            rangeSeekBarDistance.setTickMarkMode(0);
            rangeSeekBarDistance.setTickMarkGravity(1);
        }
        if (rangeBarLabel != null)
            rangeBarLabel.setText(String.format(Locale.US, "0 - %d", preference.getInt("distancePrefs", 1000)));
        // Saves on every movement, not only on release. For example, dragging to 250.7 truncates
        // to 250, shows "0 - 250" and stores distancePrefs 250. It also sets Apis.isReload so the
        // user list is fetched again.
        rangeSeekBarDistance.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser) {
                int pos = (int) min;
                rangeBarLabel.setText(String.format(Locale.US, "0 - %d", pos));
                preference.saveInt("distancePrefs", pos);
                Apis.isReload = true;
                changesMade = true;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

            }
        });

        // Seeded from App, then shown on a two-thumb bar limited to 18 to 99.
        minAge = App.getInstance().getMinAge();
        maxAge = App.getInstance().getMaxAge();
        if (rangeSeekBar != null) {

            // two-thumb range mode
            rangeSeekBar.setSeekBarMode(2);
            rangeSeekBar.setRange(18, 99);
            rangeSeekBar.setValue(minAge, maxAge);
            if (ageRange != null)
                ageRange.setText(String.format(Locale.US, "%d - %d", minAge, maxAge));

            rangeSeekBar.setTickMarkMode(0);
            rangeSeekBar.setTickMarkGravity(1);

            // While dragging, only the label and the minAge and maxAge fields change. Persistence
            // waits for the touch to end, so one drag from 25 to 40 sends a single update with 40,
            // not one per step.
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser) {
                    int mnAge = (int) min;
                    int mxAge = (int) max;
                    ageRange.setText(String.format(Locale.US, "%d - %d", mnAge, mxAge));
                    minAge = mnAge;
                    maxAge = mxAge;

                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                    // Writes to App, sends "minage" and "maxage" through Library.update, then
                    // calls saveData and readData so App is reloaded from what was saved.
                    App.getInstance().setMinAge(minAge);
                    App.getInstance().setMaxAge(maxAge);
                    Library.update(getActivity(), "minage", String.valueOf(minAge));
                    Library.update(getActivity(), "maxage", String.valueOf(maxAge));
                    App.getInstance().saveData();
                    App.getInstance().readData();
                    changesMade = true;
                }
            });
        }
        // Dismisses first, so onDismiss reports changesMade before the reload. Any exception from
        // ReloadUsers is only logged, and the dialog is already closed.
        applyTxt.setOnClickListener(v -> {
            try {
                dismiss();
                UsersStream.ma.ReloadUsers();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // An empty passport and the code "GB" both display "Global". Other codes are turned into a
        // country name by Library.getCountryNames.
        if (!preference.getMyString("passport").isEmpty()) {
            if (preference.getMyString("passport").equals("GB")) {
                moreTxt.setText("Global");
            } else {
                moreTxt.setText(Library.getCountryNames(preference.getMyString("passport")));
            }
        } else {
            moreTxt.setText("Global");
        }
        moreTxt.setOnClickListener(v -> {
            Library.openActivity(getActivity(), Countries.class);
        });

        // Reachable only in Nearby mode, the one mode in which btnLL is visible.
        btnLocUpdate.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), EnableLocationCity.class);
            startActivity(intent);
        });
        // Replaying the stored choices saves them again. Select_gender also calls Library.update
        // and App.saveData on every open, and both calls set changesMade, hence the reset that
        // follows.
        Select_one(premium_position);
        Select_gender(gender_position);
        // Showing the stored choices is no change: only what the user does after this counts.
        changesMade = false;
        return v;
    }

    /**
     * Clears all three checkmarks, then marks one and saves its label to "filterU". A position
     * outside 1 to 3 leaves none marked and saves nothing, but still sets changesMade.
     */
    public void Select_one(int position) {
        premium_position = position;
        checkedR.setImageResource(0);
        checkedN.setImageResource(0);
        checkedO.setImageResource(0);
        if (position == 1) {
            checkedR.setImageResource(R.drawable.ic_check);
            btnLL.setVisibility(View.GONE);
            preference.saveString("filterU", "Balanced");
        } else if (position == 2) {
            checkedN.setImageResource(R.drawable.ic_check);
            btnLL.setVisibility(View.VISIBLE);
            preference.saveString("filterU", "Nearby");
        } else if (position == 3) {
            checkedO.setImageResource(R.drawable.ic_check);
            btnLL.setVisibility(View.GONE);
            preference.saveString("filterU", "Recent");
        }
        changesMade = true;
    }

    /**
     * Expects a position from 1 to 3, which is all this class passes. Each branch marks the
     * choice, sends "genderMeet" through Library.update, saves "genderPrefs", updates App, and
     * records the string in MyGender for the visibility check below.
     */
    public void Select_gender(int position) {
        gender_position = position;
        checkedW.setImageResource(0);
        checkedM.setImageResource(0);
        checkedB.setImageResource(0);
        if (position == 1) {
            checkedW.setImageResource(R.drawable.ic_check);
            Library.update(getActivity(), "genderMeet", "female");
            preference.saveString("genderPrefs", "female");
            App.getInstance().setGenderPrefs("female");
            App.getInstance().saveData();
            App.getInstance().readData();
            MyGender = "female";
        } else if (position == 2) {
            checkedM.setImageResource(R.drawable.ic_check);
            Library.update(getActivity(), "genderMeet", "male");
            preference.saveString("genderPrefs", "male");
            App.getInstance().setGenderPrefs("male");
            App.getInstance().saveData();
            App.getInstance().readData();
            MyGender = "male";
        } else if (position == 3) {
            checkedB.setImageResource(R.drawable.ic_check);
            Library.update(getActivity(), "genderMeet", "Both");
            preference.saveString("genderPrefs", "Both");
            App.getInstance().setGenderPrefs("Both");
            App.getInstance().saveData();
            App.getInstance().readData();
            MyGender = "Both";
        }
        changesMade = true;
        // Same rule as in onCreateView, re-evaluated after each choice so the hint follows the new
        // selection.
        if (MyGender.equals(App.getInstance().getGender())) {
            gayLesbian.setVisibility(View.VISIBLE);
        } else {
            gayLesbian.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves all six option rows and dispatches on view id. Rows R, N and O pick the
     * listing mode, and rows W, M and B pick the gender.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filterR) {
            Select_one(1);
        } else if (v.getId() == R.id.filterN) {
            Select_one(2);
        } else if (v.getId() == R.id.filterO) {
            Select_one(3);
        } else if (v.getId() == R.id.filterW) {
            Select_gender(1);
        } else if (v.getId() == R.id.filterM) {
            Select_gender(2);
        } else if (v.getId() == R.id.filterB) {
            Select_gender(3);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every way of closing, whether the close icon, cancel, decline or Apply. A
        // listener set after dismissal is not called.
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDialogDismissed(changesMade);
    }

    /**
     * No title, and neither Back nor an outside touch closes it. Only the buttons wired in
     * onCreateView can dismiss it. Dialog dismissal is routed to this fragment's onDismiss.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
