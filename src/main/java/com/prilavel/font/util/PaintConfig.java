package com.prilavel.font.util;

import android.content.Context;
import android.graphics.Paint;

import com.prilavel.kimia.R;

/**
 * The constructor stores the color but does not apply it to the paint.
 */
public final class PaintConfig
{
    public boolean enabled = true;
    public Paint paint;
    public int color;

    public PaintConfig(Context context)
    {
        // Step 1: Create the Paint instance
        paint = new Paint();

        // Step 2: Set the initial color from resources
        color = context.getResources().getColor(R.color.white);
    }
}
