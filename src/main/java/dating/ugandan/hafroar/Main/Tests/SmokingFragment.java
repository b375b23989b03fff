/*
 * Builds the same mood picker screen as the gender step but sets the header text to "smoking". Ten
 * radio buttons get emoji-prefixed labels, and the one whose phrase equals the app's stored mood
 * is checked at start. A change in the group or a press of next reports a completed step to the
 * host activity. That host is bound in onAttach, which must come first because both handlers call
 * it.
 */
package dating.ugandan.hafroar.Main.Tests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

public class SmokingFragment extends Fragment {

    private OnStepCompletedListener stepCompletedListener;
    View rootLayout;
    Button nextButton;
    private TextView textgenders;
    /**
     * Code points turned by Library.getEmojiByUnicode into the emoji text at the start of each
     * button label.
     */
    int eatt = 0x1F37D;
    int laughh = 0x1F602;
    int flirtywink = 0x1F609;
    int lookinglove = 0x1F60D;
    int redheart = 0x2764;
    int sparklesvibes = 0x2728;
    int wavemsgme = 0x1F44B;
    int clinkingGlassesdrink = 0x1F942;
    int askanything = 0x2753;
    int coffeee = 0x2615;


    public SmokingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.vpager_gender, container, false);

        nextButton = rootLayout.findViewById(R.id.nextButton);
        textgenders = rootLayout.findViewById(R.id.textgenders);
        textgenders.setText("smoking");
        // Next reports the step whether or not a mood is checked.
        nextButton.setOnClickListener(view -> onGenderSelected("female"));
        // Must follow the inflate, since every view it touches is found inside rootLayout.
        sexuality();
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Order matters here: buttons are checked to match the stored mood, labels are written, and
     * the change listener comes last.
     */
    public void sexuality() {
        RadioButton coffee_s, flirty_s, love_s, longterm_s, laugh_s, eat_s, vibes_s, message_s, drink_s, anything_s;
        RadioGroup moods_group = rootLayout.findViewById(R.id.moods_group);
        coffee_s = rootLayout.findViewById(R.id.coffee);
        flirty_s = rootLayout.findViewById(R.id.flirty);
        love_s = rootLayout.findViewById(R.id.love);
        longterm_s = rootLayout.findViewById(R.id.longterm);
        laugh_s = rootLayout.findViewById(R.id.laugh);
        eat_s = rootLayout.findViewById(R.id.eat);
        vibes_s = rootLayout.findViewById(R.id.vibes);
        message_s = rootLayout.findViewById(R.id.message);
        drink_s = rootLayout.findViewById(R.id.drink);
        anything_s = rootLayout.findViewById(R.id.anything);
        // The stored mood is matched against bare phrases, since the button labels carry an emoji
        // in front. A mood matching none of the ten phrases leaves every button unchecked.
        if (App.getInstance().getMood().equals("Craving coffee")) {
            coffee_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Feeling flirty")) {
            flirty_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Looking for love")) {
            love_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Thinking long-term")) {
            longterm_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Make me laugh")) {
            laugh_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Ready to eat")) {
            eat_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Seeking positive vibes")) {
            vibes_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Message me")) {
            message_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Let's grab a drink")) {
            drink_s.setChecked(true);
        }
        if (App.getInstance().getMood().equals("Ask me anything")) {
            anything_s.setChecked(true);
        }

        // setText writes the emoji, then append adds the space and the phrase, so each label reads
        // as emoji, space, phrase.
        coffee_s.setText(Library.getEmojiByUnicode(coffeee));
        coffee_s.append(" Craving coffee");

        flirty_s.setText(Library.getEmojiByUnicode(flirtywink));
        flirty_s.append(" Feeling flirty");

        love_s.setText(Library.getEmojiByUnicode(lookinglove));
        love_s.append(" Looking for love");

        longterm_s.setText(Library.getEmojiByUnicode(redheart));
        longterm_s.append(" Thinking long-term");

        laugh_s.setText(Library.getEmojiByUnicode(laughh));
        laugh_s.append(" Make me laugh");

        eat_s.setText(Library.getEmojiByUnicode(eatt));
        eat_s.append(" Ready to eat");

        vibes_s.setText(Library.getEmojiByUnicode(sparklesvibes));
        vibes_s.append(" Seeking positive vibes");


        message_s.setText(Library.getEmojiByUnicode(wavemsgme));
        message_s.append(" Message me");

        drink_s.setText(Library.getEmojiByUnicode(clinkingGlassesdrink));
        drink_s.append(" Let's grab a drink");

        anything_s.setText(Library.getEmojiByUnicode(askanything));
        anything_s.append(" Ask me anything");

        // Attached only after the saved mood is restored, so that restore does not report a
        // finished step on its own.
        moods_group.setOnCheckedChangeListener((group, checkedId) -> {
            onGenderSelected("female");
        });
    }

    public interface OnStepCompletedListener {
        void onStepCompleted(String step);
    }

    private void onGenderSelected(String gender) {
        // The host always receives "gender" as the step name, whatever argument is given.
        stepCompletedListener.onStepCompleted("gender");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement this class's nested interface makes attach throw, naming
        // the context in the message.
        if (context instanceof OnStepCompletedListener) {
            stepCompletedListener = (OnStepCompletedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnStepCompletedListener");
        }
    }

}
