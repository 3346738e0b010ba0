package com.prilavel.font.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.prilavel.cache.AppState;

import java.util.Hashtable;

public final class FontHelper extends TextLayout{

    private static Hashtable cache = new Hashtable();
    private static Paint paint2 = new Paint();

    public FontHelper() {
        this.paint = paint2;
        this.charCache = cache;
    }

    public static void init(Context context) {
        paint2.setAntiAlias(true);
        applyTypeface(context, false);
    }

    public static void applyTypeface(Context context, boolean bool) {
        if (paint2.getTypeface() == null || bool) {
            Typeface typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppState.fontFileName), 1);
            paint2.setTypeface(typeface);
            paint2.setTextSize(AppState.arabicFontSize * AppState.scale * 65.0F / 100.0F);
            cache.clear();
        }
    }

    public final int[] nextLine() {
        return this.lineStarts;
    }

    public final void setPositions(int[] iArr) {
        this.lineStarts = iArr;
        this.lineCount = this.lineStarts.length - 1;
    }

    public final int[] previousLine() {
        return this.lineBounds;
    }

    public final void setWidths(int[] iArr) {
        this.lineBounds = iArr;
    }
}
