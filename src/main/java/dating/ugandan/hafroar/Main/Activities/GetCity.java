/*
 * Each edit in the city field schedules a delayed geocoder lookup, and its first match fills the
 * preview and the static fields that Save reads. The lookup runs on a background executor and
 * passes its result back through runOnUiThread, so the views and fields are written only on the
 * main thread. Save copies each non-empty field into App and Library, then saves App and reads it
 * back.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;

/**
 * Manual city entry: typed text is forward-geocoded, the first match is previewed with its flag
 * and address line, and Save copies it into App and Library.
 */
public class GetCity extends AppCompatActivity {
    // Variables
    private ImageView imgBack, flag;
    private EditText myCityET;
    private TextView save, tv;
    private boolean keyboardShown = false;
    public static GetCity ma;
    /**
     * Static, so they hold the last match across instances of this screen until a new match
     * replaces them.
     */
    private static String lat = "", lng = "", code = "", ctry = "", city = "", admin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_city);

        // Back Button
        imgBack = findViewById(R.id.imgBack);

        myCityET = findViewById(R.id.myCityET);
        tv = findViewById(R.id.tv);

        flag = findViewById(R.id.flag);
        save = findViewById(R.id.save);

        // Called after the field is found, so focus can be placed on it.
        showKeyboard(myCityET);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        save.setOnClickListener(v -> {
            // Empty fields were never filled by a match, and null ones are parts the match lacks.
            // Both are skipped, leaving the stored value unchanged.
            if (city != null && !city.isEmpty()) {
                App.getInstance().setCity(city);
                Library.update(GetCity.this, "city",  city);
            }

            if (ctry != null && !ctry.isEmpty()) {
                App.getInstance().setCountry(ctry);
                Library.update(GetCity.this, "country", ctry);
            }

            if (admin != null && !admin.isEmpty()) {
                App.getInstance().setState(admin);
                Library.update(GetCity.this, "state", admin);
            }

            // lat and lng are built by appending an empty string to a double, so they are never
            // null and only the empty check is needed.
            if (!lat.isEmpty()) {
                App.getInstance().setLat(lat);
                Library.update(GetCity.this, "lat", lat);
            }

            if (!lng.isEmpty()) {
                App.getInstance().setLng(lng);
                Library.update(GetCity.this, "lng",  lng);
            }

            // These run even when nothing was matched; in that case they are the only steps Save
            // takes before the toast.
            App.getInstance().saveData();
            App.getInstance().readData();

            Toasty.success(GetCity.this, "Saved").show();
        });

        // Add TextWatchers
        myCityET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Clearing the field schedules nothing, so the last preview and fields stay as
                // they were.
                if (editable.length() > 0) {
                    // Every edit posts its own 800 ms runnable and none is cancelled; each reads
                    // editable when it fires, so three quick keystrokes can run three lookups of
                    // the same final text.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String addr = editable + "";
                            if (addr == null || addr.equals("")) {
                                return;
                            }
                            // The lookup blocks on the network, so it runs off the main thread,
                            // one at a time in the order queued; the match is shown on the main thread.
                            AsyncTask.execute(() -> {
                                Geocoder coder = new Geocoder(GetCity.this);
                                List<Address> found = null;
                                try {
                                    found = coder.getFromLocationName(addr, 1);
                                    Library.log("getFromLocationName", found.toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Copied into a new variable because found is reassigned, and a
                                // lambda may only capture an effectively final local.
                                List<Address> address = found;

                                runOnUiThread(() -> {
                                    try {
                                        if (address != null && address.size() > 0) {
                                            Address location = address.get(0);
                                            // The flag URL is built from the lower-cased country
                                            // code; a null country code throws here, before any
                                            // field is set.
                                            String flagH = "https://www.datingapp.example/api/flags-medium/" + location.getCountryCode().toLowerCase() + ".png";
                                            Glide.with(GetCity.this).load(flagH).into(flag);
                                            tv.setText(location.getAddressLine(0));
                                            // getLocality, getCountryName and getAdminArea may
                                            // return null, and Save's null checks skip those
                                            // fields.
                                            city = location.getLocality();
                                            code = location.getCountryCode();
                                            ctry = location.getCountryName();
                                            admin = location.getAdminArea(); // State
                                            lng = location.getLongitude() + "";
                                            lat = location.getLatitude() + "";
                                        }
                                    } catch (Exception e) {

                                    }
                                });
                            });
                        }
                    }, 800);
                }
            }
        });
    }

    public void showKeyboard(EditText v) {
        // Records that the keyboard was requested, which hideKeyboard checks before toggling.
        keyboardShown = true;
        v.requestFocus();
        // ALWAYS_VISIBLE asks the window to show the keyboard, and the toggle is posted to the
        // field 100 ms later as a second request.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }, 100);
    }

    public void hideKeyboard() {
        // Does nothing unless showKeyboard has run at least once.
        if (keyboardShown) {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
