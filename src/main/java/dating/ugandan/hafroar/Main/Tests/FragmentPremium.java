/*
 * Shows a premium page from vpager_premium where both the see-all text and the upgrade button open
 * the InAppPremium activity through Library.openActivity.
 */
package dating.ugandan.hafroar.Main.Tests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dating.ugandan.hafroar.Main.Billing.InAppPremium;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.R;

public class FragmentPremium extends Fragment {

    View rootLayout;

    private TextView seeAll;
    private Button upgradeBtn;

    public FragmentPremium() {
         // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.vpager_premium, container, false);

        // Both views are looked up by id in the inflated root; if the layout lacks either id, the
        // listener calls below throw NullPointerException.
        seeAll = (TextView) rootLayout.findViewById(R.id.seeAll);
        upgradeBtn = (Button) rootLayout.findViewById(R.id.upgradeBtn);

        // The two listeners do the same thing, so either view leads to the same InAppPremium
        // screen.
        seeAll.setOnClickListener(v -> {
            Library.openActivity(getActivity(), InAppPremium.class);
        });
        upgradeBtn.setOnClickListener(v -> {
            Library.openActivity(getActivity(), InAppPremium.class);
        });

        return rootLayout;
    }

    /**
     * Unlike the question fragments, this one requires no host interface, so attaching does
     * nothing beyond the default.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    }

}
