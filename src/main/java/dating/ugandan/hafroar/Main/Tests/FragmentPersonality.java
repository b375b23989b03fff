/*
 * Asks whether the user is an introvert, an extrovert or somewhere in between, reusing the
 * vpager_gender layout with its own title and icon. The three options flow left to right in a
 * FlexboxLayoutManager row rather than a vertical list, and RadioAdapter2 renders them under the
 * "personality" key. A click in the adapter reaches onCheckBoxClick, which reports the step
 * through the host activity bound in onAttach.
 */
package dating.ugandan.hafroar.Main.Tests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;

import dating.ugandan.hafroar.Main.Models.PassionModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

public class FragmentPersonality extends Fragment implements RadioAdapter2.CheckBoxClickListener {

    private TextView fragTitleTv;
    View rootLayout;
    RecyclerView recStarsign;
    ArrayList<PassionModel> arrStar;
    RadioAdapter2 adapterStar;
    boolean isEdit = true;
    /**
     * Set in onAttach and used on every click; clicks only arrive after the view exists, and the
     * view is created after attach.
     */
    private FragmentPersonality.OnStepCompletedListener stepCompletedListener;

    public FragmentPersonality() {
    }

    public FragmentPersonality(Bundle bundle) {
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.vpager_gender, container, false);

        fragTitleTv = rootLayout.findViewById(R.id.fragTitleTv);
        fragTitleTv.setText("Are you an introvert or an extrovert?");

        // Recreated with each view so the three options are not duplicated when the view is
        // rebuilt.
        arrStar = new ArrayList<>();
        recStarsign = rootLayout.findViewById(R.id.recStarsign);
        initStarSign();
        // FlexDirection.ROW places items side by side, and the FlexboxLayoutManager default wrap
        // moves them to a new line when the row is full.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        recStarsign.setLayoutManager(layoutManager);
        adapterStar = new RadioAdapter2(getActivity(), arrStar, isEdit, "personality", true);
        adapterStar.setCheckBoxClickListener(this);
        recStarsign.setAdapter(adapterStar);

        ImageView imageView = rootLayout.findViewById(R.id.topImg);
        imageView.setImageResource(R.drawable.ic_personality);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onCheckBoxClick() {
        onGenderSelected("Zodiac");
    }

    private void initStarSign() {
        arrStar.add(new PassionModel("Introvert"));
        arrStar.add(new PassionModel("Extrovert"));
        arrStar.add(new PassionModel("Somewhere in between"));
    }

    /**
     * The parameter is unused; the host always receives "gender".
     */
    private void onGenderSelected(String gender) {
        stepCompletedListener.onStepCompleted("gender");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentPersonality.OnStepCompletedListener itself; another
        // fragment's nested interface of the same shape is a different type and fails this check.
        if (context instanceof OnStepCompletedListener) {
            stepCompletedListener = (OnStepCompletedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnStepCompletedListener");
        }
    }

    public interface OnStepCompletedListener {
        void onStepCompleted(String step);
    }

}
