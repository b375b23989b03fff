/*
 * Lets the user choose between following the system theme, always light, or always dark, and
 * applies and stores the choice as soon as a row is tapped. onCreateView reads the stored
 * "darkmode" value, maps it to a row position and passes that to SelectOne. SelectOne saves the
 * mode, hands it to App.switchTheme and moves the check mark. Row taps reach SelectOne through
 * onClick, and only the gotIt button closes the dialog. Cancel, dismiss, the dialog's dismiss
 * listener and onDestroyView each write "darkintro" as true, so the flag is stored whichever of
 * these paths runs.
 */
package dating.ugandan.hafroar.Main.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

public class DialogDarkMode extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView checkedSystem, checkedDark, checkedLight;
    private Button gotIt;

    private RelativeLayout filterS, filterL, filterD;

    /**
     * Row position of the current choice: 1 is follow-system (filterS), 2 is light (filterL), 3 is
     * dark (filterD).
     */
    int premium_position = 1;

    private SharedPreference preference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_dark_mode, container, false);
        preference = new SharedPreference(getActivity());

        checkedSystem =  rootView.findViewById(R.id.checkedSystem);
        checkedLight =  rootView.findViewById(R.id.checkedLight);
        checkedDark =  rootView.findViewById(R.id.checkedDark);

        gotIt =  rootView.findViewById(R.id.gotIt);

        filterS =  rootView.findViewById(R.id.filterS);
        filterL =  rootView.findViewById(R.id.filterL);
        filterD =  rootView.findViewById(R.id.filterD);

        filterS.setOnClickListener(this);
        filterL.setOnClickListener(this);
        filterD.setOnClickListener(this);
        gotIt.setOnClickListener(this);

        // With nothing saved, the default is MODE_NIGHT_YES, so the first opening checks the dark
        // row. A stored MODE_NIGHT_FOLLOW_SYSTEM maps to position 1 instead.
        int darkmode = preference.getInt("darkmode", AppCompatDelegate.MODE_NIGHT_YES);
        switch (darkmode) {

            case AppCompatDelegate.MODE_NIGHT_YES:
                premium_position = 3;
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;

            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                premium_position = 1;
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;

            case AppCompatDelegate.MODE_NIGHT_NO:
            // Any stored value other than the three known modes is treated as light (position 2)
            // and is overwritten with MODE_NIGHT_NO by the SelectOne call below.
            default:
                premium_position = 2;
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }
        // This calls SelectOne rather than Select_one, so opening the dialog also writes the
        // stored mode back and passes it to App.switchTheme again.
        SelectOne(premium_position);

        return rootView;
    }


    /**
     * Only moves the check mark and records the position. It neither saves nor applies a theme,
     * and nothing in this class calls it.
     */
    public void Select_one(int position) {
        premium_position = position;
        // All three marks are cleared before one is set, so at most one row shows a check. A
        // position outside 1–3 leaves every row unchecked.
        checkedSystem.setImageResource(0);
        checkedLight.setImageResource(0);
        checkedDark.setImageResource(0);

        if (position == 1) {
            checkedSystem.setImageResource(R.drawable.ic_check);
        } else if (position == 2) {
            checkedLight.setImageResource(R.drawable.ic_check);
        } else if (position == 3) {
            checkedDark.setImageResource(R.drawable.ic_check);
        }
    }

    /**
     * Persists and applies the mode for the tapped row, then marks that row. Position 3, for
     * example, saves MODE_NIGHT_YES under "darkmode", switches the app to dark and checks
     * checkedDark.
     */
    public void SelectOne(int position) {
        premium_position = position;
        checkedSystem.setImageResource(0);
        checkedLight.setImageResource(0);
        checkedDark.setImageResource(0);

        if (position == 1) {
            preference.saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            App.getInstance().switchTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            checkedSystem.setImageResource(R.drawable.ic_check);
        } else if (position == 2) {
            preference.saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_NO);
            App.getInstance().switchTheme(AppCompatDelegate.MODE_NIGHT_NO);
            checkedLight.setImageResource(R.drawable.ic_check);
        } else if (position == 3) {
            preference.saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_YES);
            App.getInstance().switchTheme(AppCompatDelegate.MODE_NIGHT_YES);
            checkedDark.setImageResource(R.drawable.ic_check);
        }
    }

    /**
     * Each of the three rows selects and applies its mode right away, with no separate confirm
     * step. gotIt only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() ==  R.id.filterS) {
            SelectOne(1);
        } else if (view.getId() ==  R.id.filterL) {
            SelectOne(2);
        } else if (view.getId() ==  R.id.filterD) {
            SelectOne(3);
        } else if (view.getId() ==  R.id.gotIt) {
            dismiss();
        }
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Records that the dark-mode dialog has been shown. The same flag is written on every
        // other close path.
        preference.saveBoolean("darkintro", true);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        preference.saveBoolean("darkintro", true);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches do not close it; only the gotIt button does. Set on the fragment,
        // which applies its own cancelable flag to the dialog once created.
        setCancelable(false);

        // Create an Dismiss listener
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                preference.saveBoolean("darkintro", true);
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Writes the flag once more when the view is torn down, so it is set even if neither
        // dismiss callback runs first.
        preference.saveBoolean("darkintro", true);
    }

}
