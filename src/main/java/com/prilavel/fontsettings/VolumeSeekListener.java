/*
 * Maps the volume seek bar's progress to a volume in tenths and stores it in the holder's
 * newVolume. The label shows the volume as a percentage in Persian digits, or the silent-mode text
 * at zero.
 */
package com.prilavel.fontsettings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final PlaySettingsHolder owner;
    private final TextView label;

    public VolumeSeekListener(PlaySettingsHolder ownerInput, TextView labelInput)
    {
        owner = ownerInput;
        label = labelInput;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        float tmpPr = (float) progress / 10;
        // Progress 0 gives 0.09f with the silent label rather than exactly 0. Progress 5 gives
        // 0.5, the percentage 50 and the label " (۵۰" plus the percent text plus ")".
        if (tmpPr == 0) {
            tmpPr += 0.09f;
            label.setText(R.string.silent_mode_fa);
        } else {
            int tmpInt = (int)(tmpPr * 100);
            StringBuilder str = new StringBuilder(AppUtils.toPersianDigits(String.valueOf(tmpInt)));

            str.insert(0, " (");
            str.append(owner.activity.getString(R.string.present_fa));
            str.append(")");
            label.setText(str.toString());
        }
        owner.newVolume = tmpPr;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
