/*
 * Reacts to a font choice in the spinner. It reads the asset file name from the chosen row's tag,
 * which FontSpinnerAdapter sets, loads "fonts/<name>" from assets and applies it to the owner's
 * preview text.
 */
package com.prilavel.fontsettings;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

final class FontSelectListener implements AdapterView.OnItemSelectedListener
{
    final FontSettings owner;

    FontSelectListener(FontSettings ownerInput)
    {
        owner = ownerInput;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {

        try {
            // typefaceCurrent is assigned before the asset loads, so it holds the chosen name even
            // if loading then throws.
            owner.typefaceCurrent = view.getTag().toString();
            Typeface font = Typeface.createFromAsset(owner.activity.getAssets(), "fonts/" + owner.typefaceCurrent);
            owner.simpleText.setTypeface(font);
            owner.simpleText.invalidate();
        } catch (Throwable t) {

        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {}
}
