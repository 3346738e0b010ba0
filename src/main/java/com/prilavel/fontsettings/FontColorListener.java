/*
 * Opens the colour picker for the FontSettings text colour. Each click builds a new
 * ColorPickerDialog sized from the screen width and opening on colorFontCurrent. show(1) sends a
 * confirmed colour to the font branch of onColorChanged, and this init replaces the dialog's
 * static listener.
 */
package com.prilavel.fontsettings;

import android.content.Context;
import android.view.View;

import com.prilavel.kimia.R;

final class FontColorListener implements View.OnClickListener {
    final FontSettings owner ;
    private final Context context;
    private final FontSettings settings;

    FontColorListener(FontSettings fontSetting, Context context
            , FontSettings settings) {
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
