package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Swipe a chats-list row left or right; like SwipeReply the row springs back, and a pull past
 * the threshold tells the action the position and "left" or "right". A left pull uncovers a
 * blue band with an archive icon, a right pull a red band with a delete icon.
 */
public class SwipeReplyLR extends SwipeReply {
    private final Drawable archiveIcon, deleteIcon;

    public SwipeReplyLR(Context context, SwipeControllActions actions) {
        super(context, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, actions);
        archiveIcon = tinted(context, android.R.drawable.ic_menu_save);
        deleteIcon = tinted(context, android.R.drawable.ic_menu_delete);
    }

    private static Drawable tinted(Context context, int res) {
        Drawable d = ContextCompat.getDrawable(context, res);
        if (d != null) {
            d = d.mutate();
            d.setTint(0xFFFFFFFF);
        }
        return d;
    }

    @Override
    protected void drawUnder(Canvas c, View itemView, float shown, float progress) {
        boolean left = shown < 0;
        float top = itemView.getTop(), bottom = itemView.getBottom();
        float start = left ? itemView.getRight() + shown : itemView.getLeft();
        float end = left ? itemView.getRight() : itemView.getLeft() + shown;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(left ? 0xFF3F51B5 : 0xFFE53935);
        paint.setAlpha((int) (255 * Math.max(0.4f, progress)));
        c.drawRect(start, top, end, bottom, paint);
        Drawable icon = left ? archiveIcon : deleteIcon;
        if (icon != null && progress > 0.3f) {
            int size = (int) (24 * density);
            int cx = (int) ((start + end) / 2), cy = (int) ((top + bottom) / 2);
            icon.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            icon.setAlpha((int) (255 * progress));
            icon.draw(c);
        }
    }
}
