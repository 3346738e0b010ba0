package com.prilavel.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilavel.fontsettings.OnValueSelectedListener;

public class ColorCircle extends View {

    /**
     * Paint for drawing the colors.
     */
    private Paint ringPaint;

    private Paint strokePaint;

    /**
     * Radius of the thumb.
     */
    private float radius;

    /**
     * Is the thumb being pressed?
     */
    private boolean pressed;

    /**
     * Should the thumb be highlighted?
     */
    private boolean highlighted;

    public ColorCircle(final Context context) {
        super(context);
        initPaints();
    }

    public ColorCircle(final Context context, AttributeSet attr) {
        super(context, attr);
        initPaints();
    }

    /**
     * Create paints for drawing.
     */
    private void initPaints() {
        // Define drawing colors.
        colors = new int[]{
                0xFFFF0000,
                0xFFFF00FF,
                0xFF0000FF,
                0xFFFFFFFF,
                0xFF000000,
                0xFF00FFFF,
                0xFF00FF00,
                0xFFFFFF00,
                0xFFFF0000,
        };

        // Initialize color gradient shader.
        SweepGradient gradient = new SweepGradient(0.f, 0.f, colors, null);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(gradient);
        ringPaint.setStyle(Paint.Style.STROKE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(5.f);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final float inner = radius + 2 * strokePaint.getStrokeWidth(); //the inner radius max
        final int minDimension = Math.min(getWidth(), getHeight());
        final float outer = minDimension / 2;  //most outer radius

        // Translate the drawing to center the center of the circle
        // rather than the top left corner
        canvas.translate(getWidth() / 2, getHeight() / 2);

        // Draw the colors.
        final float circumference = outer - inner; //the width of the color ring
        ringPaint.setStrokeWidth(circumference);
        canvas.drawCircle(0.f, 0.f, (outer + inner) / 2, ringPaint);

        // Draw the stroke around the thumb.
        canvas.drawCircle(0.f, 0.f, radius, strokePaint);

        // If the thumb is pressed, highlight it.
        if (pressed) {

            // Draw the glow.
            final int color = strokePaint.getColor();
            strokePaint.setStyle(Paint.Style.STROKE);
            if (highlighted) {
                strokePaint.setAlpha(0xff);
            } else {
                strokePaint.setAlpha(0x80);
            }
            canvas.drawCircle(0.f, 0.f, radius + strokePaint.getStrokeWidth(), strokePaint);

            // Restore the fill style and the color.
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We measure ourself so that the entire thumb can be
        // drawn within our bounds.
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Find the smallest of the width vs. height
        final int min = Math.min(width, height);
        radius = 0.4f * min / 2.f;
        setMeasuredDimension(min, min);
    }

    public void setColor(final int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return strokePaint.getColor();
    }

    public void setOnColorChangedListener(final OnValueSelectedListener listener) {
        colorChangedListener = listener;
    }

    /*
     * Calculate the aRGB color at the specified position in the
     * LinearGradient.
     */
    private static int lerp(final int a, final int b, final float position) {
        return Math.round((b - a) * position) + a;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Get location from the touch event and convert to the
        // coordinate system of the color thumb.
        final float x = event.getX() - getWidth() / 2;
        final float y = event.getY() - getHeight() / 2;
        // Determine if the point is inside the thumb.
        final boolean inThumb = PointF.length(x, y) <= radius;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                pressed = inThumb;
                if (inThumb) {
                    highlighted = true;
                    invalidate();
                    break;
                }
                // A touch outside the thumb picks a color right away.

            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    if (highlighted != inThumb) {
                        highlighted = inThumb;
                        invalidate();
                    }
                } else {

                    // Convert the touch angle to a fraction of a full turn.
                    final float angle = (float) Math.atan2(y, x) / (2 * (float) Math.PI);
                    final float fraction = angle < 0.f ? angle + 1 : angle;

                    // Determine the selected color.
                    final int color;
                    if (fraction <= 0.f) {
                        color = colors[0];
                    } else if (fraction >= 1.f) {
                        color = colors[colors.length - 1];
                    } else {
                        // Scale the value.
                        final float scaled = fraction * (colors.length - 1);

                        //Identify the colors to interpolate between.
                        final int i = (int) scaled;
                        float p = scaled - i;

                        // Get colors.
                        final int color0 = colors[i];
                        final int color1 = colors[i + 1];

                        // Interpolate between the two colors.
                        int a = lerp(Color.alpha(color0), Color.alpha(color1), p);
                        int r = lerp(Color.red(color0), Color.red(color1), p);
                        int g = lerp(Color.green(color0), Color.green(color1), p);
                        int b = lerp(Color.blue(color0), Color.blue(color1), p);
                        color = Color.argb(a, r, g, b);
                    }

                    // Set the detected color.
                    strokePaint.setColor(color);

                    // Notify listener.
                    if (colorChangedListener != null) {
                        colorChangedListener.onValueSelected(color);
                    }

                    // Force re-draw.
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (pressed) {
                    if (inThumb && colorChangedListener != null) {
                        colorChangedListener.onValueSelected(strokePaint.getColor());
                    }
                    pressed = false;
                    invalidate();
                }
                break;
        }
        return true;
    }

    private OnValueSelectedListener colorChangedListener;
    private int[] colors;

}
