/*
 * Shows a bottom sheet of ten mood radio buttons and saves the one tapped. Each button is labelled
 * with an emoji from Library.getEmojiByUnicode followed by a fixed phrase. sexuality() pre-checks
 * the button whose phrase equals the App's stored mood, then listens for changes. On a change it
 * strips the emoji with Library.emojiSub, stores the phrase on the App instance, calls saveData
 * and Library.update with key "mood", and dismisses.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

public class BSDmoods extends BottomSheetDialogFragment {
    private BottomSheetListener mListener;
    SharedPreference preference;
    private View v;
    /**
     * Mode from the "dataAll" argument; only the value "edit" changes behaviour, by also rewriting
     * EditProfile.ma.moodTxt.
     */
    String obj;
    /**
     * Values passed to Library.getEmojiByUnicode for each button's leading emoji; each is used
     * once in sexuality().
     */
    int eatt = 127869, laughh = 128514, flirtywink = 128521, lookinglove = 128525, redheart = 10084, sparklesvibes = 10024,
            wavemsgme = 128075, clinkingGlassesdrink = 129346, askanything = 10067, coffeee = 9749;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the theme is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.bsd_moods, container, false);
        preference = new SharedPreference(getActivity());
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            obj = (String) bundle.getSerializable("dataAll");
        }
        sexuality();

        return v;
    }

    public void sexuality() {
        RadioGroup radioGroup = v.findViewById(R.id.moods_group);
        RadioButton coffee, flirty, love, longterm, laugh, eat, vibes, message, drink, anything;
        coffee = v.findViewById(R.id.coffee);
        flirty = v.findViewById(R.id.flirty);
        love = v.findViewById(R.id.love);
        longterm = v.findViewById(R.id.longterm);
        laugh = v.findViewById(R.id.laugh);
        eat = v.findViewById(R.id.eat);
        vibes = v.findViewById(R.id.vibes);
        message = v.findViewById(R.id.message);
        drink = v.findViewById(R.id.drink);
        anything = v.findViewById(R.id.anything);
        // The saved mood is restored before the listener is attached, so restoring it does not
        // trigger a save. These phrases must match what emojiSub and trim recover from the labels
        // set below, because that recovered text is what gets stored.
        if (App.getInstance().getMood().equals("Craving coffee")) {
            coffee.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Feeling flirty")) {
            flirty.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Looking for love")) {
            love.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Thinking long-term")) {
            longterm.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Make me laugh")) {
            laugh.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Ready to eat")) {
            eat.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Seeking positive vibes")) {
            vibes.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Message me")) {
            message.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Let's grab a drink")) {
            drink.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Ask me anything")) {
            anything.setChecked(true);
        }

        // Each label is the emoji, a space, then the phrase. For the stored mood to re-check its
        // button next time, Library.emojiSub(...).trim() must turn that label back into the bare
        // phrase.
        coffee.setText(Library.getEmojiByUnicode(coffeee));
        coffee.append(" " + "Craving coffee");
        flirty.setText(Library.getEmojiByUnicode(flirtywink));
        flirty.append(" " + "Feeling flirty");
        love.setText(Library.getEmojiByUnicode(lookinglove));
        love.append(" " + "Looking for love");
        longterm.setText(Library.getEmojiByUnicode(redheart));
        longterm.append(" " + "Thinking long-term");
        laugh.setText(Library.getEmojiByUnicode(laughh));
        laugh.append(" " + "Make me laugh");
        eat.setText(Library.getEmojiByUnicode(eatt));
        eat.append(" " + "Ready to eat");
        vibes.setText(Library.getEmojiByUnicode(sparklesvibes));
        vibes.append(" " + "Seeking positive vibes");
        message.setText(Library.getEmojiByUnicode(wavemsgme));
        message.append(" " + "Message me");
        drink.setText(Library.getEmojiByUnicode(clinkingGlassesdrink));
        drink.append(" " + "Let's grab a drink");
        anything.setText(Library.getEmojiByUnicode(askanything));
        anything.append(" " + "Ask me anything");

        // Fires on the first tap that changes the selection, which saves and dismisses. Tapping
        // the already checked button changes nothing, so it neither saves nor closes.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selectedRadioButtonID = radioGroup.getCheckedRadioButtonId();
            RadioButton selectedRadioButton = v.findViewById(selectedRadioButtonID);
            String objj = new StringBuilder(selectedRadioButton.getText().length()).append(selectedRadioButton.getText()).toString();
            if (obj.equals("edit")) {
                // moodTxt becomes Library.moods' text for the phrase, then a space, then the
                // phrase.
                EditProfile.ma.moodTxt.setText(Library.moods(Library.emojiSub(objj).trim()));
                EditProfile.ma.moodTxt.append(" ");
                EditProfile.ma.moodTxt.append(Library.emojiSub(objj).trim());
            }
            // The recovered phrase goes to the App instance, is saved with saveData, and is sent
            // through Library.update under "mood".
            App.getInstance().setMood(Library.emojiSub(objj).trim());
            App.getInstance().saveData();

            Library.update(getActivity(), "mood", Library.emojiSub(objj).trim());
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface BottomSheetListener {
        void onButtonClicked(String text);

        void onRefresh();
    }
}
