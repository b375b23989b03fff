/*
 * Builds the signed-in user's own account screen and keeps it current. onCreateView inflates the
 * layout and looks up the views into fields. It picks a fallback avatar by gender, switches the
 * premium row to an expiry notice for premium users, and wires taps to profile editing, settings,
 * the premium purchase screen, the verification dialog and the user's own profile. Each onResume
 * passes the activity to several Library helpers, redraws name, age and avatar from App, animates
 * the profile-completion bar and maps the verification status onto the verify row. onResume and
 * verifyStatus read the view fields, so they depend on onCreateView having run first.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Activities.Settings;
import dating.ugandan.hafroar.Main.Activities.UserProfileLoad;
import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Modules.circularimageview.CircleImageView;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Verify.DialogVerifyTuts;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.util.Timer;

public class AccountFragment extends Fragment {

    private Timer timer;
    View rootLayout;
    /**
     * Drawable resource id given to Glide as both placeholder and error image, so an empty or
     * failing photo URL still shows a gendered icon.
     */
    private int ImgError;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Step counter for handlerP; as a field it keeps its value between posts of the runnable
     * instead of restarting on each tick.
     */
    int i = 0;
    private LinearLayout editComplete;
    private TextView seeAll,noDP,closeHA;
    private TableLayout tableLayout;
    CircleImageView imgvMeAvatar;
    private TextView tvMeName;
    private RelativeLayout btmSlide;
    Context context;
    private ImageView icon_settings,editProfile;
    private Button upgradeBtn;
    private SharedPreference preference;
    private LinearLayout getVerified;
    private String verifyStatusSP;
    private TextView verifyStatus;
    private ImageView verifiedVD,verified;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.fragment_account, container, false);
        context = getContext();
        preference = new SharedPreference(context);
        isViewLoad = true;

        progressBar = rootLayout.findViewById(R.id.progress_bar);
        progressText = rootLayout.findViewById(R.id.progress_text);
        editComplete = rootLayout.findViewById(R.id.editComplete);
        seeAll = rootLayout.findViewById(R.id.seeAll);
        closeHA = rootLayout.findViewById(R.id.closeHA);
        tableLayout = rootLayout.findViewById(R.id.tableLayout);
        getVerified = rootLayout.findViewById(R.id.getVerified);
        verifyStatus = rootLayout.findViewById(R.id.verifyStatus);
        verifiedVD = rootLayout.findViewById(R.id.verifiedVD);
        verified = rootLayout.findViewById(R.id.verified);


        // Only the exact string "male" selects the male icon; any other value, including an empty
        // one, falls through to the female icon.
        if (App.getInstance().getGender().equals("male")){
            ImgError = R.drawable.male_icon;
        } else {
            ImgError = R.drawable.female_icon;
        }

        tvMeName = rootLayout.findViewById(R.id.tvMeName);
        imgvMeAvatar = rootLayout.findViewById(R.id.imgvMeAvatar);
        btmSlide = rootLayout.findViewById(R.id.btmSlide);
        icon_settings = rootLayout.findViewById(R.id.icon_settings);
        editProfile = rootLayout.findViewById(R.id.editProfile);
        upgradeBtn = rootLayout.findViewById(R.id.upgradeBtn);

        // Non-premium users keep the layout's defaults; premium users get the benefits table
        // hidden, the expiry date written into seeAll and both purchase entry points disabled.
        if(App.getInstance().getPremium()){
            tableLayout.setVisibility(View.GONE);
            seeAll.setText("Expiry: "+App.getInstance().getPremiumExp());
            seeAll.setEnabled(false);
            upgradeBtn.setEnabled(false);
            upgradeBtn.setText("Active");
        }

        getVerified.setOnClickListener(v -> {
            // getContext() can be a ContextWrapper, so unwrap walks down to the Activity whose
            // support fragment manager can host the dialog.
            AppCompatActivity activity = (AppCompatActivity) unwrap(getContext());
            DialogVerifyTuts newFragment = new DialogVerifyTuts();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The dialog is laid over the activity's content root and put on the back stack, so
            // Back removes it and returns to this screen.
            transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
        });

        editComplete.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), EditProfile.class));
        });

        editProfile.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), EditProfile.class));
        });

        icon_settings.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), Settings.class));
        });

        upgradeBtn.setOnClickListener(v -> {
            Library.openActivity(getActivity(), InAppPremium.class);
        });

        seeAll.setOnClickListener(v -> {
            Library.openActivity(getActivity(), InAppPremium.class);
        });

           imgvMeAvatar.setOnClickListener(view -> {
            // Opens the profile viewer on the current user's own data; the ownprofile flag is set
            // true for this case.
            Intent intent = new Intent(context, UserProfileLoad.class);
            intent.putExtra("purT", "premium");
            intent.putExtra("userEmail", App.getInstance().getEmail());
            intent.putExtra("userName", App.getInstance().getUsername());
            intent.putExtra("userId", App.getInstance().getId());
            intent.putExtra("userPhoto", App.getInstance().getImage1());
            intent.putExtra("fromTopPicks", false);
            intent.putExtra("ownprofile", true);
            context.startActivity(intent);
        });
        timer = new Timer();

        try {
            // Any failure while formatting the name or starting the image load is rethrown, so it
            // crashes view creation, unlike the same calls in onResume, which only log.
            tvMeName.setText(String.format(context.getString(R.string.nameage), Library.Capitalize(App.getInstance().getUsername()), App.getInstance().getAge()));
            Glide.with(this).load(App.getInstance().getPhotoProfile()).error(ImgError).placeholder(ImgError).into(imgvMeAvatar);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        RelativeLayout adRL = rootLayout.findViewById(R.id.adRL);

        closeHA.setOnClickListener(view -> {
            adRL.setVisibility(View.GONE);
            // Besides hiding the row, the dismissal is stored under "closeHA" in preferences.
            preference.saveBoolean("closeHA", true);
        });

        // The ad row starts hidden every time the view is created.
        adRL.setVisibility(View.GONE);


        if (isVisible() && isAdded()){
            Toasty.success(getActivity(), "visible").show();
        }

        return rootLayout;
    }

    // Counts the profile completion progress up to the current percentage, slowing down near the end
    private void handlerP(){
        // The Handler binds to the calling thread's looper; called from onResume, that is the main
        // thread, where the runnable may update views.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example with a completion of 75: values 0 to 65 are shown 20 ms apart, and once
                // i passes 65 the delay becomes 200 ms for 66 to 75. When i reaches 76 the check
                // fails and nothing more is posted.
                if(i <= Library.getProfilePerc()){
                    progressText.setText(i + "%");
                    progressBar.setProgress(i);
                    i++;
                    if (i > (Library.getProfilePerc() - 10)){
                        handler.postDelayed(this, 200);
                    } else {
                        handler.postDelayed(this, 20);
                    }

                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 20);
    }

    boolean isViewLoad = false;

    @Override
    public void onResume() {
        super.onResume();
       try{
           // getActivity() and getString() need the fragment to be attached. Any exception in the
           // refresh is printed rather than crashing the resume.
           if (isAdded()){
               Library.UsersBlocked(getActivity());
               Library.MyProfile(getActivity());
               Library.LoggedIn(getActivity());
               Library.appIniDetail(getActivity());

               // The completion animation starts only while an activity is present.
               if (getActivity() != null) {
                   handlerP();
               }

               tvMeName.setText(String.format(context.getString(R.string.nameage), Library.Capitalize(App.getInstance().getUsername()), App.getInstance().getAge()));
               Glide.with(this).load(App.getInstance().getPhotoProfile()).error(ImgError).placeholder(ImgError).into(imgvMeAvatar);
               verifyStatus();
           }
       }catch(Exception r){
           r.printStackTrace();
       }
    }


    /**
     * Maps App's verification string onto the verify row. "false" and any unmatched value leave
     * the layout as it is. A null value makes the switch throw NullPointerException, which
     * onResume's catch prints.
     */
    public void verifyStatus(){
        verifyStatusSP = App.getInstance().getVerified();
        switch(verifyStatusSP){
            case "false":
                //nothing
                break;
            case "pending":
                // Pending and verified states disable the row, so the verification dialog cannot
                // be opened again. The rejected state leaves it enabled so the user can resubmit.
                getVerified.setClickable(false);
                getVerified.setEnabled(false);
                verifyStatus.setText("Reviewing verification");
                verifyStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.tinred));
                break;
            case "true":
                getVerified.setClickable(false);
                getVerified.setEnabled(false);
                verifyStatus.setText("Account Verified");
                verified.setColorFilter(ContextCompat.getColor(getContext(),R.color.blue_500));
                verifiedVD.setColorFilter(ContextCompat.getColor(getContext(), R.color.blue_500));
                verifyStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.niceGreenish));
                break;
            case "rejected":
                verifyStatus.setText("Rejected. Resubmit.");
                verifyStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.tinred));
                break;
        }
    }

    @Override
    public void onPause() {
        try {
            // The timer is cancelled in both onPause and onStop. A second cancel has no further
            // effect, and the catch covers any exception from the call.
            timer.cancel();
        }
        catch(Exception e){
        }
        super.onPause();
    }
    @Override
    public void onStop() {
        try {
            timer.cancel();
        }
        catch(Exception e){

        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Walks the ContextWrapper chain, for example a theme wrapper around the activity, until it
     * reaches an Activity. If the chain ends on a context that is not an Activity, the final cast
     * throws ClassCastException.
     */
    private static Activity unwrap(Context context)
    {
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
        {
            context = ((ContextWrapper) context).getBaseContext();
        }

        return (Activity) context;
    }}
