/*
 * Records the play-mode spinner's selection in the shared PlaySettingsHolder. It only sets
 * newPlayMode; saving the value is left to whoever reads the holder.
 */
package com.prilavel.fontsettings;

import android.view.View;
import android.widget.AdapterView;

public final class PlayModeSelectListener implements AdapterView.OnItemSelectedListener
{
    final PlaySettingsHolder owner;

    public PlayModeSelectListener(PlaySettingsHolder ownerInput)
    {
        owner = ownerInput;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id)
    {
        try {
            // Stored 1-based, so spinner position 0 becomes newPlayMode 1. onNothingSelected
            // keeps the last value.
            owner.newPlayMode = position + 1;
        } catch (Throwable t) {

        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {

    }
}
