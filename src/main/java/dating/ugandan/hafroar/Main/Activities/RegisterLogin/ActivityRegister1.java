/*
 * Collects the first registration step (gender, a display name, and a birth date typed into
 * separate day, month and year fields) and hands it to ActivityRegister2 as intent extras. On
 * creation it may fetch the current date from a remote API into Constant's shared day, month and
 * year strings, which the age calculation relies on. Three text watchers keep each date field
 * digits-only, move focus forward as fields fill, and rerun validateDate so the inline error row
 * tracks the date as typed. The continue button checks gender, then name, then calls
 * validateDateContinue, which repeats the calendar check, computes the age, enforces 18 to 99 and
 * only then starts the next screen.
 */
package dating.ugandan.hafroar.Main.Activities.RegisterLogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.CrashExceptionHandler;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.Helpers.SharedPreference;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister1 extends AppCompatActivity {

    EditText yearEditText, monthEditText, dayEditText;
    Uri selected_uri = null;
    /**
     * MyGender and genderMeet are set together in the continue handler and always to opposite
     * values; birthday is assigned only once the date has passed every check.
     */
    String MyName = "", age = "", birthday = "", MyGender = "",  genderMeet;
    Libs libs;
    TextView errorTxt;
    LinearLayout errorLL;
    NestedScrollView container;
    private SharedPreference preference;
    private RadioButton rbGuys, rbGirls;
    private EditText ageET, username;
    private RadioGroup rg_gender;
    private Button btnContinue;
    private InputMethodManager inputManager;
    /**
     * Static handle on the live instance, set in onCreate and cleared in onDestroy.
     */
    public static ActivityRegister1 ma;
    int myAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions, and each onCreate
        // installs a fresh one bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
        setContentView(R.layout.activity_register_1);
        libs = new Libs(this);
        ma=this;
        preference = new SharedPreference(this);
        // The server date is requested only when one of the three cached parts is still empty, so
        // once all are filled later creations skip the call.
        if (Constant.yearS.isEmpty()||Constant.monthS.isEmpty()||Constant.dayS.isEmpty())
        {
            JSONObject params = new JSONObject();
            Libs.showLoader(ActivityRegister1.this, false, false);
            // In the callback the loader is dismissed before parsing, so it closes even when the
            // JSON is malformed; the three parts are read from the keys exactly as spelled in the
            // response.
            ApiRequests.callApi(ActivityRegister1.this, "https://www.dating-api.example/usd/v2/apiv4.php", "TrueTime", params, response -> {
                Libs.cancelLoader();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    Constant.dayS=jsonObject.getString("day");
                    Constant.monthS=jsonObject.getString("mnth");
                    Constant.yearS=jsonObject.getString("yeah");
                }catch (JSONException e)
                {
                    // A malformed response leaves the date empty, so the age is reckoned from the
                    // device's date (Library.calculateAgeServer).
                    e.printStackTrace();
                }
            });
        }

        rbGuys=findViewById(R.id.rb_guys);
        rbGirls=findViewById(R.id.rb_girls);
        rg_gender=findViewById(R.id.rg_gender);
        username=findViewById(R.id.username);
        container=findViewById(R.id.container);
         btnContinue=findViewById(R.id.btnContinue);
         ageET = findViewById(R.id.ageET);
        dayEditText =  findViewById(R.id.dayEditText);
        monthEditText =  findViewById(R.id.monthEditText);
        yearEditText =  findViewById(R.id.yearEditText);
        errorLL=findViewById(R.id.errorLL);
        errorTxt=findViewById(R.id.errorTxt);


        final RelativeLayout rootLayout = findViewById(R.id.root_layout);


        dayEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the day reaches two characters focus jumps to the month, but only if the
                // month is empty, so editing the day later does not pull focus away from a filled
                // month.
                if(s.length() == 2 && monthEditText.length() < 1){
                    monthEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString(); // Get the entered text as a string
                boolean isDigit = true;

                // Empty text counts as all digits, so deleting the field still reaches
                // validateDate, which then returns early because a field is empty.
                for (int i = 0; i < inputText.length(); i++) {
                    if (!Character.isDigit(inputText.charAt(i))) {
                        isDigit = false;
                        break;
                    }
                }

                if (!isDigit) {
                    // Text contains non-digits
                    dayEditText.setText(""); // Clear the EditText
                    // Both the view and the Editable are cleared, so a single stray character
                    // wipes the whole field: "1a" leaves the day empty, not "1".
                    s.clear(); // Clear the Editable to prevent further processing
                } else {
                    validateDate();
                }
            }


        });

        monthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same forward move as the day field: two month characters send focus to the year
                // only while the year is still empty.
                if(s.length() == 2 && yearEditText.length() < 1){
                    yearEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString(); // Get the entered text as a string
                boolean isDigit = true;

                for (int i = 0; i < inputText.length(); i++) {
                    if (!Character.isDigit(inputText.charAt(i))) {
                        isDigit = false;
                        break;
                    }
                }

                if (!isDigit) {
                    // Text contains non-digits
                    monthEditText.setText(""); // Clear the EditText
                    s.clear(); // Clear the Editable to prevent further processing
                } else {
                    validateDate();
                }
            }

        });

        yearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A four-digit year completes the date, so instead of moving focus onward the
                // keyboard is hidden and the field gives up focus.
                if(s.length()==4){
                    closeKeyboard();
                    yearEditText.clearFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString(); // Get the entered text as a string
                boolean isDigit = true;

                for (int i = 0; i < inputText.length(); i++) {
                    if (!Character.isDigit(inputText.charAt(i))) {
                        isDigit = false;
                        break;
                    }
                }

                if (!isDigit) {
                    // Text contains non-digits
                    yearEditText.setText(""); // Clear the EditText
                    s.clear(); // Clear the Editable to prevent further processing
                } else {
                    validateDate();

                }
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gender is checked first; -1 means no button in the group is selected, and the
                // handler stops before the name or date is read.
                if (rg_gender.getCheckedRadioButtonId() == -1) {
                    //no radio buttons are checked
                    requestFocus(rg_gender);
                    Toasty.error(ActivityRegister1.this, getString(R.string.fill_gender), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // Choosing the girls button gives gender female and genderMeet male; the guys
                    // button gives the reverse.
                    if(rbGirls.isChecked()){

                        MyGender = "female";
                        genderMeet = "male";
                    }else if(rbGuys.isChecked()){

                        MyGender = "male";
                        genderMeet = "female";

                    }
                }


                MyName=username.getText().toString().trim();
                // Length is counted after trimming, so " Ann " becomes "Ann", three characters,
                // and is rejected.
                if (MyName.length() < 4)  {
                    username.setError("Invalid First name");
                    username.setFocusable(true);
                    requestFocus(username);
                    Toasty.error(ActivityRegister1.this, getString(R.string.characters_required), Toast.LENGTH_SHORT).show();
                    return;
                }else if(MyName.equalsIgnoreCase("support") || MyName.equalsIgnoreCase("hookup")
                        || MyName.equalsIgnoreCase("hookups") || MyName.equalsIgnoreCase("sugarmummy")
                        || MyName.equalsIgnoreCase("sugarmummie") || MyName.equalsIgnoreCase("sugarmummies")
                        || MyName.equalsIgnoreCase("admin") || MyName.equalsIgnoreCase(getString(R.string.app_name))){
                    Toasty.error(ActivityRegister1.this, getString(R.string.username_rejected), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only after gender and name pass does the date check run, and it alone decides
                // whether to navigate.
                validateDateContinue();
            }
        });

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial ACTION_DOWN is examined; raw screen coordinates are compared
                // with the focused EditText's global rectangle, so a tap anywhere outside it hides
                // the keyboard and clears focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View view = getCurrentFocus();
                    if (view instanceof EditText) {
                        Rect outRect = new Rect();
                        view.getGlobalVisibleRect(outRect);
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            view.clearFocus();
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the rest of the view tree still
                // handles it.
                return false;
            }
        });
    }
    /**
     * Runs on continue: reads the three fields, builds the birthday string, refreshes the error
     * row, computes the age and, if everything holds, starts ActivityRegister2 with the collected
     * values.
     */
    private void validateDateContinue() {
        String userDay = dayEditText.getText().toString();
        String userMonth = monthEditText.getText().toString();
        String userYear = yearEditText.getText().toString();

        // Unlike validateDate, this path shows an error for empty fields because the user has
        // pressed continue.
        if (userDay.isEmpty() || userMonth.isEmpty() || userYear.isEmpty()) {
            // Handle the case where any of the required fields are empty.
            errorTxt.setText(getString(R.string.birthday_empty));
            errorLL.setVisibility(View.VISIBLE);
            return;
        }

        // The watchers clear any field that holds a non-digit, so these strings contain digits
        // only.
        int day = Integer.parseInt(userDay);
        int month = Integer.parseInt(userMonth);
        int year = Integer.parseInt(userYear);

        // For "5", "3" and "1990" this is dayMonthZero("5") + "/" + dayMonthZero("3") + "/1990";
        // the year is used as typed, and the same string serves as the age input and the birthday
        // extra.
        String serverDate = Library.dayMonthZero(userDay)+"/" + Library.dayMonthZero(userMonth) + "/" + userYear;

        // Only -1 means valid; the codes 1 and 2 are both rejections.
        boolean isValid = (isDayMonthYearValid(day, month, year) == -1);
        // Refreshes the error row for the calendar check; the age checks below may then overwrite
        // its message.
        isValidTxt(day, month, year);
        int userAge = Library.calculateAgeServer(serverDate);

        // Ages 18 and 99 are both accepted; 17 shows the over_18 message and 100 the over_99
        // message, each stopping navigation.
        if(userAge<18){
            errorTxt.setText(getString(R.string.over_18));
            errorLL.setVisibility(View.VISIBLE);
            return;
        }else if(userAge>99){
            errorTxt.setText(getString(R.string.over_99));
            errorLL.setVisibility(View.VISIBLE);
            return;
        }

        // Navigation needs both an allowed age and a valid calendar date; 31/04/1990 passes the
        // age check but fails here because April has 30 days, leaving isValidTxt's message on
        // screen.
        if (isValid) {
            // The date is valid.
            closeKeyboard();
            // INVISIBLE hides the error row but keeps its space, so the layout does not shift.
            errorLL.setVisibility(View.INVISIBLE);
            birthday = serverDate;

            Intent intent = new Intent(ActivityRegister1.this, ActivityRegister2.class);
            intent.putExtra("age", String.valueOf(userAge));
            intent.putExtra("birthday", birthday);
            intent.putExtra("username", MyName);
            intent.putExtra("gender", MyGender);
            intent.putExtra("genderMeet", genderMeet);

            startActivity(intent);
        }
    }


    /**
     * Applies the same rules as isDayMonthYearValid but reports through the error row: the row is
     * hidden first, range failures show a message and return at once, and month-length failures
     * clear a flag so the row is hidden again only when every check passes.
     */
    private void isValidTxt(int day, int month, int year) {
        errorLL.setVisibility(View.INVISIBLE);

        // Check day and month ranges
        if (day < 1 || day > 31) {
            errorTxt.setText(getString(R.string.valid_day));
            errorLL.setVisibility(View.VISIBLE);
            return;
        }

        if (month < 1 || month > 12) {
            errorTxt.setText(getString(R.string.valid_month));
            errorLL.setVisibility(View.VISIBLE);
            return;
        }

        boolean valid = true;

        // February: at most 29 days, and 29 only in leap years.
        if (month == 2) {
            if (day > 29) {
                errorTxt.setText(getString(R.string.valid_day));
                errorLL.setVisibility(View.VISIBLE);
                valid = false;
            } else if (day == 29) {
                // Leap-year rule: 29/02/1996 and 29/02/2000 are accepted, while 29/02/1900 is
                // rejected because 1900 divides by 100 but not by 400.
                if (year % 4 != 0 || (year % 100 == 0 && year % 400 != 0)) {
                    // Not a leap year, so disallow 29 for February.
                    errorTxt.setText(getString(R.string.valid_day));
                    errorLL.setVisibility(View.VISIBLE);
                    valid = false;
                }
            }
        }

        // April, June, September, and November: Must not exceed 30 days.
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            if (day > 30) {
                errorTxt.setText(getString(R.string.valid_day));
                errorLL.setVisibility(View.VISIBLE);
                valid = false;
            }
        } else {
            // All other months can't have more than 31 days.
            if (day > 31) {
                errorTxt.setText(getString(R.string.valid_day));
                errorLL.setVisibility(View.VISIBLE);
                valid = false;
            }
        }

        // If all checks pass, hide the error.
        if (valid) {
            errorLL.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Returns 1 for a day outside 1 to 31 or too many days for the month, 2 for a month outside 1
     * to 12, and -1 when valid; for example 31/06 gives 1 and 15/13 gives 2.
     */
    private int isDayMonthYearValid(int day, int month, int year) {
        if (day < 1 || day > 31) {
            return 1; // Invalid, day is outside the valid range
        }

        if (month < 1 || month > 12) {
            return 2; // Invalid, month is outside the valid range
        }

        boolean isValid = true;

        // February: at most 29 days, and 29 only in leap years.
        if (month == 2) {
            if (day > 29) {
                isValid = false; // Invalid, exceeds the maximum days for February
            } else if (day == 29) {
                if (year % 4 != 0 || (year % 100 == 0 && year % 400 != 0)) {
                    isValid = false; // Invalid, not a leap year for February 29
                }
            }
        }

        // April, June, September, and November: Must not exceed 30 days.
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            if (day > 30) {
                isValid = false; // Invalid, exceeds the maximum days for those months
            }
        } else {
            // All other months can't have more than 31 days.
            if (day > 31) {
                isValid = false; // Invalid, exceeds the maximum days for all other months
            }
        }
        return isValid ? -1 : 1;
    }

    /**
     * Live check run by the watchers: silent until all three fields hold text, then updates only
     * the error row.
     */
    private void validateDate() {
        try {
            String userDay = dayEditText.getText().toString();
            String userMonth = monthEditText.getText().toString();
            String userYear = yearEditText.getText().toString();

            if (userDay.isEmpty() || userMonth.isEmpty() || userYear.isEmpty()) {
                // Nothing to validate until all fields are filled.
                return;
            }

            // If a value does not parse, the catch calls isValidTxt(0, 0, 0), whose day-range
            // check fails first and shows the valid_day message.
            int day = Integer.parseInt(userDay);
            int month = Integer.parseInt(userMonth);
            int year = Integer.parseInt(userYear);

            isValidTxt(day, month, year);
        } catch (NumberFormatException e) {
            // Handle the case where the user input is not a valid number.
            isValidTxt(0, 0, 0);
        }
    }

    private void requestFocus(View view) {
    try {
        // Tells the view's direct parent that this view wants focus; any exception is rethrown
        // wrapped in a RuntimeException.
        view.getParent().requestChildFocus(view, view);
    } catch (Exception e) {

        throw new RuntimeException(e);
    }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard clears the static handle only if it still points here, so a newer instance
        // that replaced it keeps its reference.
        if (ma == this) ma = null;
    }

    private void closeKeyboard() {
        // The manager is fetched on every call; with HIDE_NOT_ALWAYS a keyboard the user
        // explicitly forced open stays visible, and nothing happens when no view has focus.
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
