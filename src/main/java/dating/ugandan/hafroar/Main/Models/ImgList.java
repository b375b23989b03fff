package dating.ugandan.hafroar.Main.Models;

/** A profile photo: its slot ("image1".."image6") and its URL. */
public class ImgList {
    private final String image, url;

    public ImgList(String image, String url) {
        this.image = image;
        this.url = url;
    }

    public String getImage() { return image; }
    public String getUrl() { return url; }
}
