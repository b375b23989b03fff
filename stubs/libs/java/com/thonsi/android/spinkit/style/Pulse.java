/*
 * Stand-in for SpinKit's Pulse (com.thonsi.android.spinkit.style.Pulse): not the real library.
 * A circle that grows from the centre to the bounds while it fades out, once a second.
 */
package com.thonsi.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class Pulse extends SpinDrawable {

    public Pulse() {
        super(1000);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f * fraction;
        usePaint(1f - fraction);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
    }
}
