/*
 * Stand-in for SpinKit's ThreeBounce (com.thonsi.android.spinkit.style.ThreeBounce): not the real
 * library. Three dots in a row that grow and shrink in turn, 160 ms apart, over a 1.4 s cycle.
 */
package com.thonsi.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class ThreeBounce extends SpinDrawable {

    private static final long CYCLE = 1400;
    private static final long[] DELAYS = {0, 160, 320};

    public ThreeBounce() {
        super(CYCLE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cell = b.width() / 3f;
        float maxRadius = Math.min(cell, b.height()) / 2f;
        usePaint(1f);
        for (int i = 0; i < 3; i++) {
            float t = fraction - DELAYS[i] / (float) CYCLE;
            if (t < 0) t += 1f;
            // scale keyframes: 0 -> 1 at 40% -> 0 at 80%, then rest
            float scale = t < 0.4f ? t / 0.4f : t < 0.8f ? 1f - (t - 0.4f) / 0.4f : 0f;
            canvas.drawCircle(b.left + cell * (i + 0.5f), b.exactCenterY(), maxRadius * scale, paint);
        }
    }
}
