package com.prilavel.fontsettings;

import android.view.LayoutInflater;
import android.view.View;

import com.prilavel.activity.SettingActivity;
import com.prilavel.kimia.R;

/**
 * Shared state for the play-settings page. The seek bar and spinner listeners write the user's
 * selections into these public fields.
 */
public final class PlaySettingsHolder
{
    public View rootView;
    public SettingActivity activity;
    public LayoutInflater inflater;
    /**
     * The stored values when the page opened (playMode, repeatCount, volume, playType) and the
     * user's selections (new*). newPlayMode and newPlayType are 1-based: the spinner position
     * plus one.
     */
    public int repeatCount, newPlayMode, newPlayType, pageCount, sleepValue, speed;
    public int playMode, playType, newRepeatCount;
    public float volume, newVolume;
    public float ratio;
    public String[] playModePages, typePlayTitles;

    public PlaySettingsHolder(SettingActivity activityInput, LayoutInflater inflaterInput)
    {
        activity = activityInput;
        inflater = inflaterInput;
        playModePages = activity.getResources().getStringArray(R.array.playModePages);
        typePlayTitles = activity.getResources().getStringArray(R.array.typepalay_array);
    }
}
