/*
 * Opens the colour picker for the FontSettings erab colour. Each click builds a new
 * ColorPickerDialog sized from the screen width and opening on colorErabCurrent. show(2) sends a
 * confirmed colour to the erab branch of onColorChanged. Because the dialog's listener is static,
 * this init makes settings the receiver.
 */
package com.prilavel.fontsettings;

import android.content.Context;
import android.view.View;

import com.prilavel.kimia.R;

final class ErabColorListener implements View.OnClickListener {
    final FontSettings owner ;
    private final Context context;
    private final FontSettings settings;

    ErabColorListener(FontSettings fontSetting, Context context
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
                , owner.colorErabCurrent
                , owner.activity.getString(R.string.change_color_erab_fa)
        );
        colorPicker.show(2);
    }
}
