/*
 * Encodes text as UTF-8 bytes in base64 on a single line, without line breaks.
 */
package dating.ugandan.hafroar.Main.Retrofit;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Request encoding of ApiRequests.callClient. */
public class APII {

    public static String toBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
