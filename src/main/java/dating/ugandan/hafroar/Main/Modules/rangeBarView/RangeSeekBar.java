/*
 * Draws a grey track, a coloured progress bar and one or two white, ringed thumbs, and turns
 * touches into values. valueAt maps a touch x to a value and xOf maps a value back to x, both over
 * the line between lineLeft and lineRight. onTouchEvent picks a thumb into dragging on
 * ACTION_DOWN, and moveTo then updates leftValue or rightValue and notifies the listener. setRange
 * should come before setValue, because setValue clamps to whatever bounds are current.
 */
package dating.ugandan.hafroar.Main.Modules.rangeBarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with one thumb (mode 1, the left value) or two thumbs (mode 2, a left..right
 * range) on a line between setRange's bounds. Dragging a thumb reports onRangeChanged with
 * isFromUser true; setValue reports it with false.
 */
public class RangeSeekBar extends View {
    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    /**
     * Range mode is the default until setSeekBarMode is called; any value other than
     * SEEKBAR_MODE_RANGE is drawn and dragged as a single thumb.
     */
    private int seekBarMode = SEEKBAR_MODE_RANGE;
    // Kept for the tick marks, which are only drawn for tick texts; no caller sets any.
    private int tickMarkMode, tickMarkGravity;
    /**
     * Defaults give a 0..100 line with the thumbs at its two ends; clamp keeps both values inside
     * minValue..maxValue after every change.
     */
    private float minValue = 0, maxValue = 100, leftValue = 0, rightValue = 100;
    private int dragging; // 0 none, 1 left thumb, 2 right thumb
    private OnRangeChangedListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes fixed at construction from the screen density: at density 2 the thumb radius is
     * 22 px, the line is 6 px high and the ring is 3 px wide.
     */
    private final float thumbRadius, lineHeight, strokeWidth;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 11 * density;
        lineHeight = 3 * density;
        strokeWidth = 1.5f * density;
        // Fallback colour for the progress bar and thumb ring, used when the theme gives no usable
        // colorAccent.
        int accent = 0xFFE91E63;
        TypedValue tv = new TypedValue();
        // The type check accepts the resolved value only when it is a colour int; a reference or
        // drawable leaves the fallback in place.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            accent = tv.data;
        }
        trackPaint.setColor(0xFFD7D7D7);
        progressPaint.setColor(accent);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbStroke.setColor(accent);
        thumbStroke.setStyle(Paint.Style.STROKE);
        thumbStroke.setStrokeWidth(strokeWidth);
    }

    public void setSeekBarMode(int mode) {
        seekBarMode = mode;
        invalidate();
    }

    public void setTickMarkMode(int mode) {
        tickMarkMode = mode;
    }

    public void setTickMarkGravity(int gravity) {
        tickMarkGravity = gravity;
    }

    /**
     * Bounds change silently: the current values are clamped into the new range and redrawn, but
     * the listener is not called. If min exceeds max, clamp returns min for every value.
     */
    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        leftValue = clamp(leftValue);
        rightValue = clamp(rightValue);
        invalidate();
    }

    /**
     * Single-value form: the right value is pinned to the current maxValue, which suits single
     * mode, where only the left value counts.
     */
    public void setValue(float value) {
        setValue(value, maxValue);
    }

    public void setValue(float left, float right) {
        // Arguments in either order give left no greater than right, e.g. setValue(70, 30) gives
        // left 30 and right 70. The listener is then called with isFromUser false.
        leftValue = clamp(Math.min(left, right));
        rightValue = clamp(Math.max(left, right));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the upper bound first and the lower bound last, so with min 18 and max 99 the input
     * 120 gives 99 and 5 gives 18.
     */
    private float clamp(float v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    /**
     * The line is inset by the thumb radius plus the ring width, so a thumb at either end is still
     * drawn whole inside the padding.
     */
    private float lineLeft() {
        return getPaddingLeft() + thumbRadius + strokeWidth;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - thumbRadius - strokeWidth;
    }

    private float xOf(float value) {
        float span = maxValue - minValue;
        // Linear map from value to x, e.g. min 18, max 99, value 58.5 gives fraction 40.5/81 =
        // 0.5, the middle of the line. A zero span puts every value at lineLeft.
        return lineLeft() + (span == 0 ? 0 : (value - minValue) / span) * (lineRight() - lineLeft());
    }

    private float valueAt(float x) {
        float width = lineRight() - lineLeft();
        // Inverse of xOf, clamped so a touch beyond either end yields min or max. Before layout
        // the width is 0 or less, and any x then gives minValue.
        return clamp(minValue + (width <= 0 ? 0 : (x - lineLeft()) / width) * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb diameter plus the ring on both sides plus vertical padding, unless
        // the height spec says otherwise. Width follows the parent's spec.
        int height = (int) (2 * (thumbRadius + strokeWidth)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the area inside the padding; the track, progress bar and thumbs all
        // share it.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = lineHeight / 2;
        canvas.drawRoundRect(lineLeft(), cy - half, lineRight(), cy + half, half, half, trackPaint);
        float leftX = xOf(leftValue);
        boolean range = seekBarMode == SEEKBAR_MODE_RANGE;
        // Range mode fills between the two thumbs; single mode fills from the line start to the
        // only thumb.
        float from = range ? leftX : lineLeft();
        float to = range ? xOf(rightValue) : leftX;
        canvas.drawRoundRect(from, cy - half, to, cy + half, half, half, progressPaint);
        drawThumb(canvas, leftX, cy);
        if (range) drawThumb(canvas, to, cy);
    }

    private void drawThumb(Canvas canvas, float x, float cy) {
        // Fill first and ring second, so the accent ring stays visible over the white disc.
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(x, cy, thumbRadius, thumbStroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar refuses the whole gesture by returning false, so no later events of it
        // arrive here.
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (seekBarMode == SEEKBAR_MODE_RANGE) {
                    // In range mode the thumb nearer to the touch is the one that moves.
                    float dl = Math.abs(x - xOf(leftValue)), dr = Math.abs(x - xOf(rightValue));
                    // Thumbs on the same spot: the side of the touch decides which one moves.
                    dragging = dl < dr || (dl == dr && x <= xOf(leftValue)) ? 1 : 2;
                } else {
                    dragging = 1;
                }
                // Keeps an enclosing scrolling parent from taking over the gesture while a thumb
                // is dragged; this is released on UP or CANCEL.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (listener != null) listener.onStartTrackingTouch(this, dragging == 1);
                // A tap moves the chosen thumb straight to the touch point, before any
                // ACTION_MOVE.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP or CANCEL with no thumb picked (no preceding DOWN here) is consumed
                // without calls to the listener.
                if (dragging == 0) return true;
                // Only a real release moves the thumb to the final x; a cancel leaves the value
                // from the last move.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(x);
                    performClick();
                }
                boolean isLeft = dragging == 1;
                // Cleared before onStopTrackingTouch runs, so later MOVE events do nothing until
                // the next DOWN.
                dragging = 0;
                setPressed(false);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this, isLeft);
                return true;
        }
        // Every other action, such as a second pointer, is left to View's default handling.
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float v = valueAt(x);
        if (dragging == 1) {
            // In range mode the left thumb stops at the right one and the right thumb stops at the
            // left one, so they can meet but never cross.
            leftValue = seekBarMode == SEEKBAR_MODE_RANGE ? Math.min(v, rightValue) : v;
        } else {
            rightValue = Math.max(v, leftValue);
        }
        invalidate();
        // Called on every step of a drag, including the jump on ACTION_DOWN and the final one on
        // ACTION_UP.
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
    }
}
