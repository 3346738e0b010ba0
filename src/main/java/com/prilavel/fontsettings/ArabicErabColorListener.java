/*
 * Opens the colour picker for the Arabic erab colour. Each click builds a new ColorPickerDialog
 * whose circle is sized from the activity's screen width and opens on colorErabCurrent, with
 * settings as the listener. Mode 2 sends a confirmed colour to the erab branch of onColorChanged.
 * The dialog keeps its listener in a static field, so this init makes settings the receiver.
 */
package com.prilavel.fontsettings;

import android.content.Context;
import android.view.View;

import com.prilavel.kimia.R;

final class ArabicErabColorListener implements View.OnClickListener {
    final ArabicFontSettings owner ;
    private final Context context;
    private final ArabicFontSettings settings;

    ArabicErabColorListener(ArabicFontSettings fontSetting, Context context
            , ArabicFontSettings settings) {
        this.owner = fontSetting ;
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        ColorPickerDialog colorPicker = new ColorPickerDialog();
        colorPicker.init(context, settings
                , owner.activity.screenWidth
                , owner.colorErabCurrent
                , owner.activity.getString(R.string.change_color_erab_fa)
        );
        colorPicker.show(2);
    }
}
