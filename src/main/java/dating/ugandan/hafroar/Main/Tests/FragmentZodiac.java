/*
 * Asks for the user's star sign, shows twelve sign names as a one-choice list in a shared layout,
 * and tells the host activity when one is tapped. onAttach stores the host as the step listener,
 * and it must run before any tap. onCreateView fills the list and passes it to RadioAdapter2 with
 * the key "starsign". The adapter records the tap through Library and then calls onCheckBoxClick,
 * which hands a finished step to the host.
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

public class FragmentZodiac extends Fragment implements RadioAdapter2.CheckBoxClickListener {

    private OnStepCompletedListener stepCompletedListener;
    View rootLayout;
    private TextView fragTitleTv;
    RecyclerView recStarsign;
    ArrayList<PassionModel> arrStar;
    RadioAdapter2 adapterStar;
    boolean isEdit = true;

    public FragmentZodiac() {
        // Required empty public constructor
    }

    /**
     * The bundle becomes the fragment's arguments, which the FragmentManager keeps across
     * recreation through the no-argument constructor.
     */
    public FragmentZodiac(Bundle bundle) {
        this.setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.vpager_gender, container, false);
        //init views
        fragTitleTv = rootLayout.findViewById(R.id.fragTitleTv);
        fragTitleTv.setText("What's your star sign?");

        arrStar = new ArrayList<>();

        recStarsign = rootLayout.findViewById(R.id.recStarsign);
        // Filling the list first matters: RadioAdapter2 takes the same list object, not a copy,
        // and sizes its per-row state from its length when constructed.
        initStarSign();
        recStarsign.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recStarsign.setFocusable(false);
        // The "starsign" type tells Library which saved value marks a row as chosen and under
        // which type a tap is stored; isEdit is forwarded to that store.
        adapterStar = new RadioAdapter2(getActivity(), arrStar,isEdit,"starsign",true);
        adapterStar.setCheckBoxClickListener(this);
        recStarsign.setAdapter(adapterStar);

        ImageView image = rootLayout.findViewById(R.id.topImg);
        image.setImageResource(R.drawable.ic_starsign);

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
        // Called by the adapter after every tap, including a tap on the row that is already
        // chosen, so the host may be told more than once.
        onGenderSelected("Zodiac");
    }



    /**
     * Rows appear in the order added here. Each row is marked chosen by passing its name to
     * Library.LifeBasicSelected, so renaming an entry changes what it is looked up by.
     */
    private void initStarSign() {
        arrStar.add(new PassionModel("Capricon"));
        arrStar.add(new PassionModel("Aquarius"));
        arrStar.add(new PassionModel("Pisces"));
        arrStar.add(new PassionModel("Aries"));
        arrStar.add(new PassionModel("Taurus"));
        arrStar.add(new PassionModel("Gemini"));
        arrStar.add(new PassionModel("Cancer"));
        arrStar.add(new PassionModel("Leo"));
        arrStar.add(new PassionModel("Virgo"));
        arrStar.add(new PassionModel("Libra"));
        arrStar.add(new PassionModel("Scorpio"));
        arrStar.add(new PassionModel("Sagittarius"));
    }

    private void onGenderSelected(String gender) {

        stepCompletedListener.onStepCompleted("gender");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing this check throws during attach, before any view exists, so a host without this
        // nested interface can never show the fragment.
        if (context instanceof OnStepCompletedListener) {
            stepCompletedListener = (OnStepCompletedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnStepCompletedListener");
        }
    }

}
