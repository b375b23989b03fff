/*
 * Reads the whole picked image into memory, wraps it in a hand-built multipart body, POSTs it with
 * a fixed length and takes the stored URL from the JSON reply. The constructor runs upload on a
 * new thread and hands progress, the URL or any exception to the listener through a main-looper
 * handler. FilesListUploader calls the static upload directly, once per file, and passes no
 * progress listener.
 */
package dating.ugandan.hafroar.Main.Helpers.uploader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import dating.ugandan.hafroar.Main.Helpers.Libs;
import dating.ugandan.hafroar.Main.MyApp.App;

/**
 * Uploads one picked image to the backend (multipart POST, part "file", optional "email") on a
 * background thread; the stored file's URL, the progress or the failure reach the listener on the
 * main thread. The upload starts in the constructor.
 */
public class FilesUploader {

    public static final String UPLOAD_URL = "https://api.example/usd/v2/upload.php";

    public interface OnImageUploadListener {
        void OnProgress(int progress);
        void OnImageUploaded(String url);
        void OnError();
    }

    interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * showProgress shows libs' progress loader; the caller dismisses it from its listener.
     * folder is where the file belongs ("Images"), name and ext make its file name.
     */
    public FilesUploader(boolean showProgress, Libs libs, Uri uri, String folder, String name, String ext,
                         OnImageUploadListener listener) {
        if (showProgress && libs != null) {
            libs.showProgress();
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Progress and the result go through the same handler, so all OnProgress calls run
                // on the main thread before OnImageUploaded.
                String url = upload(uri, name + "." + ext, percent -> main.post(() -> listener.OnProgress(percent)));
                main.post(() -> listener.OnImageUploaded(url));
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure ends here: an unreadable Uri, a network error, a non-200 status,
                // bad JSON or a refused reply. OnError carries no detail.
                main.post(listener::OnError);
            }
        }).start();
    }

    /** Sends the file and returns the URL the server stored it under. Runs on the calling thread. */
    static String upload(Uri uri, String fileName, ProgressListener progress) throws Exception {
        byte[] data;
        try (InputStream in = App.getInstance().getContentResolver().openInputStream(uri)) {
            // openInputStream may return null rather than throw, so null is turned into an
            // IOException to reach the same error path.
            if (in == null) throw new IOException("Cannot read " + uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
            data = bytes.toByteArray();
        }

        // The same boundary string opens each part, goes in the Content-Type header and closes the
        // body, so all three must match.
        String boundary = "----hafroar" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        String email = App.getInstance().getEmail();
        // The email part is added only when an email is known, and it always precedes the file
        // part.
        if (!email.isEmpty()) {
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"email\"\r\n\r\n")
                    .append(email).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n")
                .append("Content-Type: image/jpeg\r\n\r\n");
        // Head and tail are encoded before connecting because their byte lengths are needed for
        // the fixed-length mode below.
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(App.serverUrl(UPLOAD_URL)).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must equal the bytes written. For example, a 200-byte head, a
            // 20000-byte image and a 40-byte tail give 20240.
            connection.setFixedLengthStreamingMode(headBytes.length + data.length + tailBytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(headBytes);
                int last = -1;
                for (int off = 0; off < data.length; off += 8192) {
                    out.write(data, off, Math.min(8192, data.length - off));
                    // This is the share of the image sent so far; the 100L keeps the
                    // multiplication in long for large files. For 20000 bytes, the chunks end at
                    // 8192, 16384 and 20000, giving 40, 81 and 100. An empty file skips the loop,
                    // so there is no division by zero.
                    int percent = (int) ((off + Math.min(8192, data.length - off)) * 100L / data.length);
                    // On files larger than about 800 KB, several 8 KB chunks can round to the same
                    // percent, so repeats are not reported.
                    if (progress != null && percent != last) {
                        progress.onProgress(percent);
                        last = percent;
                    }
                }
                out.write(tailBytes);
            }
            // The status is checked before the body is read, so an error reply never reaches the
            // JSON parsing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Upload failed: HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) reply.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(reply.toByteArray(), StandardCharsets.UTF_8));
            // optString turns a numeric 1 into "1", so either form counts as success. An empty or
            // missing url is refused as well.
            if (!"1".equals(json.optString("success")) || json.optString("url").isEmpty()) {
                throw new IOException("Upload refused: " + json);
            }
            return json.getString("url");
        } finally {
            // Runs on success and on every exception after the connection was opened.
            connection.disconnect();
        }
    }
}
