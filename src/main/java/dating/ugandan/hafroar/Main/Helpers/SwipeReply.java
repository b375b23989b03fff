/*
 * Uses ItemTouchHelper's swipe gesture only as a pull: an unreachable threshold and escape
 * velocity mean a row always springs back, while onChildDraw tracks whether the finger held the
 * row past the threshold and fires the action when it is let go there. armed and lastDx carry that
 * state across draw calls and clearView resets it. SwipeReplyLR reuses the mechanism with both
 * directions and its own drawUnder.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe a chat message to the right to reply to it. The row follows the finger up to a limit
 * and springs back when let go; if it was pulled past the threshold the action is told the
 * row's position. Rows are never swiped away.
 */
public class SwipeReply extends ItemTouchHelper.Callback {

    /**
     * The public constructor wraps this into a SwipeControllActions that drops the direction.
     */
    public interface SwipeReplyActions {
        void showReplyUi(int position);
    }

    private final SwipeControllActions actions;
    private final int directions;
    /**
     * Read in getMovementFlags when a gesture starts, so a change takes effect from the next
     * gesture.
     */
    private boolean swipeEnabled = true;
    /**
     * True while a finger-held pull is past the threshold; its fall back to false on release is
     * what triggers the action.
     */
    private boolean armed;
    /**
     * The last clamped offset seen while the finger was down; after release it chooses "left" or
     * "right".
     */
    private float lastDx;
    /**
     * At density 2, threshold is 128px and maxShift 200px.
     */
    protected final float density, threshold, maxShift;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeReply(Context context, SwipeReplyActions actions) {
        this(context, ItemTouchHelper.RIGHT, (position, direction) -> actions.showReplyUi(position));
    }

    /**
     * Package-private so that SwipeReplyLR can pass both directions and its own action.
     */
    SwipeReply(Context context, int directions, SwipeControllActions actions) {
        this.actions = actions;
        this.directions = directions;
        density = context.getResources().getDisplayMetrics().density;
        threshold = 64 * density;
        maxShift = 100 * density;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag flags, so rows never move between positions; with swiping disabled no gesture
        // starts at all.
        return makeMovementFlags(0, swipeEnabled ? directions : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Never reached: the thresholds below keep every row from being swiped out.
    }

    /**
     * A fraction of Float.MAX_VALUE here and an escape velocity of Float.MAX_VALUE below mean
     * neither distance nor a fling counts as a swipe.
     */
    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // For example, with maxShift 200 a dX of 250 is drawn as 200 and a dX of -250 as -200.
        float shown = Math.max(-maxShift, Math.min(maxShift, dX));
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (isCurrentlyActive) {
                lastDx = shown;
                // The haptic tap fires only on the draw where the pull first crosses the
                // threshold, not on every frame past it.
                boolean past = Math.abs(shown) >= threshold;
                if (past && !armed) viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                armed = past;
            } else if (armed) {
                // Let go past the threshold: tell the action once, after this drawing pass.
                armed = false;
                // Read at release; if the row is no longer bound this is RecyclerView.NO_POSITION
                // and is passed on as is.
                int position = viewHolder.getBindingAdapterPosition();
                // A lastDx of 0 counts as "right".
                String direction = lastDx < 0 ? "left" : "right";
                recyclerView.post(() -> actions.showReplyUi(position, direction));
            }
            // progress is the pull over the threshold, capped at 1; at 64px with a threshold of
            // 128 it is 0.5.
            if (shown != 0) drawUnder(c, viewHolder.itemView, shown, Math.min(1f, Math.abs(shown) / threshold));
        }
        // super gets the clamped offset, so the row itself never moves more than maxShift.
        super.onChildDraw(c, recyclerView, viewHolder, shown, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Also clears armed when a gesture ends without a release draw past the threshold, so the
        // next pull starts unarmed.
        armed = false;
    }

    /** Draws what the pulled row uncovers; progress goes from 0 to 1 at the threshold. */
    protected void drawUnder(Canvas c, View itemView, float shown, float progress) {
        // Grows from 0 to 14dp as the pull reaches the threshold.
        float radius = 14 * density * progress;
        // The circle is centred halfway across the uncovered strip, and stops moving once the pull
        // passes the threshold.
        float cx = itemView.getLeft() + Math.min(shown, threshold) / 2f;
        float cy = (itemView.getTop() + itemView.getBottom()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x33000000);
        c.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density * progress);
        paint.setAlpha((int) (255 * progress));
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down and centres the glyph vertically on cy.
        c.drawText("\u21A9", cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
