/*
 * Shows a verification tutorial dialog, or closes it at once with a toast when the account is
 * already verified or under review. onCreateView inflates the layout and checks the verification
 * state held by App. It then picks an illustration from the gender stored in SharedPreference and
 * wires two buttons that both go through the host activity's back handling. One of them also opens
 * VerifyActivity. onCreateDialog removes the window title.
 */
package dating.ugandan.hafroar.Main.Verify;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

public class DialogVerifyTuts extends DialogFragment {

    private View root_view;
    private SharedPreference preference;

    private ImageView randomImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.verification_tuts, container, false);
        randomImage = root_view.findViewById(R.id.randomImage);



        preference = new SharedPreference(getActivity());

        String isVerified = App.getInstance().getVerified();

        // Only the exact strings "true" and "pending" end the dialog; "pending" is the value
        // VerifyActivity stores after a photo is submitted. dismiss() does not return from this
        // method, so the view is still built and returned below.
        if (isVerified.equals("true")){
            Toasty.info(getActivity(), "Account is already verified!", Toasty.LENGTH_LONG).show();
            dismiss();
        } else if (isVerified.equals("pending")){
            Toasty.info(getActivity(), "Wait as we are still verifying your account!", Toasty.LENGTH_LONG).show();
            dismiss();
        }

        if (getActivity() != null) {
            String gender  = preference.getMyString("gender");
            // Any stored gender other than exactly "female" gets the male illustration.
            if (gender.equals("female")){
                Glide.with(getActivity()).load(R.drawable.verify_girl).into(randomImage);
            } else {
                Glide.with(getActivity()).load(R.drawable.verify_man).into(randomImage);
            }
        }else {
            Glide.with(getActivity()).load(R.drawable.verify_man).into(randomImage);
        }

        root_view.findViewById(R.id.verifyAct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's back action runs first, then VerifyActivity is started from the same
                // host activity.
                getActivity().onBackPressed();
                startActivity(new Intent(getActivity(), VerifyActivity.class));
            }
        });
        root_view.findViewById(R.id.finishF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the host's back handling without starting anything else.
                getActivity().onBackPressed();

            }
        });
        return root_view;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
