package com.prilavel.fontsettings;

import android.view.View;
import android.widget.AdapterView;

import com.prilavel.cache.AppState;

final class ArabicTypefaceSelectListener implements AdapterView.OnItemSelectedListener {
    final ArabicFontSettings owner ;

    ArabicTypefaceSelectListener(ArabicFontSettings fontSettings) {
        this.owner = fontSettings ;
    }

    @Override
    public final void onItemSelected( AdapterView adapterView, View view,
        int pos, long id )
    {
        try {
            // The tag is the font path set by ArabicFontAdapter. Any failure is swallowed,
            // possibly after typefaceCurrent and arabicFontFileName have already been updated.
            owner.typefaceCurrent = view.getTag().toString();
            AppState.arabicFontFileName = owner.typefaceCurrent;
            owner.previewImage.setImageBitmap(owner.render(owner.sampleCodes));
            owner.previewImage.invalidate();
        }
        catch ( Throwable e ) {
        }
    }

    @Override
    public final void onNothingSelected( AdapterView adapterView ) {
    }
}
