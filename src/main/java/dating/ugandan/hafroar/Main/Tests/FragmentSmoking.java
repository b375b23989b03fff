/*
 * Asks whether the user smokes, reusing the vpager_gender layout with its own title, a smoking
 * icon and a vertical RadioAdapter2 list of five options under the "smoke" key. The adapter's
 * click callback reaches onCheckBoxClick, which tells the host activity bound in onAttach that a
 * step finished.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Models.PassionModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

public class FragmentSmoking extends Fragment implements RadioAdapter2.CheckBoxClickListener {

    private TextView fragTitleTv;
    View rootLayout;
    RecyclerView recStarsign;
    ArrayList<PassionModel> arrStar;
    RadioAdapter2 adapterStar;
    boolean isEdit = true;
    private OnStepCompletedListener stepCompletedListener;

    public FragmentSmoking() {
    }

    /**
     * Arguments given here are restored by the fragment manager if it recreates the fragment with
     * the empty constructor.
     */
    public FragmentSmoking(Bundle bundle) {
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.vpager_gender, container, false);

        fragTitleTv = rootLayout.findViewById(R.id.fragTitleTv);
        fragTitleTv.setText("Do you smoke?");

        // Allocated in each onCreateView call so the options are not duplicated when the view is
        // recreated.
        arrStar = new ArrayList<>();
        recStarsign = rootLayout.findViewById(R.id.recStarsign);
        initStarSign();
        recStarsign.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recStarsign.setFocusable(false);
        // Constructed after initStarSign fills the list, so all five options exist at first bind;
        // setCheckBoxClickListener on the next line routes clicks back to this fragment.
        adapterStar = new RadioAdapter2(getActivity(), arrStar, isEdit, "smoke", true);
        adapterStar.setCheckBoxClickListener(this);
        recStarsign.setAdapter(adapterStar);

        ImageView imageView = rootLayout.findViewById(R.id.topImg);
        imageView.setImageResource(R.drawable.ic_smoking);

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
        arrStar.add(new PassionModel("Social smoker"));
        arrStar.add(new PassionModel("Smoker when drinking"));
        arrStar.add(new PassionModel("Non-smoker"));
        arrStar.add(new PassionModel("Smoker"));
        arrStar.add(new PassionModel("Trying to quit"));
    }

    /**
     * Its parameter is unused; the listener always receives the step name "gender".
     */
    private void onGenderSelected(String gender) {
        stepCompletedListener.onStepCompleted("gender");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement this exact nested interface; otherwise attaching fails with
        // ClassCastException before any view is created.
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
