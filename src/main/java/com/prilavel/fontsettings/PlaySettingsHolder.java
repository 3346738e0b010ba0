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
    public View view;
    public SettingActivity activity;
    public LayoutInflater inflater;
    /**
     * playModeIndex and playTypeIndex are 1-based: the spinner position plus one.
     */
    public int repeatCount, playModeIndex, playTypeIndex, pageCount, sleepValue, speed;
    public float volume;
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
