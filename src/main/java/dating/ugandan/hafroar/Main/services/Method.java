package dating.ugandan.hafroar.Main.services;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/** Screen measures for the grid adapters. */
public class Method {

    private final Activity activity;

    public Method(Activity activity) {
        this.activity = activity;
    }

    /** Width of the display in pixels. */
    public int getScreenWidth() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }
}
