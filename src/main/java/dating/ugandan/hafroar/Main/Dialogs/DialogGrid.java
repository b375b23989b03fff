/*
 * Lets the user pick one of three grid settings for the user stream and stores it under "grid" as
 * soon as a row is tapped. Row positions map in reverse: position 1 (filterR) stores 3, 2
 * (filterN) stores 2, and 3 (filterO) stores 1. Apply dismisses the dialog and asks UsersStream.ma
 * to reload its grid, while cancel and filter_decline only dismiss. changesMade decides whether
 * onCancel reloads the grid and whether the dismiss listener reloads the users.
 */
package dating.ugandan.hafroar.Main.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import dating.ugandan.hafroar.Main.Fragments.UsersStream;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.R;

public class DialogGrid extends DialogFragment implements View.OnClickListener {

    TextView title, applyTxt, cancel;
    private View rootView;
    private ImageView filter_decline, checkedO, checkedR, checkedN;
    private RelativeLayout filterO, filterR, filterN;

    /**
     * Position of the checked row, from 1 to 3. It starts at 1 and is set from the stored "grid"
     * value in onCreateView.
     */
    int premium_position = 1;
    /**
     * Not read or written anywhere in this class after its declaration.
     */
    int gender_position = 1;
    boolean changesMade = false;

    private SharedPreference preference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_grid, container, false);
        preference = new SharedPreference(getActivity());

        applyTxt = rootView.findViewById(R.id.applyTxt);
        cancel = rootView.findViewById(R.id.cancel);

        filter_decline = rootView.findViewById(R.id.filter_decline);

        checkedO = rootView.findViewById(R.id.checkedO);
        checkedR = rootView.findViewById(R.id.checkedR);
        checkedN = rootView.findViewById(R.id.checkedN);

        filterO = rootView.findViewById(R.id.filterO);
        filterR = rootView.findViewById(R.id.filterR);
        filterN = rootView.findViewById(R.id.filterN);

        filterR.setOnClickListener(this);
        filterN.setOnClickListener(this);
        filterO.setOnClickListener(this);

        cancel.setOnClickListener(v -> dismiss());
        filter_decline.setOnClickListener(v -> dismiss());

        // With nothing saved, the default of 3 maps to position 1. A stored 1 maps to position 3
        // (filterO). Any value other than 1, 2 or 3 falls to position 1 and is rewritten as 3 by
        // Select_one.
        int grid = preference.getInt("grid", 3);
        switch (grid) {
            case 1:
                premium_position = 3;
                break;

            case 2:
                premium_position = 2;
                break;

            case 3:
                premium_position = 1;
                break;

            default:
                premium_position = 1;
                break;
        }

        // The dialog is dismissed before ReloadGrid runs. Any exception from the reload is printed
        // and swallowed, so the dialog stays closed either way.
        applyTxt.setOnClickListener(view -> {
            try {
                dismiss();
                UsersStream.ma.ReloadGrid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Besides setting the initial check, this call saves "grid" again and sets changesMade.
        Select_one(premium_position);

        return rootView;
    }

    /**
     * Moves the check to the tapped row and saves the matching "grid" value at once. Closing
     * without Apply does not undo the stored value.
     */
    public void Select_one(int position) {

        premium_position = position;
        checkedR.setImageResource(0);
        checkedN.setImageResource(0);
        checkedO.setImageResource(0);

        if (position == 1) {
            checkedR.setImageResource(R.drawable.ic_check);
            preference.saveInt("grid", 3);
        } else if (position == 2) {
            checkedN.setImageResource(R.drawable.ic_check);
            preference.saveInt("grid", 2);
        } else if (position == 3) {
            checkedO.setImageResource(R.drawable.ic_check);
            preference.saveInt("grid", 1);
        }
        // Set on every call, including the one from onCreateView. changesMade is therefore already
        // true once the view is built, before any row is tapped.
        changesMade = true;
    }

    public void onClick(View v) {

        if (v.getId() == R.id.filterR) {
            Select_one(1);
        } else if (v.getId() == R.id.filterN) {
            Select_one(2);
        } else if (v.getId() == R.id.filterO) {
            Select_one(3);
        }

    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reloads the grid only after a selection has been made, which by the rule above holds
        // once the view exists.
        if (changesMade) {
            UsersStream.ma.ReloadGrid();
        }
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Create an Dismiss listener
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloads the user list rather than the grid when the dialog is dismissed, again
                // gated on changesMade.
                if (changesMade) {
                    UsersStream.ma.ReloadUsers();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
