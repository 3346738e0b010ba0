package com.prilavel.fontsettings;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavel.activity.SettingActivity;
import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

/**
 * Auto speed setting: the sleep time between steps
 */
public final class AutoSpeedSetting implements SeekBar.OnSeekBarChangeListener {

    private SettingActivity activity ;
    private LayoutInflater inflater ;

    private int currentSleep;
    private int newSleep;
    private View layout;
    private TextView timeText ;

    public AutoSpeedSetting(SettingActivity parent
                            , LayoutInflater layoutInflater) {
        this.activity = parent ;
        this.inflater = layoutInflater ;
    }

    /**
     * setting dialog layout and view for change Speed
     */
    public final void show() {
        // initialize layout
        layout = inflater.inflate(R.layout.auto_speed, null) ;
        AppState.app.utils.setTitle(layout, activity.getResources().getString(R.string.auto_speed));
        activity.setContentView(layout) ;

        // find Views
        TextView title = (TextView) layout.findViewById(R.id.titlePage) ;
        timeText = (TextView) layout.findViewById(R.id.time_text_view) ;
        TextView autoLable = (TextView) layout.findViewById(R.id.auto_label) ;
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.auto_seek_bar);
        seekBar.setMax(18); // steps of 0.5 second, shown as 1 to 10 seconds

        // set font
        title.setTypeface(AppState.fontText);
        timeText.setTypeface(AppState.fontText);
        autoLable.setTypeface(AppState.fontText);

        // set current sleep time
        currentSleep = AppState.app.appPreferences.getSleep();
        System.out.println("currSleep : "+ currentSleep) ;
        seekBar.setProgress((currentSleep - 10) / 5);
        // newSleep starts equal to currentSleep, so hasChanges() stays false until the bar moves.
        newSleep = currentSleep ;

        // The stored value is in tenths of a second, e.g. 25 is shown as 2.5.
        float timeNum = (float) currentSleep / 10 ;
        timeText.setText("( " +
                AppState.app.utils.toPersianDigits(timeNum + "") +
                " " + activity.getString(R.string.second_fa) + ")") ;
        // The listener is attached after setProgress, so the initial position does not run
        // onProgressChanged and overwrite newSleep.
        seekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // map the progress step to the sleep value
        int cleanI =  (i+1) * 5 + 5 ;
        float timeNum = (float) cleanI / 10 ;
        timeText.setText("( " +
                AppState.app.utils.toPersianDigits(timeNum + "") +
                " " + activity.getString(R.string.second_fa) + ")") ;
        newSleep = cleanI ;
    }
    // unused
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * check if changing setting time pause
     * @return true, if new value different from current value
     */
    public final boolean hasChanges() {
        if (currentSleep != newSleep)
            return true;
        return false;
    }

    /**
     * if user change sleepTime, update this value in Constants and Preferences
     */
    public final void save() {
        // Nothing is written when the value is unchanged. Otherwise the shared value and the
        // "Sleep" preference are updated together and committed synchronously.
        if (currentSleep != newSleep) {
            AppState.scrollSleep = newSleep ;
            System.out.println("Constants.SLEEP_TIME : "+ AppState.scrollSleep) ;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            editor.putInt("Sleep" , AppState.scrollSleep);
            editor.commit();
        }
    }


}
