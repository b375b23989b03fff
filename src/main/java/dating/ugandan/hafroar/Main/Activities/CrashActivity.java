/*
 * Shown after a crash. It reads the error map passed in the starting intent under "ErrorMessage"
 * and sends a "reportcrash" request. The request carries device details and the map's
 * "cause_of_error" entry. A button starts SplashActivity again. The report goes out once per
 * creation of the screen, with no reply handler.
 */
package dating.ugandan.hafroar.Main.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dating.ugandan.hafroar.Main.Retrofit.ApiRequests;
import dating.ugandan.hafroar.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashActivity extends AppCompatActivity {

    Activity act;
    /**
     * The field is static, so the last received map outlives this screen instance; onCreate
     * replaces it from the intent each time.
     */
    private static HashMap<String, String> errorMap = new HashMap<>();
    Button btnRestartApp;
    TextView txtErrorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crash);
        act = this;

        // Initialize Intents
        Intent gIntent = getIntent();

        errorMap = (HashMap<String, String>) gIntent.getSerializableExtra("ErrorMessage");

        // Initialize views
        btnRestartApp = findViewById(R.id.btnRestartApp);
        txtErrorInfo = findViewById(R.id.txtErrorInfo);

        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("version", Build.VERSION.RELEASE);
            // The SDK level and the app version are sent as strings, not as numbers.
            json.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            json.put("appname", getString(R.string.app_name));
            json.put("appversion", String.valueOf(35));
            json.put("exception", errorMap.get("cause_of_error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.callApi(this, "https://www.dating-api.example/app/usd/v2/apiv4.php", "reportcrash", json, null);

        // Setup View onClicks
        btnRestartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only starts the splash screen; no finish call follows, so this screen stays
                // in the back stack.
                Intent intent = new Intent(act, SplashActivity.class);
                startActivity(intent);
            }
        });
    }

}
