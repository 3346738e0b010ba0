/*
 * Opens the colour picker for the Arabic text colour. Each click builds a new ColorPickerDialog
 * whose circle is sized from the activity's screen width and opens on colorFontCurrent, with
 * settings as the listener. Mode 1 sends a confirmed colour to the font branch of onColorChanged.
 * The dialog's listener is static, so this init replaces any earlier one.
 */
package com.prilavel.fontsettings;

import android.content.Context;
import android.view.View;

import com.prilavel.kimia.R;

final class ArabicFontColorListener implements View.OnClickListener {
    final ArabicFontSettings owner ;
    private final Context context;
    private final ArabicFontSettings settings;

    ArabicFontColorListener(ArabicFontSettings fontSetting, Context context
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
                , owner.colorFontCurrent
                , owner.activity.getString(R.string.change_color_fa)
        );
        colorPicker.show(1);
    }
}
