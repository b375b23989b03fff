/*
 * Shows six relationship-goal tiles, each with an emoji built from a code point, and keeps one
 * highlighted as the current choice. On creation, the tile whose literal label equals App's stored
 * looking-for value gets the pink border. Tapping a tile copies that tile's description text into
 * selectedLF and calls Select_onee, which repaints every border, persists a changed value, then
 * reports the step to the host. The host activity is bound in onAttach, so it must implement this
 * class's nested OnStepCompletedListener before any tap arrives.
 */
package dating.ugandan.hafroar.Main.Tests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

public class FragmentLookingFor extends Fragment implements RadioAdapter2.CheckBoxClickListener {

    View v;
    TextView longTermDesc, longTerm, longShortDesc, longShort, shortLongDesc, shortLong, shortTerm, shortTermDesc,
            friendsDesc, friends, figuringDesc, figuring;
    RelativeLayout shortTermLL, longShortLL, longTermLL, shortLongTermLL, friendsLL, figuringLL;
    boolean isEdit = true;
    private OnStepCompletedListener stepCompletedListener;
    SharedPreference preference;
    /**
     * Holds the description text of the last tapped tile; Select_onee compares and stores this
     * value, so each click handler sets it before calling Select_onee.
     */
    String selectedLF = "";

    /**
     * Unicode code points handed to Library.getEmojiByUnicode in onCreateView, one per tile icon.
     */
    int heartArrow = 0x1F498,
            heartEyes = 0x1f60d,
            clinkingGlasses = 0x1f942,
            partyPopper = 0x1f389,
            wavingHand = 0x1f44b,
            thinkingFace = 0x1f914;

    public FragmentLookingFor() {
    }

    /**
     * Arguments set here are kept by the fragment manager, which recreates fragments through the
     * no-argument constructor and restores this bundle.
     */
    public FragmentLookingFor(Bundle bundle) {
        setArguments(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.vpager_lookingfor, container, false);
        // Created per view so Select_onee can write the chosen value under the "lookingfor" key.
        preference = new SharedPreference(getActivity());

        shortTermLL = v.findViewById(R.id.shortTermLL);
        longShortLL = v.findViewById(R.id.longShortLL);
        longTermLL = v.findViewById(R.id.longTermLL);
        shortLongTermLL = v.findViewById(R.id.shortLongTermLL);
        friendsLL = v.findViewById(R.id.friendsLL);
        figuringLL = v.findViewById(R.id.figuringLL);

        longTerm = v.findViewById(R.id.longTerm);
        longShort = v.findViewById(R.id.longShort);
        shortLong = v.findViewById(R.id.shortLong);
        shortTerm = v.findViewById(R.id.shortTerm);
        friends = v.findViewById(R.id.friends);
        figuring = v.findViewById(R.id.figuring);

        longTermDesc = v.findViewById(R.id.longTermDesc);
        longShortDesc = v.findViewById(R.id.longShortDesc);
        shortLongDesc = v.findViewById(R.id.shortLongDesc);
        shortTermDesc = v.findViewById(R.id.shortTermDesc);
        friendsDesc = v.findViewById(R.id.friendsDesc);
        figuringDesc = v.findViewById(R.id.figuringDesc);

        longTerm.setText(Library.getEmojiByUnicode(heartArrow));
        longShort.setText(Library.getEmojiByUnicode(heartEyes));
        shortLong.setText(Library.getEmojiByUnicode(clinkingGlasses));
        shortTerm.setText(Library.getEmojiByUnicode(partyPopper));
        friends.setText(Library.getEmojiByUnicode(wavingHand));
        figuring.setText(Library.getEmojiByUnicode(thinkingFace));


        // Each handler passes a fixed id to Select_onee: 1 long-term, 2 long-term open to short, 3
        // short-term open to long, 4 short-term, 5 friends, 6 figuring. The id only picks which
        // border to paint; the saved value is the description text read here.
        shortTermLL.setOnClickListener(v -> {
            selectedLF = shortTermDesc.getText().toString();
            Select_onee(4);
        });

        longShortLL.setOnClickListener(v -> {
            selectedLF = longShortDesc.getText().toString();
            Select_onee(2);
        });

        longTermLL.setOnClickListener(v -> {
            selectedLF = longTermDesc.getText().toString();
            Select_onee(1);
        });

        shortLongTermLL.setOnClickListener(v -> {
            selectedLF = shortLongDesc.getText().toString();
            Select_onee(3);
        });

        friendsLL.setOnClickListener(v -> {
            selectedLF = friendsDesc.getText().toString();
            Select_onee(5);
        });

        figuringLL.setOnClickListener(v -> {
            selectedLF = figuringDesc.getText().toString();
            Select_onee(6);
        });


        // Restores the highlight by exact string match, so a saved value shows again only if it
        // equals one of these six literals. Any other value, including an empty one, leaves no
        // tile pink. A switch on a null String throws NullPointerException, so getLookingfor()
        // must not return null here.
        switch (App.getInstance().getLookingfor()) {
            case "New friends":
                friendsLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
                break;
            case "Still figuring it out":
                figuringLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
                break;
            case "Long-term partner":
                longTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
                break;
            case "Long-term, open to short":
                longShortLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
                break;
            case "Short-term fun":
                shortTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
                break;
            case "Short-term, open to long":
                shortLongTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
                break;
            default:
                break;
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Resets all six borders to gray before painting one pink, so at most one tile looks selected
     * afterward; an id outside 1 to 6 leaves all of them gray. For example, a tap on friendsLL
     * stores friendsDesc's text and passes 5, so only friendsLL turns pink.
     */
    public void Select_onee(int id) {

        shortTermLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        longShortLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        longTermLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        shortLongTermLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        friendsLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        figuringLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));

        if (id == 1) {
            longTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (id == 2) {
            longShortLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (id == 3) {
            shortLongTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (id == 4) {
            shortTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (id == 5) {
            friendsLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (id == 6) {
            figuringLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        }

        // Persists only when the choice changed: App's field, the "lookingfor" preference, App's
        // saveData then readData, and Library.update for the same key. Tapping the already-saved
        // tile skips these writes but still notifies the host below.
        if (!App.getInstance().getLookingfor().equals(selectedLF)) {
            App.getInstance().setLookingfor(selectedLF);
            preference.saveString("lookingfor", selectedLF);
            App.getInstance().saveData();
            App.getInstance().readData();
            Library.update(getActivity(), "lookingfor", selectedLF);
        }
        onGenderSelected("Zodiac");
    }

    /**
     * Callback from RadioAdapter2.CheckBoxClickListener; it reports to the host the same way a
     * tile tap does.
     */
    @Override
    public void onCheckBoxClick() {
        onGenderSelected("Zodiac");
    }

    /**
     * The argument is ignored; the listener always receives the step name "gender".
     */
    private void onGenderSelected(String gender) {
        stepCompletedListener.onStepCompleted("gender");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each fragment here declares its own nested OnStepCompletedListener, and these are
        // distinct types, so the host must implement this one or attaching throws
        // ClassCastException.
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
