/*
 * Copies each colour value the circle reports into the owning dialog's selectedColor, which is
 * read when the choice is confirmed.
 */
package com.prilavel.fontsettings;

final class ColorPickerHandler implements OnValueSelectedListener {
    final ColorPickerDialog owner ;

    ColorPickerHandler(ColorPickerDialog colorPickerDialog) {
        this.owner = colorPickerDialog ;
    }

    @Override
    public final void onValueSelected( int value ) {
        owner.selectedColor = value ;
    }
}
