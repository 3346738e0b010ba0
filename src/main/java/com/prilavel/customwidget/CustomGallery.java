/*
 * Draws a coverflow-style gallery in which each child's bitmap shrinks the further the child sits
 * from the horizontal center. onSizeChanged caches that center in centerX, and onDraw measures
 * each child against it. Each bitmap is fetched again from the adapter, using the child's tag as
 * its position. Flings move more slowly because their horizontal speed is scaled down before
 * Gallery handles them.
 */
package com.prilavel.customwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CustomGallery extends Gallery
{
    /**
     * Center x in view coordinates, halfway across the area inside the padding; it is set on each
     * size change.
     */
    private int centerX;

    public CustomGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Needed so that Gallery asks getChildStaticTransformation about every child.
        setStaticTransformationsEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    protected boolean getChildStaticTransformation(View child, Transformation t)
    {
        // Reports a transformation for every child but leaves t as it was passed in.
        return true;
    }

    private int getCenterOfCoverflow()
    {
        // Example: width 500 with paddings 20 and 40 gives 440 / 2 + 20 = 240.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        centerX = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // With no adapter the loop still runs, so getAdapter() below must be non-null by the time
        // any child exists.
        if (getAdapter() != null && getAdapter().getCount() == 0)
        {
            return;
        }

        int count = getChildCount();
        for (int i = 0; i < count; ++i)
        {
            View view = getChildAt(i);
            // Every child needs a tag whose string parses as an int adapter position, or
            // Integer.valueOf throws.
            String tag = view.getTag().toString();
            int index = Integer.valueOf(tag);
            int x = view.getLeft();
            int y = view.getTop();
            int height = view.getHeight();
            int width = view.getWidth();

            int vLeft = view.getLeft();
            int viewCenterX = vLeft + (view.getWidth() / 2);
            int distance = Math.abs(centerX - viewCenterX);
            // items shrink the further they are from the center
            int dist = distance / 6;

            Bitmap b =
                    ((BitmapDrawable) ((ImageView) getAdapter().getView(index, null, null)).getDrawable()).getBitmap();
            Rect oldBound = new Rect(0, 0, width, height);
            // Insets the child's rectangle by dist on every side, so the child above ends up 32 px
            // narrower and 32 px shorter, still centered on its own spot.
            Rect newBound = new Rect(x + dist, y + dist, x + width - dist, y + height - dist);
            Paint paint = new Paint();
            canvas.drawBitmap(b, oldBound, newBound, paint);
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Example: a horizontal speed of 5000 px/s reaches Gallery as 2.
        return super.onFling(e1, e2, velocityX / 2500f, velocityY);
    }
}
