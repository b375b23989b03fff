/*
 * Gets a location fix for the user and then leads on to MainActivity. onCreate checks that GPS is
 * on and offers the location settings if it is not. It also registers this activity for
 * network-provider updates. onLocationChanged stores the coordinates in App and through
 * Library.update, starts a GeocodingTask to look up the place name, and marks the screen as
 * located. The continue button then moves on, prompts for GPS or permissions, or requests updates
 * again, with the located flag as the state it shares with the listener.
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

import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EnableLocation extends AppCompatActivity implements LocationListener {
    private CardView btnContinue;
    private TextView locTitle, locDesc, statusTv;
    private ProgressBar progLoc;
    private LinearLayout locatedFL;
    LocationManager locationManager;

    /**
     * Set only in onLocationChanged; the continue button goes on to MainActivity only once this is
     * true.
     */
    private boolean located = false;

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

        // Initialize location services
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both calls run at every start. The GPS prompt appears only when GPS is off. If
        // permission is missing, the update request throws a SecurityException, which getLocation
        // catches.
        locationEnabled();
        getLocation();

        // Click listener for the button
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Continue after location has been enabled
                if (located) {
                    // Go to main activity
                    Constant.fromEnableLocs = true;
                    goNextMain();
                    return;
                    // GPS is off
                } else if (!((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Toasty.info(EnableLocation.this, "GPS Disabled!").show();
                    locationEnabled();
                    return;
                    // Request location permissions
                } else if (ContextCompat.checkSelfPermission(EnableLocation.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toasty.info(EnableLocation.this, "Location permissions denied!").show();
                    requestLocationPermission();
                    return;
                }
                // Hide text and show ProgressBar
                statusTv.setVisibility(View.GONE);
                progLoc.setVisibility(View.VISIBLE);

                // Fetch location
                getLocation();
            }
        });
    }

    // Check location services
    private void locationEnabled() {
        LocationManager lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;

        try {
            // The check is wrapped, so an exception counts as GPS off and still shows the prompt.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The dialog cannot be dismissed by tapping outside. Cancel closes it with no change, and
        // Enable opens the system location settings.
        if (!gps_enabled) {
            // notify user
            new AlertDialog.Builder(this)
                    .setTitle("Enable GPS Service")
                    .setMessage("We need your GPS location to show Near Places around you.")
                    .setCancelable(false)
                    .setPositiveButton("Enable",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            }
                    )
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    // Fetch location
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Updates come from the network provider, at most every 500 ms and after at least 5 m
            // of movement. Without location permission, the SecurityException is caught and
            // nothing is registered.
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
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location != null) {
                // Save location to prefs
                App.getInstance().setLat(String.valueOf(location.getLatitude()));
                App.getInstance().setLng(String.valueOf(location.getLongitude()));
                App.getInstance().saveData();
                App.getInstance().readData();

                Library.update(this, "lat", String.valueOf(location.getLatitude()));
                Library.update(this, "lng", String.valueOf(location.getLongitude()));

                // Perform reverse geocoding using OpenStreetMap Nominatim API
                new GeocodingTask().execute(Double.parseDouble(String.valueOf(location.getLatitude())),
                        Double.parseDouble(String.valueOf(location.getLongitude())));
            }

            // Change text
            statusTv.setText(getString(R.string.go_back));
            locTitle.setText(getString(R.string.successful));

            // Save status
            located = true;

            // Enable text and disable ProgressBar
            statusTv.setVisibility(View.VISIBLE);
            progLoc.setVisibility(View.GONE);

        } catch (Exception e) {
            // On any failure here, the exception message replaces the description text.
            locDesc.setText(e.getMessage().toString());
        }
    }

    /**
     * Reverse-geocodes one coordinate pair. The network read runs on a background thread. The
     * reply is parsed on the main thread, where the place names are stored with Library.update.
     */
    private class GeocodingTask extends AsyncTask<Double, Void, String> {

        private static final String NOMINATIM_API_URL = "https://nominatim.openstreetmap.org/reverse?format=json&lat=%f&lon=%f";

        @Override
        protected String doInBackground(Double... params) {
            double latitude = params[0];
            double longitude = params[1];

            try {
                // Locale.US keeps a dot as the decimal separator in the query
                URL url = new URL(App.serverUrl(String.format(Locale.US, NOMINATIM_API_URL, latitude, longitude)));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                connection.disconnect();

                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException returns null, and onPostExecute then does nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            if (jsonResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);

                    // A reply without an "address" object changes nothing.
                    JSONObject address = jsonObject.optJSONObject("address");
                    if (address != null) {
                        String village = address.optString("village", "");
                        String city = address.optString("city", "");
                        String state = address.optString("state", "");

                        // The village takes precedence over the city; with neither, the stored
                        // city stays as it was. The state is updated on its own, whatever happens
                        // to the city.
                        if (village != null && !village.isEmpty()) {
                            Library.update(EnableLocation.this, "city", village);
                        } else if (city != null && !city.isEmpty()) {
                            Library.update(EnableLocation.this, "city", city);
                        }

                        if (state != null && !state.isEmpty()) {
                            Library.update(EnableLocation.this, "state", state);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Permissions request
    private void requestLocationPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // 101 is the request code. A grant does not trigger anything by itself; the next tap on
        // continue finds the permission and requests updates.
        ActivityCompat.requestPermissions(this, permissions, 101);
    }


    // Go next
    public void goNextMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // These flags clear the existing task, so MainActivity starts in a fresh one and back does
        // not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
        Constant.fromEnableLocs = true;
    }

}
