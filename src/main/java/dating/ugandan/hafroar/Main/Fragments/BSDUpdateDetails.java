/*
 * Shows a bottom sheet that edits one profile field. The field is chosen by the "dataAll"
 * argument: "personality", "lookingfor" or "height". onCreateView inflates one shared layout and
 * reveals the matching section through personality(), lookingfor() or height(). It then looks up
 * and wires the six looking-for tiles in every mode. Each section stores the chosen value in
 * SharedPreference, sends it through Library.update, refreshes the matching text on EditProfile.ma
 * and dismisses. The hosting context must implement BottomSheetListener, which onAttach checks.
 */
package dating.ugandan.hafroar.Main.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dating.ugandan.hafroar.Main.Activities.EditProfile;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

public class BSDUpdateDetails extends BottomSheetDialogFragment {
    private BottomSheetListener mListener;
    TextView title, cancel, applyTxt;
    /**
     * Integer values passed to Library.getEmojiByUnicode to fill the emoji view beside each
     * looking-for tile; each one is used once, in onCreateView.
     */
    int heartArrow = 128152;
    int heartEyes = 128525;
    int clinkingGlasses = 129346;
    int partyPopper = 127881;
    int wavingHand = 128075;
    int thinkingFace = 129300;
    RelativeLayout shortTermLL, longShortLL, longTermLL, shortLongTermLL, friendsLL, figuringLL;
    TextView longTerm, longShort, shortLong, shortTerm, friends, figuring, longTermDesc, longShortDesc, shortLongDesc, shortTermDesc, friendsDesc, figuringDesc;
    SharedPreference preference;
    int height = 0;
    private View v;
    /**
     * Mode read from the "dataAll" argument and compared in onCreateView against "personality",
     * "lookingfor" and "height".
     */
    String obj;
    /**
     * Description text of the last tapped looking-for tile. Every tile listener sets it just
     * before calling Select_onee, so the initial value never reaches that comparison.
     */
    String selectedLF = "";
    /**
     * Unit the save icon validates against, either "cm" or "ftin". height() switches it to "ftin"
     * only when that is the stored unit, and the unit radio listener updates and persists it.
     */
    String heightunit = "cm";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to take effect before the dialog is built, so it runs in onCreate rather
        // than onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.bottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.bsd_personal_details, container, false);
        preference = new SharedPreference(getActivity());
        title = v.findViewById(R.id.title);
        applyTxt = v.findViewById(R.id.applyTxt);
        cancel = v.findViewById(R.id.cancel);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The value is read as a Serializable and cast, so the caller must put a String under
            // "dataAll".
            obj = (String) bundle.getSerializable("dataAll");
        }
        cancel.setOnClickListener(v1 -> dismiss());
        // These are independent checks. Looking-for and height hide btmRL because their own
        // controls save and dismiss. Personality, which saves through applyTxt, leaves btmRL
        // shown.
        if (obj.equals("personality")) {
            title.setText(getString(R.string.personality_desc));
            personality();
        }
        if (obj.equals("lookingfor")) {
            title.setVisibility(View.GONE);
            v.findViewById(R.id.btmRL).setVisibility(View.GONE);
            lookingfor();
        }
        if (obj.equals("height")) {
            title.setVisibility(View.GONE);
            v.findViewById(R.id.btmRL).setVisibility(View.GONE);
            height();
        }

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
        // Each listener records its tile's description text, then passes Select_onee the tile
        // index: 1 long-term, 2 long/open to short, 3 short/open to long, 4 short-term, 5 friends,
        // 6 figuring.
        shortTermLL.setOnClickListener(v12 -> {
            selectedLF = shortTermDesc.getText().toString();
            Select_onee(4);
        });
        longShortLL.setOnClickListener(v13 -> {
            selectedLF = longShortDesc.getText().toString();
            Select_onee(2);
        });
        longTermLL.setOnClickListener(v14 -> {
            selectedLF = longTermDesc.getText().toString();
            Select_onee(1);
        });
        shortLongTermLL.setOnClickListener(v15 -> {
            selectedLF = shortLongDesc.getText().toString();
            Select_onee(3);
        });
        friendsLL.setOnClickListener(v16 -> {
            selectedLF = friendsDesc.getText().toString();
            Select_onee(5);
        });
        figuringLL.setOnClickListener(v17 -> {
            selectedLF = figuringDesc.getText().toString();
            Select_onee(6);
        });
        // Highlights the tile matching the App's stored value. These labels must equal the
        // description texts that the listeners copy into selectedLF, otherwise no case matches and
        // no tile is pink.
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
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time, with a message naming the context, if the host does not
            // implement BottomSheetListener. The personality apply button later calls mListener.
            mListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }

    /**
     * Shows the height section. It selects the cm or ft/in panel and radio from the stored
     * "heightunit", with any value other than "cm" or "ftin" falling back to cm. It prefills the
     * fields from the stored height and wires clearing, saving and unit switching.
     */
    public void height() {
        LinearLayout heightLL, cmLL, ftcmLL;

        heightLL = v.findViewById(R.id.heightLL);
        heightLL.setVisibility(View.VISIBLE);
        ftcmLL = v.findViewById(R.id.ftcmLL);
        cmLL = v.findViewById(R.id.cmLL);

        if (preference.getMyString("heightunit").equals("cm")) {
            cmLL.setVisibility(View.VISIBLE);
            ftcmLL.setVisibility(View.GONE);
        } else if (preference.getMyString("heightunit").equals("ftin")) {
            ftcmLL.setVisibility(View.VISIBLE);
            cmLL.setVisibility(View.GONE);
        } else {
            cmLL.setVisibility(View.VISIBLE);
            ftcmLL.setVisibility(View.GONE);
        }
        RadioGroup ftcm = v.findViewById(R.id.rg_ftcm);
        RadioButton ft, cm;
        ft = v.findViewById(R.id.rb_ft);
        cm = v.findViewById(R.id.rb_cm);
        if (preference.getMyString("heightunit").equals("cm")) {
            cm.setChecked(true);
        } else if (preference.getMyString("heightunit").equals("ftin")) {
            ft.setChecked(true);
            // Only this branch changes heightunit; the cm and fallback branches keep its initial
            // "cm".
            heightunit = "ftin";
        } else {
            cm.setChecked(true);
        }
        EditText cmEdt, ftEdt, inEdt;
        cmEdt = v.findViewById(R.id.cmEdt);
        ftEdt = v.findViewById(R.id.ftEdt);
        inEdt = v.findViewById(R.id.inEdt);
        Button btnContinue = v.findViewById(R.id.btnContinue);
        // The stored height is in centimetres and must parse as an int, because it is also
        // converted into the feet and inch fields via Library.CmToFtInch. btnContinue is enabled
        // only when a height is stored.
        if (!preference.getMyString("height").isEmpty()) {
            cmEdt.setText(preference.getMyString("height"));
            btnContinue.setEnabled(true);
            ftEdt.setText(Library.CmToFtInch("feet", Integer.parseInt(preference.getMyString("height"))));
            inEdt.setText(Library.CmToFtInch("inch", Integer.parseInt(preference.getMyString("height"))));
        } else {
            btnContinue.setEnabled(false);
        }
        TextView cmErr, ftErr, inErr;
        cmErr = v.findViewById(R.id.cmErr);
        ftErr = v.findViewById(R.id.ftErr);
        inErr = v.findViewById(R.id.inErr);
        ImageView saveImg = v.findViewById(R.id.saveImg);
        Library.TextWatcherHeight(cmEdt, saveImg);
        Library.TextWatcherHeight(ftEdt, saveImg);
        Library.TextWatcherHeight(inEdt, saveImg);
        // btnContinue removes the height. It clears the key, stores an empty string, sends an
        // empty height through Library.update, then refreshes EditProfile.ma.height from
        // Library.heightValue before closing.
        btnContinue.setOnClickListener(v -> {
            preference.clearByKey("height");
            preference.saveString("height", "");
            Library.update(getActivity(), "height", "");
            EditProfile.ma.height.setText(Library.heightValue(getActivity()));
            dismiss();
        });
        saveImg.setOnClickListener(v -> {
            int cmValue = 0, ftValue = 0, inch = 0;
            // A blank field is read as 0, so a blank cm field fails the range check below and
            // shows cmErr.
            cmValue = (cmEdt.getText().toString().isEmpty()) ? 0 : Integer.parseInt(cmEdt.getText().toString());
            ftValue = (ftEdt.getText().toString().isEmpty()) ? 0 : Integer.parseInt(ftEdt.getText().toString());
            inch = (inEdt.getText().toString().isEmpty()) ? 0 : Integer.parseInt(inEdt.getText().toString());

            // Validation follows the heightunit field: the stored unit, then the radio listener below.
            if (heightunit.equals("cm")) {
                // The accepted range is 90 to 241 cm inclusive. For example, 170 hides cmErr,
                // mirrors into the feet and inch fields, saves and dismisses. A value of 85 only
                // shows cmErr and keeps the sheet open.
                if (cmValue >= 90 && cmValue <= 241) {
                    cmErr.setVisibility(View.GONE);
                } else {
                    cmErr.setVisibility(View.VISIBLE);
                }
                if (cmValue >= 90 && cmValue <= 241) {
                    ftEdt.setText(Library.CmToFtInch("feet", cmValue));
                    inEdt.setText(Library.CmToFtInch("inch", cmValue));
                    preference.saveString("height", String.valueOf(cmValue));
                    Library.update(getActivity(), "height", String.valueOf(cmValue));
                    EditProfile.ma.height.setText(Library.heightValue(getActivity()));
                    dismiss();
                }
            } else if (heightunit.equals("ftin")) {
                // Feet must be 3 to 7 and inches 0 to 11, each with its own error view. Only when
                // both pass, say 5 ft 9 in, is the value converted by Library.FtInchToCm and
                // saved, so the stored height stays in centimetres whichever unit is shown.
                if (ftValue >= 3 && ftValue <= 7) {
                    ftErr.setVisibility(View.GONE);
                } else {
                    ftErr.setVisibility(View.VISIBLE);
                }
                if (inch >= 0 && inch <= 11) {
                    inErr.setVisibility(View.GONE);
                } else {
                    inErr.setVisibility(View.VISIBLE);
                }
                if (ftValue >= 3 && ftValue <= 7 && inch >= 0 && inch <= 11) {
                    cmEdt.setText(Library.FtInchToCm(ftValue, inch));
                    preference.saveString("height", Library.FtInchToCm(ftValue, inch));
                    Library.update(getActivity(), "height", Library.FtInchToCm(ftValue, inch));
                    EditProfile.ma.height.setText(Library.heightValue(getActivity()));
                    dismiss();
                }
            }
        });
        // Switching units swaps the visible panel and sets heightunit for the next save. It also
        // persists the unit immediately, even if no height is then saved.
        ftcm.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_cm) {
                cmLL.setVisibility(View.VISIBLE);
                heightunit = "cm";
                ftcmLL.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_ft) {
                ftcmLL.setVisibility(View.VISIBLE);
                cmLL.setVisibility(View.GONE);
                heightunit = "ftin";
            }
            preference.saveString("heightunit", heightunit);
        });

    }

    /**
     * Only reveals the section; selection and saving are handled by the tile listeners wired in
     * onCreateView.
     */
    public void lookingfor() {
        LinearLayout lookingforLL;

        lookingforLL = v.findViewById(R.id.lookingforLL);
        lookingforLL.setVisibility(View.VISIBLE);
    }

    /**
     * Repaints all six tiles gray, then gives the tile for number (1 to 6, mapped as in
     * onCreateView) the pink border; any other number leaves all of them gray. It saves and
     * dismisses only when selectedLF differs from the App's current value, so re-tapping the
     * current choice just repaints and leaves the sheet open.
     */
    public void Select_onee(int number) {
        shortTermLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        longShortLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        longTermLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        shortLongTermLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        friendsLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        figuringLL.setBackground(getResources().getDrawable(R.drawable.gray_border_rectangle_corners));
        if (number == 1) {
            longTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (number == 2) {
            longShortLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (number == 3) {
            shortLongTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (number == 4) {
            shortTermLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (number == 5) {
            friendsLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        } else if (number == 6) {
            figuringLL.setBackground(getResources().getDrawable(R.drawable.pink_border_rectangle_corners));
        }
        if (!App.getInstance().getLookingfor().equals(selectedLF)) {
            App.getInstance().setLookingfor(selectedLF);
            preference.saveString("lookingfor", selectedLF);
            App.getInstance().saveData();
            App.getInstance().readData();
            Library.update(getActivity(), "lookingfor", selectedLF);
            // The label becomes Library.lookingFor's text for the choice, then two spaces, then
            // the choice itself.
            EditProfile.ma.lookingfor.setText(Library.lookingFor(selectedLF));
            EditProfile.ma.lookingfor.append(" ");
            EditProfile.ma.lookingfor.append(" " + selectedLF);
            dismiss();
        }
    }

    /**
     * Pre-checks the radio button whose label equals the App's stored personality and shows the
     * group. Every change copies the chosen label straight into EditProfile.ma.personality. The
     * apply button later reads that text back as the value to store.
     */
    public void personality() {
        RadioGroup radioGroup;
        radioGroup = v.findViewById(R.id.personality_group);
        RadioButton introvert, extrovert, inbetween;

        introvert = v.findViewById(R.id.introvert);
        extrovert = v.findViewById(R.id.extrovert);
        inbetween = v.findViewById(R.id.inbetween);
        if (App.getInstance().getPersonality().equals("Introvert")) {
            introvert.setChecked(true);
        }
        if (App.getInstance().getPersonality().equals("Extrovert")) {
            extrovert.setChecked(true);
        }
        if (App.getInstance().getPersonality().equals("Somewhere in between")) {
            inbetween.setChecked(true);
        }
        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = v.findViewById(selectedId);
            String objj = new StringBuilder(radioButton.getText().length()).append(radioButton.getText()).toString();
            EditProfile.ma.personality.setText(objj);
        });


        applyTxt.setOnClickListener(v -> {
            // The listener is notified before validation, so it is called even when nothing is
            // selected.
            mListener.onButtonClicked("jdjds");
            // RadioGroup reports -1 when no button is checked; then only a toast appears and the
            // sheet stays open.
            if (radioGroup.getCheckedRadioButtonId() == -1) {
                Toast.makeText(getActivity(), "Select something", Toast.LENGTH_SHORT).show();
            } else {
                // The same trimmed text from EditProfile.ma.personality goes to preferences, the
                // App instance and Library.update.
                preference.saveString("personality", EditProfile.ma.personality.getText().toString().trim());
                App.getInstance().setPersonality(EditProfile.ma.personality.getText().toString().trim());
                App.getInstance().saveData();
                App.getInstance().readData();
                dismiss();
                Library.update(getActivity(), "personality", EditProfile.ma.personality.getText().toString().trim());
            }
        });
    }

    /**
     * Callback that the hosting activity must implement; in this class only the personality apply
     * button calls it.
     */
    public interface BottomSheetListener {
        void onButtonClicked(String text);
    }
}
