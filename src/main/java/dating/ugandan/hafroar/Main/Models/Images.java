package dating.ugandan.hafroar.Main.Models;

/** A profile photo slot of the edit-profile grid; url is "" when the slot is empty. */
public class Images {
    private final String url;

    public Images(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
