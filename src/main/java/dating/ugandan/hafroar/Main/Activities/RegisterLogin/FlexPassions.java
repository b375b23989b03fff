package dating.ugandan.hafroar.Main.Activities.RegisterLogin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import dating.ugandan.hafroar.Main.Adapters.FlexboxAdapter;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Models.PassionModel;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import java.util.ArrayList;

/**
 * Passions picker: 3 to 5 passions. In edit mode (extra "isEdit", or opened from a link without
 * waiting for a result) every toggle is sent by FlexboxAdapter (UpdatePassions) and Continue keeps
 * the choice locally; in sign-up mode Continue hands the choice back as the String extra
 * "passions" ("[a, b, c]").
 */
public class FlexPassions extends AppCompatActivity {
    public static TextView passsionsCount;
    public static Button btnContinue;

    static final String[] PASSIONS = {"Music", "Travel", "Movies", "Football", "Cooking", "Dancing", "Reading",
            "Photography", "Gym", "Hiking", "Gaming", "Fashion", "Art", "Coffee", "Foodie", "Swimming",
            "Netflix", "Church", "Karaoke", "Road trips", "Writing", "Basketball", "Nature", "Pets",
            "Volunteering", "Shopping", "Yoga", "Comedy", "Wine", "Tech"};

    private final ArrayList<PassionModel> passions = new ArrayList<>();
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flex_passions);
        isEdit = getIntent().getBooleanExtra("isEdit", getCallingActivity() == null);
        passsionsCount = findViewById(R.id.passsionsCount);
        btnContinue = findViewById(R.id.btnContinue);
        SharedPreference preference = new SharedPreference(this);
        if (isEdit) {
            // The adapter checks what "MyPassions" holds; without it, start from the profile's list.
            if (preference.getMyString("MyPassions").isEmpty() && App.getInstance().getPassions() != null) {
                ArrayList<String> mine = new ArrayList<>();
                for (String name : Library.StringToArray(App.getInstance().getPassions())) mine.add("sp_" + name);
                Library.SavePassionsArrayList(mine, "MyPassions", this);
            }
        } else {
            preference.clearByKey("MyPassions");
        }
        String stored = preference.getMyString("MyPassions");
        int count = 0;
        for (String name : PASSIONS) {
            PassionModel passion = new PassionModel(name);
            passion.check = stored.contains("\"sp_" + name + "\"");
            if (passion.check) count++;
            passions.add(passion);
        }
        passsionsCount.setText("(" + count + "/5)");
        btnContinue.setText("CONTINUE (" + count + "/5)");
        btnContinue.setEnabled(count >= 3);

        RecyclerView recycler = findViewById(R.id.passionsRecycler);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(new FlexboxAdapter(this, passions, isEdit));

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        btnContinue.setOnClickListener(v -> {
            if (!isEdit) setResult(RESULT_OK, new Intent().putExtra("passions", chosen(false).toString()));
            finish();
        });
    }

    /** The checked passions, as names or as stored ("sp_" + name). */
    private ArrayList<String> chosen(boolean stored) {
        ArrayList<String> list = new ArrayList<>();
        for (PassionModel p : passions) {
            if (p.check) list.add(stored ? "sp_" + p.name : p.name);
        }
        return list;
    }

    @Override
    public void finish() {
        // In edit mode each toggle is already on the server; the profile keeps the same list.
        if (isEdit) {
            Library.SavePassionsArrayList(chosen(true), "MyPassions", this);
            App.getInstance().setPassions(chosen(false).toString());
            App.getInstance().saveData();
        }
        super.finish();
    }
}
