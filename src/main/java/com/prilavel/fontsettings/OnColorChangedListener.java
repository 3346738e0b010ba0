/*
 * Receives a confirmed colour together with the mode passed to ColorPickerDialog.show.
 */
package com.prilavel.fontsettings;

public interface OnColorChangedListener {
    void onColorChanged(int newColor, int mode);
}
