/*
 * Draws one circle in one colour, filled, outlined or both, sized to the smaller side of the view.
 * onMeasure asks for a square of the current diameter, which is 50 px until the view is first
 * sized. onSizeChanged then resets that diameter to the smaller laid-out side, and onDraw places
 * the circle at the top-left of that square. The type sets both the Paint style and the radius
 * that is drawn.
 */
package com.gardanor.sdk.internal.countdown.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CircleView extends View {
    /**
     * Values accepted by setType; any other value gets a stroke style from styleForType but draws
     * nothing in onDraw.
     */
    public static final int TYPE_STROKE = 0;
    public static final int TYPE_FILL = 1;
    public static final int TYPE_FILL_AND_STROKE = 2;

    private Paint paint;
    /**
     * In pixels; used for measuring until onSizeChanged replaces it with min(width, height).
     */
    private float diameter = 50;
    private float strokeWidth = 1f;
    private int type = TYPE_STROKE;
    private int color = Color.WHITE;

    public CircleView(Context context) {
        super(context);
        initPaint(context);
    }

    public void setColor(int color) {
        // The colour is copied into the paint at draw time, not here.
        this.color = color;
        invalidate();
        requestLayout();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    public void setType(int type) {
        this.type = type;
        paint.setStyle(styleForType(type));
        invalidate();
        requestLayout();
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(styleForType(type));
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(color);

        // The centre is (radius, radius), so in a non-square view the circle sits against the
        // top-left corner.
        float radius = diameter / 2;
        switch (type) {
            case TYPE_STROKE:
            case TYPE_FILL_AND_STROKE:
                // Shrinking the radius by the full stroke width keeps the stroke, which is centred
                // on the path, inside the bounds: diameter 32 and stroke 2 give radius 14, with
                // the outer edge at 15.
                canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
                break;
            case TYPE_FILL:
                canvas.drawCircle(radius, radius, radius, paint);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST caps the diameter at the limit: a diameter of 50 in a 30 px slot
                // measures 30.
                width = (int) Math.min(diameter, widthSize);
                break;
            default:
                // UNSPECIFIED takes the diameter as it is.
                width = (int) diameter;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = (int) Math.min(diameter, heightSize);
                break;
            default:
                height = (int) diameter;
                break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later measure passes use this new diameter, so a view laid out at 32x40 then asks for 32
        // when it is unconstrained.
        diameter = Math.min(w, h);
    }

    private Paint.Style styleForType(int type) {
        switch (type) {
            case TYPE_STROKE:
                return Paint.Style.STROKE;
            case TYPE_FILL:
                return Paint.Style.FILL;
            case TYPE_FILL_AND_STROKE:
                return Paint.Style.FILL_AND_STROKE;
            default:
                return Paint.Style.STROKE;
        }
    }
}
