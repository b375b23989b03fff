package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.util.AttributeSet;

/** The RoundRectCornerImageView under the name the support chat's layouts use. */
public class RoundedImageView extends RoundRectCornerImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
