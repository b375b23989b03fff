package dating.ugandan.hafroar.Main.Models;

import android.net.Uri;

/** A picked photo of the sign-up grid; a null Uri is an empty slot. */
public class ImagesUri {
    private final Uri thumb_picture;

    public ImagesUri(Uri thumb_picture) {
        this.thumb_picture = thumb_picture;
    }

    public Uri getThumb_picture() { return thumb_picture; }

    @Override
    public String toString() {
        return String.valueOf(thumb_picture);
    }
}
