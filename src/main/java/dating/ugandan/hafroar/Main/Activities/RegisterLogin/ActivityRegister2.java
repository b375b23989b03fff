/*
 * Collects the second sign-up step. A radio group built from LOOKING_FOR sets lookingfor, and the
 * FlexPassions result sets passions. checkContinue runs at start and after each change, so
 * Continue is enabled only while both answers are valid. Continue forwards every extra received
 * from step 1 and adds the two new ones.
 */
package dating.ugandan.hafroar.Main.Activities.RegisterLogin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.R;

import java.util.List;

/**
 * Sign-up step 2: what the user is looking for and 3 to 5 passions (picked in FlexPassions).
 * Continue opens ActivityRegister3 with step 1's extras (username, age, birthday, gender,
 * genderMeet) plus lookingfor and passions.
 */
public class ActivityRegister2 extends AppCompatActivity {
    /**
     * Each entry is both the radio label (after its Library.lookingFor prefix) and the tag sent on
     * as lookingfor. Editing a string therefore changes the value passed to step 3.
     */
    static final String[] LOOKING_FOR = {"Long-term partner", "Long-term, open to short", "Short-term, open to long",
            "Short-term fun", "New friends", "Still figuring it out"};

    /**
     * Both start empty, so Continue stays disabled until a choice is made. passions holds the list
     * text FlexPassions returns, such as "[Music, Gym, Art]".
     */
    private String lookingfor = "", passions = "";
    private TextView passionsTxt;
    private Button btnContinue;

    /**
     * Registered in a field initializer, before the activity starts. A cancelled picker (not
     * RESULT_OK, or no data) leaves the earlier passions untouched.
     */
    final ActivityResultLauncher<Intent> pickPassions = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            passions = result.getData().getStringExtra("passions");
            passionsTxt.setText(Library.getListToString(passions));
            checkContinue();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);
        passionsTxt = findViewById(R.id.passionsTxt);
        btnContinue = findViewById(R.id.btnContinue);
        RadioGroup group = findViewById(R.id.lookingForGroup);
        for (String option : LOOKING_FOR) {
            RadioButton button = new RadioButton(this);
            button.setText(Library.lookingFor(option) + " " + option);
            button.setTag(option);
            button.setPadding(0, 16, 0, 16);
            group.addView(button);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            // The tag is read rather than the label, so the Library.lookingFor prefix never
            // reaches the next step.
            lookingfor = (String) g.findViewById(checkedId).getTag();
            checkContinue();
        });
        findViewById(R.id.passionsLL).setOnClickListener(v -> pickPassions.launch(new Intent(this, FlexPassions.class)));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        btnContinue.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityRegister3.class);
            // Copies all of step 1's extras from the incoming intent, so step 3 receives the whole
            // sign-up so far.
            intent.putExtras(getIntent());
            intent.putExtra("lookingfor", lookingfor);
            intent.putExtra("passions", passions);
            startActivity(intent);
        });
        checkContinue();
    }

    private void checkContinue() {
        List<String> chosen = Library.StringToArray(passions);
        // Counts the entries Library.StringToArray finds. Three to five passions plus a non-empty
        // lookingfor enable Continue, so six entries or an unanswered radio group leave it off.
        btnContinue.setEnabled(!lookingfor.isEmpty() && chosen.size() >= 3 && chosen.size() <= 5);
    }
}
