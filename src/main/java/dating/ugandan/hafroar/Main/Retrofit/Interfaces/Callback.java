package dating.ugandan.hafroar.Main.Retrofit.Interfaces;

/** Receives the body of a server reply, or the error text when the request failed. */
public interface Callback {
    void response(String response);
}
