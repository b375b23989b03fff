/*
 * A ReplacementSpan that measures and draws its characters with the line's own Paint and adds an
 * underline rectangle in a fixed colour. getSize reports the text width and, when asked, the
 * paint's font metrics so the line keeps its usual height. draw paints the text, then the bar,
 * then restores the paint colour.
 */
package dating.ugandan.hafroar.Main.Helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as is, with an underline of its own colour, 1dp thick, 2dp below the baseline.
 */
public class CustomUnderlineSpan extends ReplacementSpan {

    private final int color;
    private final float thickness;

    public CustomUnderlineSpan(Context context, int color) {
        this.color = color;
        // density is pixels per dp, so this holds 1dp in pixels; at density 3 it is 3px.
        this.thickness = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copying the paint's metrics into fm keeps the line height the same as for unspanned
            // text.
            paint.getFontMetricsInt(fm);
        }
        // The width is rounded to whole pixels because getSize must return an int.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        int textColor = paint.getColor();
        paint.setColor(color);
        // The bar is as wide as the drawn text and runs from 2dp to 3dp below the baseline. At
        // density 2 that is y+4 to y+6 pixels.
        canvas.drawRect(x, y + 2 * thickness, x + paint.measureText(text, start, end), y + 3 * thickness, paint);
        // The same Paint draws the rest of the line, so its colour must be put back.
        paint.setColor(textColor);
    }
}
