package dating.ugandan.hafroar.Main.Helpers;

/**
 * Told how far an upload has got, in percent.
 */
public interface UploadCallBack {

    void onProgressUpdate(int percent);
}
