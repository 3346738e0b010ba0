package com.prilavel.font.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.prilavel.cache.AppState;

import java.util.Hashtable;

/**
 * Font-based text renderer that extends TextLayout.
 * Uses a font file from assets/fonts/ to render text.
 * Shares a single Paint and glyph cache across all instances.
 */
public final class FontRenderer extends TextLayout
{
    /**
     * Kept separate from ArabicTextLayout's static cache and paint, so loading one font never clears
     * the other's metrics.
     */
    private static Hashtable glyphCache = new Hashtable();
    /**
     * Every FontRenderer shares this paint, so loadFont changes the font for all of them at once.
     */
    private static Paint sharedPaint = new Paint();

    /**
     * Create a new renderer instance.
     * Binds the shared paint and glyph cache from the static fields.
     */
    public FontRenderer()
    {
        // Step 1: Bind shared paint to this instance
        this.paint = sharedPaint;

        // Step 2: Bind shared glyph cache to this instance
        this.charCache = glyphCache;
    }

    /**
     * Configure the shared paint with anti-aliasing and load the default font.
     *
     * @param context context for accessing assets
     */
    public static void setupPaint(Context context)
    {
        // Step 1: Enable anti-aliasing for smooth text
        sharedPaint.setAntiAlias(true);

        // Step 2: Load the default font
        loadFont(context, false);
    }

    /**
     * Load the configured font file and apply it to the shared paint if not already loaded.
     * Also clears the glyph width cache so metrics are recalculated for the new font.
     *
     * @param context context for accessing assets
     * @param reload if true, force reload even if a typeface is already set
     */
    public static void loadFont(Context context, boolean reload)
    {
        // Step 1: Check if font needs loading
        if (sharedPaint.getTypeface() == null || reload)
        {
            // Step 2: Create font from assets
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                                                     "fonts/" + AppState.fontFileName);

            // Step 3: Apply font and size to paint
            sharedPaint.setTypeface(font);
            // fontSize times scale, for example 12 × 2 = 24 px. The cache is cleared because
            // widths depend on size.
            sharedPaint.setTextSize(AppState.fontSize * AppState.scale);

            // Step 4: Clear glyph cache for new font metrics
            glyphCache.clear();
        }
    }
}
