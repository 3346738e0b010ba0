/*
 * Builds the settings page for the keep-screen-on option. setupView inflates the layout, makes it
 * the activity's content and sets the checkbox from the stored "Light" value. Each toggle updates
 * the label and currentState. isChanged and saveChanges compare that with the starting value, so
 * setupView must run first: it sets initialState and disableText.
 */
package com.prilavel.fontsettings;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prilavel.activity.SettingActivity;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public final class BrightnessScreen implements CompoundButton.OnCheckedChangeListener
{
    private SettingActivity activity;
    private LayoutInflater inflater;
    private TextView disableText;
    private View view;
    boolean initialState, currentState;

    public BrightnessScreen(SettingActivity activityInput, LayoutInflater inflaterInput)
    {
        activity = activityInput;
        inflater = inflaterInput;
    }

    public final void setupView()
    {
        view = inflater.inflate(R.layout.setting_brightness_screen, null);
        AppUtils.setTitle(view, activity.getResources().getString(R.string.light_screen));
        activity.setContentView(view);
        // findViewById on the activity only finds these views after setContentView above has
        // installed the layout.
        TextView brightness = activity.findViewById(R.id.brightness_text_view);
        brightness.setText(R.string.brightness_fa);
        brightness.setTypeface(AppState.fontText);
        disableText = activity.findViewById(R.id.disable_text_view);
        disableText.setTypeface(AppState.fontText);
        initialState = AppState.app.appPreferences.isLight();
        // Both states start equal, so isChanged stays false until the user toggles.
        currentState = initialState;
        CheckBox check = activity.findViewById(R.id.ch_word);
        check.setChecked(initialState);
        if (initialState)
            disableText.setText(R.string.enable_fa);
        else
            disableText.setText(R.string.disable_fa);
        // Attached after setChecked, so setting the starting value does not fire onCheckedChanged.
        check.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkView, boolean isChecked)
    {
        if (isChecked)
            disableText.setText(R.string.enable_fa);
        else
            disableText.setText(R.string.disable_fa);
        disableText.invalidate();
        currentState = isChecked;
    }

    public final boolean isChanged()
    {
        // This is a net comparison: checking and then unchecking again returns false.
        return (initialState != currentState);
    }

    public final void saveChanges()
    {
        // Skips the write if the user toggled back to the starting value. AppState.keepScreenOn is
        // updated together with the stored "Light" value.
        if (initialState != currentState)
        {
            AppState.keepScreenOn = currentState;
            SharedPreferences.Editor lightScreenEditor = AppState.app.appPreferences.preferences.edit();
            lightScreenEditor.putBoolean("Light", AppState.keepScreenOn);
            // The boolean returned by commit() is ignored, but AppState.keepScreenOn has already
            // changed.
            lightScreenEditor.commit();
        }
    }
}
