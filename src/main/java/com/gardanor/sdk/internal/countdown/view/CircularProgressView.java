/*
 * Draws a circular progress ring: a faint full track, with a stronger arc on top whose sweep is
 * progress out of max. The arc starts at twelve o'clock and runs clockwise. onMeasure makes the
 * view square and computes the arc bounds that onDraw reuses, so the bounds are only set after a
 * measure pass. The setters update the paints and invalidate, and setProgressWithAnimation eases
 * the progress property to a target where animators exist.
 */
package com.gardanor.sdk.internal.countdown.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircularProgressView extends View {

    private float strokeWidth = 4;
    private float progress = 0;
    private int min = 0;
    private int max = 100;

    /**
     * -90 degrees is twelve o'clock in Canvas angles, which increase clockwise.
     */
    private int startAngle = -90;
    private int color = Color.DKGRAY;
    /**
     * Fraction applied to the colour's own alpha to get the track paint.
     */
    private float trackAlpha = 0.3f;

    private Paint trackPaint;
    private Paint progressPaint;

    private RectF arcBounds;

    public CircularProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        requestLayout();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        trackPaint.setColor(blendAlpha(color, trackAlpha));
        progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    private void initPaints(Context context) {
        arcBounds = new RectF();

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(blendAlpha(color, trackAlpha));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(arcBounds, trackPaint);
        // Scales progress out of max to degrees: max 6 with progress 2 gives 120 degrees, and
        // progress equal to max closes the ring.
        float sweepAngle = 360f * progress / max;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minH = getSuggestedMinimumHeight();
        int h = getDefaultSize(minH, heightMeasureSpec);

        int minW = getSuggestedMinimumWidth();
        int w = getDefaultSize(minW, widthMeasureSpec);

        // The side of the square is the smaller measured side, so the ring is never stretched into
        // an oval.
        int d = Math.min(w, h);
        setMeasuredDimension(d, d);

        float left = strokeWidth / 2;
        float top = strokeWidth / 2;
        // This value is the right and bottom edge, not a diameter: each side is inset by half the
        // stroke so the stroke stays inside the square, and d 32 with stroke 4 gives bounds from 2
        // to 30.
        float diameter = d - strokeWidth / 2;
        arcBounds.set(left, top, diameter, diameter);
    }

    public int blendAlpha(int color, float alpha) {
        // Scales the existing alpha: opaque white at 0.3 becomes round(255 * 0.3) = 77.
        int alphaInt = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alphaInt, r, g, b);
    }

    public void setProgressWithAnimation(float progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Animates through the getProgress/setProgress pair from the current value to the
                // target; any failure is swallowed and progress stays where it was.
                ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
                progressAnimator.setDuration(700);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();
            } catch (Throwable ignored) {
            }
        } else {
            // Without animators the value jumps straight to the target.
            setProgress(progress);
        }
    }
}
