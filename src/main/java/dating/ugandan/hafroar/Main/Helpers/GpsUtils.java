/*
 * Checks whether the GPS provider is on and either reports that to the listener or opens the
 * system location settings for the user. The LocationManager is looked up once in the constructor
 * and reused by every check.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Asks the user to turn the GPS on: when it is off, the system location settings open.
 */
public class GpsUtils {

    public interface OnGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }

    private final Activity activity;
    private final LocationManager locationManager;

    public GpsUtils(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * When GPS is off the listener is not called at all, not even with false, so the caller must
     * check again later to learn whether the user turned it on.
     */
    public void turnGPSOn(OnGpsListener listener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (listener != null) {
                listener.gpsStatus(true);
            }
        } else {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
