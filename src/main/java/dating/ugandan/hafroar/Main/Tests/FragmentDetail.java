package dating.ugandan.hafroar.Main.Tests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dating.ugandan.hafroar.Main.Models.PassionModel;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * Profile step for a detail with a plain list of choices, told apart by the argument "type" (diet,
 * drink, languages, education, comm, kids). It reuses the gender page layout with the title and
 * choices given in its arguments. Any option click reports the step as completed.
 */
public class FragmentDetail extends Fragment implements RadioAdapter2.CheckBoxClickListener {

    private OnStepCompletedListener stepCompletedListener;

    /**
     * Fragments must keep a no-argument constructor so the framework can re-create them.
     */
    public FragmentDetail() {
    }

    public FragmentDetail(Bundle bundle) {
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootLayout = inflater.inflate(R.layout.vpager_gender, container, false);
        ((TextView) rootLayout.findViewById(R.id.fragTitleTv)).setText(getArguments().getInt("title"));

        ArrayList<PassionModel> arrStar = new ArrayList<>();
        for (String name : getResources().getStringArray(getArguments().getInt("choices"))) {
            arrStar.add(new PassionModel(name));
        }
        RecyclerView recStarsign = rootLayout.findViewById(R.id.recStarsign);
        recStarsign.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        RadioAdapter2 adapterStar = new RadioAdapter2(getActivity(), arrStar, true, getArguments().getString("type"), true);
        adapterStar.setCheckBoxClickListener(this);
        recStarsign.setAdapter(adapterStar);

        return rootLayout;
    }

    @Override
    public void onCheckBoxClick() {
        stepCompletedListener.onStepCompleted(getArguments().getString("type"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stepCompletedListener = (OnStepCompletedListener) context;
    }

    public interface OnStepCompletedListener {
        void onStepCompleted(String step);
    }

}
