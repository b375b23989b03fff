/*
 * Asks for the device's location when Continue is pressed, and stores it once the reading is
 * reverse-geocoded. While the located flag is false, Continue goes through three steps in turn:
 * GPS must be on, then fine-location permission must be granted, then getLocation runs.
 * getLocation reads the fused provider's last known location and hands it to goNext. goNext turns
 * it into an address, writes that address's coordinates into App and Library, and sets located, so
 * the next Continue press moves to MainActivity through goNextMain. A granted permission result
 * re-enters getLocation directly.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import dating.ugandan.hafroar.Main.Helpers.Constant;
import dating.ugandan.hafroar.Main.Helpers.GpsUtils;
import dating.ugandan.hafroar.Main.Helpers.Library;
import dating.ugandan.hafroar.Main.MyApp.App;
import dating.ugandan.hafroar.MainActivity;
import dating.ugandan.hafroar.R;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EnableLocation1 extends AppCompatActivity implements LocationListener {
    private CardView btnContinue;
    private ProgressBar progLoc;
    private TextView statusTv, locTitle, locDesc;
    private LinearLayout locatedFL;
    /**
     * Set to true only by goNext after a successful geocode, and it decides whether Continue
     * leaves the screen or runs the lookup again.
     */
    private boolean located = false;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * this screen's own permission request is handled there.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 44;
    LocationManager locationManager;

    FusedLocationProviderClient fusedLocationProviderClient;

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

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once located, Continue only leaves, and none of the GPS or permission checks run
                // again.
                if (located) {
                    Constant.fromEnableLocs = true;
                    goNextMain();
                } else {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // GPS off is handled first; the permission check and the lookup wait for a
                    // later press after GpsUtils is asked to turn it on.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        new GpsUtils(EnableLocation1.this).turnGPSOn(null);
                    } else {
                        // Only fine location is checked here, while getLocation accepts fine or
                        // coarse, so with coarse alone this branch still asks for fine permission.
                        if (ActivityCompat.checkSelfPermission(EnableLocation1.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            getLocation();
                        } else {
                            requestLocationPermission();
                        }
                    }
                }
            }
        });

    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }


    @SuppressLint("MissingPermission")
    private void getLocation() {
        // The guard is needed because onProviderEnabled and onRequestPermissionsResult also call
        // this method; the lookup goes ahead if either fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
            return;
        }

        // The status text is swapped for the spinner, and each branch of goNext that returns
        // normally swaps them back.
        statusTv.setVisibility(View.GONE);
        progLoc.setVisibility(View.VISIBLE);
        // getLastLocation returns a cached location without starting new updates; the listener
        // runs on the main thread, so goNext's geocoding and view updates happen there too.
        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // getLastLocation can complete with a null Location when no fix is cached, or fail
                // when location services are unavailable. goNext treats null as "not located".
                Location location = task.isSuccessful() ? task.getResult() : null;
                goNext(location);
            }
        });
    }


    /**
     * Takes a location from either getLastLocation or onLocationChanged, and shows the not-located
     * state when it is null.
     */
    public void goNext(Location location) {
        if (location != null) {
            locDesc.setText(location.toString());
        }
        if (location != null) {
            Toasty.info(EnableLocation1.this, "1").show();
            Geocoder geocoder = new Geocoder(EnableLocation1.this, Locale.getDefault());
            List<Address> list = null;
            try {
                // Asks for at most one address and keeps only index 0; the stored coordinates come
                // from that address rather than directly from the location reading.
                list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list == null || list.isEmpty()) {
                    throw new IOException("No address for " + location);
                }
                double lat = list.get(0).getLatitude();
                double lng = list.get(0).getLongitude();
                locTitle.setText(getString(R.string.successful));
                locDesc.setText(getString(R.string.loc_access_successful));
                // The same lat and lng strings go to App and to Library, so both stores hold equal
                // values after a successful lookup.
                App.getInstance().setLat(String.valueOf(lat));
                App.getInstance().setLng(String.valueOf(lng));
                App.getInstance().saveData();
                App.getInstance().readData();
                Library.update(EnableLocation1.this, "lat", String.valueOf(lat));
                Library.update(EnableLocation1.this, "lng", String.valueOf(lng));
                // updateCity receives coordinates, not a name, for both the city and the state
                // keys.
                Library.updateCity(EnableLocation1.this, "city", String.valueOf(lat), String.valueOf(lng));
                Library.updateCity(EnableLocation1.this, "state", String.valueOf(lat), String.valueOf(lng));
                statusTv.setText(getString(R.string.go_back));
                // located is set only after the geocode succeeds. On IOException, or when no address
                // is found, it stays false, so the next Continue tries the whole sequence again.
                located = true;
                statusTv.setVisibility(View.VISIBLE);
                progLoc.setVisibility(View.GONE);
            } catch (IOException e) {
                // Restores the status text in place of the spinner, with nothing stored.
                statusTv.setVisibility(View.VISIBLE);
                progLoc.setVisibility(View.GONE);
            }
        } else {
            Toasty.info(EnableLocation1.this, "2").show();
            statusTv.setVisibility(View.VISIBLE);
            progLoc.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                // A denial re-issues the request while the system still shows the prompt. After
                // "never ask again" it would deny at once, so the request is not repeated.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocationPermission();
                }
                Toasty.info(EnableLocation1.this, "Location permission denied").show();
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Shares goNext with the last-known-location path, so a pushed location is handled the
        // same way.
        goNext(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // Re-runs the lookup when a provider turns on; getLocation's own permission check still
        // applies.
        getLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void goNextMain() {
        Intent intent = new Intent(EnableLocation1.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task,
        // removing this screen and anything beneath it from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
        Constant.fromEnableLocs = true;
    }
}
