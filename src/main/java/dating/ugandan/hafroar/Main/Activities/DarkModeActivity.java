/*
 * Lets the user choose the system, light or dark theme. The stored "darkmode" preference holds an
 * AppCompatDelegate night-mode constant. onCreate applies that constant before inflating the
 * layout and maps it to a row position (1 system, 2 light, 3 dark) for the checkmarks. Tapping a
 * row calls SelectOne, which saves the new constant, asks App to switch the theme and moves the
 * checkmark. Select_one only moves the checkmark and is used for the first display.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

public class DarkModeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView checkedSystem, checkedLight, checkedDark, iconClose;
    private RelativeLayout filterS, filterL, filterD;

    /**
     * Row position: 1 is system, 2 is light and 3 is dark. Any other value leaves every checkmark
     * cleared.
     */
    int premium_position = 1;
    private SharedPreference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = new SharedPreference(this);
        // With no saved value the default is MODE_NIGHT_YES, which is 2, so a first visit shows
        // dark checked at position 3.
        int current_mode = preference.getInt("darkmode", AppCompatDelegate.MODE_NIGHT_YES);


        // The cases match the AppCompatDelegate values: MODE_NIGHT_NO is 1, MODE_NIGHT_YES is 2
        // and MODE_NIGHT_FOLLOW_SYSTEM is -1. Any other stored number falls back to light at
        // position 2.
        switch (current_mode) {
            case 1: {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                premium_position = 2;
                break;
            }
            case 2: {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                premium_position = 3;
                break;
            }
            case -1: {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                premium_position = 1;
                break;
            }
            default: {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                premium_position = 2;

            }
        }

        setContentView(R.layout.activity_dark_mode);

        checkedSystem = findViewById(R.id.checkedSystem);
        checkedLight = findViewById(R.id.checkedLight);
        checkedDark = findViewById(R.id.checkedDark);
        iconClose = findViewById(R.id.iconClose);

        filterS = findViewById(R.id.filterS);
        filterL = findViewById(R.id.filterL);
        filterD = findViewById(R.id.filterD);

        filterS.setOnClickListener(this);
        filterL.setOnClickListener(this);
        filterD.setOnClickListener(this);
        iconClose.setOnClickListener(this);

        Select_one(premium_position);

    }

    /**
     * Only redraws the checkmarks for a position; it neither saves a preference nor switches the
     * theme.
     */
    public void Select_one(int position) {
        premium_position = position;

        // Set all checkmarks to 0
        checkedSystem.setImageResource(0);
        // Clearing all three first leaves exactly one checkmark for positions 1 to 3.
        checkedLight.setImageResource(0);
        checkedDark.setImageResource(0);

        if (premium_position == 1) {
            checkedSystem.setImageResource(R.drawable.ic_check);
        } else if (premium_position == 2) {
            checkedLight.setImageResource(R.drawable.ic_check);
        } else if (premium_position == 3) {
            checkedDark.setImageResource(R.drawable.ic_check);
        }
    }

    public void SelectOne(int position) {
        premium_position = position;

        // Set all checkmarks to 0
        checkedSystem.setImageResource(0);
        checkedLight.setImageResource(0);
        checkedDark.setImageResource(0);


        // Each branch saves the mode before calling switchTheme, so any later onCreate reads the
        // new mode and checks the same row.
        if (premium_position == 1) {
            preference.saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            App.getInstance().switchTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            checkedSystem.setImageResource(R.drawable.ic_check);
        } else if (premium_position == 2) {
            preference.saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_NO);
            App.getInstance().switchTheme(AppCompatDelegate.MODE_NIGHT_NO);
            checkedLight.setImageResource(R.drawable.ic_check);
        } else if (premium_position == 3) {
            preference.saveInt("darkmode", AppCompatDelegate.MODE_NIGHT_YES);
            App.getInstance().switchTheme(AppCompatDelegate.MODE_NIGHT_YES);
            checkedDark.setImageResource(R.drawable.ic_check);
        }
    }

    @Override
    public void onClick(View view) {
        // Each row passes its fixed position, and the close icon just finishes the screen.
        if (view.getId() == R.id.filterS) {
            SelectOne(1);
        } else if (view.getId() == R.id.filterL) {
            SelectOne(2);
        } else if (view.getId() == R.id.filterD) {
            SelectOne(3);
        } else if (view.getId() == R.id.iconClose) {
            finish();
        }
    }
}
