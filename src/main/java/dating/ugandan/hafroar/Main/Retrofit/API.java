package dating.ugandan.hafroar.Main.Retrofit;

import android.app.Activity;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import dating.ugandan.hafroar.BuildConfig;

/** Request encoding of ApiRequests.callApir and callClientm: base64 body plus the app's keys. */
public class API {

    public static String toBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Identifies the app build sending the request. */
    public static JSONObject keys(Activity activity) throws JSONException {
        JSONObject keys = new JSONObject();
        keys.put("appId", BuildConfig.APPLICATION_ID);
        keys.put("package", activity != null ? activity.getPackageName() : BuildConfig.APPLICATION_ID);
        keys.put("versionCode", BuildConfig.VERSION_CODE);
        keys.put("versionName", BuildConfig.VERSION_NAME);
        return keys;
    }

    /** A new object with the keys of both; on a clash the second wins. */
    public static JSONObject merge(JSONObject first, JSONObject second) throws JSONException {
        JSONObject merged = new JSONObject();
        for (JSONObject source : new JSONObject[]{first, second}) {
            if (source == null) continue;
            Iterator<String> it = source.keys();
            while (it.hasNext()) {
                String key = it.next();
                merged.put(key, source.get(key));
            }
        }
        return merged;
    }
}
