/*
 * Asks how often the user exercises, shows four answers as a tappable list in a shared layout, and
 * tells the host activity when one is picked. onAttach takes the host as the step listener.
 * onCreateView builds the answer list and gives it to RadioAdapter2 under the key "exercise". The
 * adapter saves each tap and calls onCheckBoxClick, which reports a finished step to the host.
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

public class FragmentWorkout extends Fragment implements RadioAdapter2.CheckBoxClickListener {

    private OnStepCompletedListener stepCompletedListener;
    View rootLayout;
    private TextView fragTitleTv;
    RecyclerView recStarsign;
    ArrayList<PassionModel> arrStar;
    RadioAdapter2 adapterStar;
    boolean isEdit = true;

    public FragmentWorkout() {
        // Required empty public constructor
    }

    /**
     * Arguments set here are kept by the FragmentManager, so they are still there when the
     * framework recreates this fragment through the empty constructor.
     */
    public FragmentWorkout(Bundle bundle) {
        this.setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.vpager_gender, container, false);
        //init views
        fragTitleTv = rootLayout.findViewById(R.id.fragTitleTv);
        fragTitleTv.setText("Do you exercise?");

        arrStar = new ArrayList<>();

        recStarsign = rootLayout.findViewById(R.id.recStarsign);
        // The list must be filled before the adapter is built, because RadioAdapter2 sizes its
        // per-row state from the list length inside its constructor.
        initStarSign();
        recStarsign.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recStarsign.setFocusable(false);
        // "exercise" is the type the adapter passes both to the saved-selection lookup and to the
        // save on tap; isEdit is passed through to that save unchanged.
        adapterStar = new RadioAdapter2(getActivity(), arrStar,isEdit,"exercise",true);
        adapterStar.setCheckBoxClickListener(this);
        recStarsign.setAdapter(adapterStar);

        ImageView image = rootLayout.findViewById(R.id.topImg);
        image.setImageResource(R.drawable.ic_gym);

        return rootLayout;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    public interface OnStepCompletedListener {
        void onStepCompleted(String step);
    }

    @Override
    public void onCheckBoxClick() {
        // Runs only after the adapter has passed the tapped answer to Library.LifeBasicUpdateEp
        // and redrawn its rows, so the host hears about the step after the choice is handed off.
        onGenderSelected("Zodiac");
    }



    private void initStarSign() {
        arrStar.add(new PassionModel("Everyday"));
        arrStar.add(new PassionModel("Often"));
        arrStar.add(new PassionModel("Sometimes"));
        arrStar.add(new PassionModel("Never"));
    }

    private void onGenderSelected(String gender) {

        stepCompletedListener.onStepCompleted("gender");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check is against this class's own nested interface, so a host implementing another
        // fragment's interface with the same name still fails here.
        if (context instanceof OnStepCompletedListener) {
            stepCompletedListener = (OnStepCompletedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnStepCompletedListener");
        }
    }

}
