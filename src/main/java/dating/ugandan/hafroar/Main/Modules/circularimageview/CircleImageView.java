package dating.ugandan.hafroar.Main.Modules.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

/** The app's round avatar view: the de.hdodenhof CircleImageView under the app's package. */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
