package dating.ugandan.hafroar.Main.Helpers.uploader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dating.ugandan.hafroar.Main.Helpers.Libs;

/**
 * Uploads several picked images one after another on a background thread (same request as
 * FilesUploader). OnFinish gets one map per file, in order: "thumbnail" = stored URL, "type" = the
 * slot key (type + 1-based index, e.g. "image1"). Any failure ends with OnError.
 * The caller shows and dismisses its own progress.
 */
public class FilesListUploader {

    public interface OnLoadListener {
        void OnFinish(ArrayList<HashMap<String, String>> results);
        void OnError();
    }

    public FilesListUploader(Libs libs, String folder, List<Uri> uris, String name, String type, OnLoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        List<Uri> files = new ArrayList<>(uris);
        new Thread(() -> {
            try {
                ArrayList<HashMap<String, String>> results = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    HashMap<String, String> result = new HashMap<>();
                    result.put("thumbnail", FilesUploader.upload(files.get(i), name + (i + 1) + ".jpg", null));
                    result.put("type", type + (i + 1));
                    results.add(result);
                }
                main.post(() -> listener.OnFinish(results));
            } catch (Exception e) {
                e.printStackTrace();
                main.post(listener::OnError);
            }
        }).start();
    }
}
