/*
 * Keeps one Matrix that places the picture. fitImage resets it to a centred fit at scale 1, zoomBy
 * and dragging add transforms to it, and keepInside corrects it after each of these. scale records
 * zoom relative to the fit and decides whether dragging works, which way a double tap goes, and
 * whether the parent may intercept touches. Every touch event is fed to both detectors.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView showing its picture fitted to the view, zoomable by pinch (up to 4x) or
 * double tap, and movable by dragging while zoomed. At 1x the parent (a ViewPager) may page.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private Matrix matrix;
    /**
     * Zoom relative to the fitted size, kept between 1 and MAX_SCALE by zoomBy and reset to 1 by
     * fitImage.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // MATRIX scale type is what makes the view honour setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom: when zoomed it goes back to the fit, and at 1x it
                // zooms 2.5x around the tapped point.
                if (scale > 1f) fitImage();
                else zoomBy(2.5f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // The distances are previous minus current positions, so they are negated to
                    // move the picture with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        // The view has no size yet, so this only sets scale to 1; the real fit happens in
        // onSizeChanged or setImageDrawable.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set a drawable from the layout's src attribute before
        // matrix is assigned, so matrix may still be null here.
        if (matrix != null) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        scale = 1f;
        // With no drawable, no size or no intrinsic size, scale is still reset to 1 but the matrix
        // is left as it was.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // For example, a 1080x1920 view and a 2000x1000 picture give s = min(0.54, 1.92) = 0.54,
        // so the picture is 1080x540 and is shifted 690px down.
        float s = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - dw * s) / 2f, (getHeight() - dh * s) / 2f);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) return;
        // The result is clamped first and the factor recomputed from it, so the matrix scales only
        // as far as allowed: scale 3 with factor 2 becomes 4, applied as a factor of 1.333.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(matrix);
    }

    /** Centres a picture smaller than the view and keeps a larger one from leaving a gap at an edge. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The picture's bounds mapped through the matrix give its current position on screen.
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
    }

    private static float shift(float start, float end, float size) {
        // A picture narrower than the view is centred: with size 1080, start 100 and end 700 the
        // shift is 140, moving start to 240. A wider one is pulled back so that no gap shows at
        // either edge.
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Stops the parent from intercepting while zoomed or while more than one finger is
            // down, so pans and pinches reach this view; at 1x a single finger still lets the
            // parent page.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }
}
