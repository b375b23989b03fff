package dating.ugandan.hafroar.Main.Retrofit.Interfaces;

/** Reply of the form-encoded (AsyncHttpClient) requests of ApiRequests. */
public interface CallbackClient {
    void response(String response);
}
