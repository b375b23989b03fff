/*
 * Asks whether the user has pets, filling the shared vpager_gender layout with a title, a pets
 * icon and a vertical RadioAdapter2 list of fifteen options under the "pets" key. Choices made in
 * the adapter come back through onCheckBoxClick and are reported to the host activity. onAttach
 * requires that host to implement this class's nested OnStepCompletedListener.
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

public class FragmentPets extends Fragment implements RadioAdapter2.CheckBoxClickListener {

    private TextView fragTitleTv;
    View rootLayout;
    RecyclerView recStarsign;
    ArrayList<PassionModel> arrStar;
    RadioAdapter2 adapterStar;
    boolean isEdit = true;
    private OnStepCompletedListener stepCompletedListener;

    public FragmentPets() {
    }

    /**
     * The bundle is kept by the fragment manager and restored when it recreates this fragment
     * through the no-argument constructor.
     */
    public FragmentPets(Bundle bundle) {
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.vpager_gender, container, false);

        fragTitleTv = rootLayout.findViewById(R.id.fragTitleTv);
        fragTitleTv.setText("Do you have pets?");

        // A new list is made on each view creation, so the fifteen entries are not appended twice
        // if the view is rebuilt.
        arrStar = new ArrayList<>();
        recStarsign = rootLayout.findViewById(R.id.recStarsign);
        initStarSign();
        recStarsign.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recStarsign.setFocusable(false);
        // Created only after initStarSign has filled arrStar, so all entries are present at first
        // bind.
        adapterStar = new RadioAdapter2(getActivity(), arrStar, isEdit, "pets", true);
        adapterStar.setCheckBoxClickListener(this);
        recStarsign.setAdapter(adapterStar);

        ImageView imageView = rootLayout.findViewById(R.id.topImg);
        imageView.setImageResource(R.drawable.ic_pets);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onCheckBoxClick() {
        onGenderSelected("Zodiac");
    }

    /**
     * Entries show in insertion order, so each option's place in the list follows these lines, not
     * alphabetical or grouped order.
     */
    private void initStarSign() {
        arrStar.add(new PassionModel("Dog"));
        arrStar.add(new PassionModel("Cat"));
        arrStar.add(new PassionModel("Reptile"));
        arrStar.add(new PassionModel("Amphibian"));
        arrStar.add(new PassionModel("Bird"));
        arrStar.add(new PassionModel("Fish"));
        arrStar.add(new PassionModel("Don't have, but love"));
        arrStar.add(new PassionModel("Other"));
        arrStar.add(new PassionModel("Turtle"));
        arrStar.add(new PassionModel("Hamster"));
        arrStar.add(new PassionModel("Rabbit"));
        arrStar.add(new PassionModel("Pet-free"));
        arrStar.add(new PassionModel("All the pets"));
        arrStar.add(new PassionModel("Want a pet"));
        arrStar.add(new PassionModel("Allergic to pets"));
    }

    /**
     * The argument is ignored; the step name sent is always "gender".
     */
    private void onGenderSelected(String gender) {
        stepCompletedListener.onStepCompleted("gender");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with ClassCastException unless the host implements this nested
        // interface, which is a separate type from the same-named interfaces of the sibling
        // fragments.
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
