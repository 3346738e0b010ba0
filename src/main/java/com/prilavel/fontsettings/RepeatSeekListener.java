/*
 * Turns the repeat seek bar's progress into a 1-based repeat count. It shows that count in Persian
 * digits in the label and stores it in the holder's newRepeatCount.
 */
package com.prilavel.fontsettings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public final class RepeatSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final PlaySettingsHolder owner;
    private final TextView label;

    public RepeatSeekListener(PlaySettingsHolder ownerInput, TextView labelInput)
    {
        owner = ownerInput;
        label = labelInput;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Progress starts at 0, so the count is progress plus one: progress 2 shows "( ۳" plus the
        // repeat-times text plus ")" and stores 3.
        progress++;
        StringBuilder str = new StringBuilder(AppUtils.toPersianDigits("" + progress));

        str.insert(0, "( ");
        str.append(owner.activity.getString(R.string.reapet_time_fa));
        str.append(")");
        label.setText(str.toString());
        owner.newRepeatCount = progress;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
