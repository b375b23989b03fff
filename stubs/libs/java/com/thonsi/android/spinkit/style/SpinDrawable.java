/*
 * Stand-in for SpinKit (com.thonsi.android.spinkit): not the real library; the registry does not
 * serve it. Shared part of the Pulse and ThreeBounce stand-ins: an Animatable Drawable (usable as a
 * ProgressBar's indeterminate drawable) driven by an endless ValueAnimator.
 */
package com.thonsi.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

abstract class SpinDrawable extends Drawable implements Animatable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Position in the current cycle, 0 to 1. */
    protected float fraction;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private int alpha = 255;
    private int color = 0xFFFFFFFF;

    SpinDrawable(long cycleMillis) {
        animator.setDuration(cycleMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    /** Sets the paint to the colour, its alpha scaled by this drawable's alpha and by scale (0-1). */
    protected void usePaint(float scale) {
        paint.setColor(color);
        paint.setAlpha((int) (Math.max(0f, Math.min(1f, scale)) * alpha * ((color >>> 24) / 255f)));
    }

    @Override
    public void start() {
        if (!animator.isStarted()) animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
        fraction = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
