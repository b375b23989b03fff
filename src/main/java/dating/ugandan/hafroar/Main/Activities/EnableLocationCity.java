/*
 * Registers for network-provider location updates as soon as the screen opens, and turns each
 * reading into stored coordinates plus a city and state. onLocationChanged saves the coordinates
 * to App and Library and starts GeocodingTask. That task fetches a reverse-geocoding JSON reply
 * off the main thread and picks a place name from it in onPostExecute. When the reply is null or
 * lacks an address object, getTxtLoc asks the app's API for the city using the saved coordinates
 * instead. The located flag decides whether Continue closes the screen or retries GPS, permission
 * and registration.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EnableLocationCity extends AppCompatActivity implements LocationListener {
    private CardView btnContinue;
    private ProgressBar progLoc;
    private TextView statusTv, locTitle, locDesc;
    private LinearLayout locatedFL;
    /**
     * Set by onLocationChanged, by onPostExecute after parsing an address, and by getTxtLoc's
     * reply; once it is true, Continue just finishes.
     */
    private boolean located = false;
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_location);

        btnContinue = findViewById(R.id.btnContinue);
        locTitle = findViewById(R.id.locTitle);
        locDesc = findViewById(R.id.locDesc);
        progLoc = findViewById(R.id.progLoc);
        statusTv = findViewById(R.id.statusTv);

        locatedFL = findViewById(R.id.locatedFL);
        locatedFL.setVisibility(View.VISIBLE);


        // Assigned before getLocation so onDestroy always has a manager to unregister from, even
        // if registration throws.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Check whether GPS tracking is enabled
        locationEnabled();
        // Registration is tried at once, even without permission; getLocation catches the
        // SecurityException, so a screen opened without permission waits for a later Continue
        // press.
        getLocation();

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (located) {
                    goNextMain();
                } else {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // GPS being off only shows the settings dialog; the lookup itself uses the
                    // network provider, but this check still stops Continue from reaching it.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Toasty.info(EnableLocationCity.this, "GPS Disabled!").show();
                        locationEnabled();
                    } else {
                        // Permission counts as missing only when both fine and coarse are denied;
                        // either one lets getLocation register.
                        if (ContextCompat.checkSelfPermission(EnableLocationCity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                &&
                                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            Toasty.info(EnableLocationCity.this, "Location permissions denied!").show();
                            requestLocationPermission();
                        } else {
                            // The spinner is shown before registering, and onLocationChanged or a
                            // geocoding result hides it again.
                            statusTv.setVisibility(View.GONE);
                            progLoc.setVisibility(View.VISIBLE);
                            getLocation();
                        }
                    }
                }
            }
        });

    }


    private void locationEnabled() {
        LocationManager lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Defaults to false, so an exception from isProviderEnabled shows the dialog as if GPS
        // were off.
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!gps_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // Tapping outside does not close it; Enable opens the system location settings, Cancel
            // only closes the dialog, and neither checks GPS again afterwards.
            dialog.setTitle("Enable GPS Service")
                    .setMessage("We need your GPS location to show Near Places around you.")
                    .setCancelable(false)
                    .setPositiveButton("Enable",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            }
                    )
                    .setNegativeButton("Cancel", null).show();
        }
    }

    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // 500 ms and 5 m are the minimum time and distance between updates, so readings keep
            // arriving as the device moves, each running onLocationChanged, until onDestroy
            // unregisters.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The updates that getLocation registers end with the screen, so they no longer hold it or
     * send fixes after it closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each reading, not only the first, overwrites the saved coordinates and starts a new
        // GeocodingTask.
        try {
            if (location != null) {
                App.getInstance().setLat(String.valueOf(location.getLatitude()));
                App.getInstance().setLng(String.valueOf(location.getLongitude()));
                App.getInstance().saveData();
                App.getInstance().readData();
                Library.update(this, "lat", String.valueOf(location.getLatitude()));
                Library.update(this, "lng", String.valueOf(location.getLongitude()));

                GeocodingTask task = new GeocodingTask();
                // Passing through String.valueOf and parseDouble gives back the same double
                // values, which arrive in doInBackground as params[0] and params[1].
                task.execute(Double.parseDouble(String.valueOf(location.getLatitude())), Double.parseDouble(String.valueOf(location.getLongitude())));
            }
            // The success state is set here before the geocoding reply arrives, and onPostExecute
            // or getTxtLoc set it again when they finish.
            statusTv.setText(getString(R.string.go_back));
            locTitle.setText(getString(R.string.successful));
            located = true;
            statusTv.setVisibility(View.VISIBLE);
            progLoc.setVisibility(View.GONE);
        } catch (Exception e) {
            // An exception from App, Library or the task start puts its message in the description
            // instead of finishing the success state.
            locDesc.setText(e.getMessage().toString());
        }
    }

    private class GeocodingTask extends AsyncTask<Double, Void, String> {

        /**
         * The two %f placeholders take latitude then longitude, each with six decimals by default,
         * so 0.5 is written as 0.500000.
         */
        private static final String NOMINATIM_API_URL = "https://nominatim.openstreetmap.org/reverse?format=json&lat=%f&lon=%f";

        @Override
        protected String doInBackground(Double... params) {
            double latitude = params[0];
            double longitude = params[1];

            try {
                // The formatted URL is passed through App.serverUrl before it is opened.
                URL url = new URL(App.serverUrl(String.format(NOMINATIM_API_URL, latitude, longitude)));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                urlConnection.disconnect();
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject addressObject = jsonObject.optJSONObject("address");
                    if (addressObject != null) {
                        // Village is preferred and city is used only when village is empty; state
                        // is read on its own, apart from both.
                        String locality = addressObject.optString("village", "");
                        String city = addressObject.optString("city", "");
                        String adminArea = addressObject.optString("state", "");

                        // The words are removed in this order, so Sub-Location goes before
                        // Location: "Kira Sub-Location" becomes "Kira " rather than "Kira Sub-",
                        // and the surrounding spaces stay.
                        String[] words = {"Ward", "Sub-Location", "Location"};
                        if (!(locality == null || locality.isEmpty())) {
                            for (int i = 0; i < 3; i++) {
                                locality = locality.replace(words[i], "");
                            }
                            Library.update(EnableLocationCity.this, "city", locality);
                            App.getInstance().setCity(locality);
                        } else {
                            for (int i = 0; i < 3; i++) {
                                city = city.replace(words[i], "");
                            }
                            // The city is checked after the words are removed, so a name made only
                            // of those words is not stored, while village is checked before
                            // removal.
                            if (!(city == null || city.isEmpty())) {
                                Library.update(EnableLocationCity.this, "city", city);
                                App.getInstance().setCity(city);
                            }
                        }

                        if (!(adminArea == null || adminArea.isEmpty())) {
                            for (int i = 0; i < 3; i++) {
                                adminArea = adminArea.replace(words[i], "");
                            }
                            Library.update(EnableLocationCity.this, "state", adminArea);
                            App.getInstance().setState(adminArea);
                        }
                        // App is saved once, after both city and state are set, and then read
                        // back.
                        App.getInstance().saveData();
                        App.getInstance().readData();

                        statusTv.setText(getString(R.string.go_back));
                        locTitle.setText(getString(R.string.successful));
                        located = true;
                        statusTv.setVisibility(View.VISIBLE);
                        progLoc.setVisibility(View.GONE);
                    } else {
                        getTxtLoc();
                    }
                } else {
                    getTxtLoc();
                }
            } catch (JSONException e) {
                // A malformed reply is only printed; it does not fall back to getTxtLoc.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback for a null reply or one without an address; it sends the coordinates saved in App,
     * so it depends on onLocationChanged having stored them first.
     */
    public void getTxtLoc() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("lat", App.getInstance().getLat());
            jsonBody.put("lng", App.getInstance().getLng());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is read as a JSON object with a city field, and only the city is stored here,
        // not the state.
        ApiRequests.callApi(this, "https://www.datingapp.example/api//cities/indexug.php", "getCity", jsonBody, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                statusTv.setText(getString(R.string.go_back));
                locTitle.setText(getString(R.string.successful));
                located = true;
                statusTv.setVisibility(View.VISIBLE);
                progLoc.setVisibility(View.GONE);
                Library.update(this, "city", obj.getString("city"));
                App.getInstance().setCity(obj.getString("city"));
                App.getInstance().saveData();
                App.getInstance().readData();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
    }

    public void goNextMain() {
        // Only closes this screen, returning to whatever started it.
        finish();
    }
}
