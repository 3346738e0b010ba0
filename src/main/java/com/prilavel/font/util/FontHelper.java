/*
 * Gives every text layout one static anti-aliased Paint and one static cache. init or
 * applyTypeface must run before layouts measure text. applyTypeface loads the bold typeface named
 * by AppState.fontFileName from assets and sets its size. It clears the cache so entries built
 * with the previous paint are dropped. The line accessors work on fields inherited from
 * TextLayout.
 */
package com.prilavel.font.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.prilavel.cache.AppState;

import java.util.Hashtable;

public final class FontHelper extends TextLayout{

    private static Hashtable cache = new Hashtable();
    private static Paint sharedPaint = new Paint();

    /**
     * Every instance points at the same static paint and cache, so a reload affects all existing
     * layouts.
     */
    public FontHelper() {
        this.paint = sharedPaint;
        this.charCache = cache;
    }

    public static void init(Context context) {
        sharedPaint.setAntiAlias(true);
        applyTypeface(context, false);
    }

    public static void applyTypeface(Context context, boolean reload) {
        // Loads only once unless reload is true, so a changed font file or size needs reload set.
        if (sharedPaint.getTypeface() == null || reload) {
            Typeface typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppState.fontFileName), Typeface.BOLD);
            sharedPaint.setTypeface(typeface);
            // Size is font size times scale at 65 percent, e.g. size 20 at scale 1.5 gives 19.5.
            sharedPaint.setTextSize(AppState.arabicFontSize * AppState.scale * 65.0F / 100.0F);
            cache.clear();
        }
    }

    public final int[] getLineStarts() {
        return this.lineStarts;
    }

    public final void setLineStarts(int[] lineStarts) {
        this.lineStarts = lineStarts;
        // lineCount is one less than the array length, so four entries mean three lines.
        this.lineCount = this.lineStarts.length - 1;
    }

    public final int[] getLineBounds() {
        return this.lineBounds;
    }

    public final void setLineBounds(int[] lineBounds) {
        this.lineBounds = lineBounds;
    }
}
