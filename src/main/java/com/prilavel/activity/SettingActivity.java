/*
 * Hosts the settings area in one activity by swapping its content view between a list of six
 * option rows and one sub-screen at a time. Row clicks and list item clicks both call showScreen,
 * which records the index in currentScreen and builds or reuses the matching screen object; the
 * sound screen is built inline from stored preferences. Back presses compare each screen's edited
 * values with the stored ones and, when they differ, open a confirmation dialog. Its answer comes
 * back through onDialogResult, which saves or reverts according to currentScreen and returns to
 * the list, so currentScreen must match the screen on display.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUpdater;
import com.prilavel.cache.PlaybackController;
import com.prilavel.fontsettings.ArabicFontSettings;
import com.prilavel.fontsettings.AutoSpeedSetting;
import com.prilavel.fontsettings.BrightnessScreen;
import com.prilavel.fontsettings.FontSettings;
import com.prilavel.fontsettings.PlayModeSelectListener;
import com.prilavel.fontsettings.PlaySettingsHolder;
import com.prilavel.fontsettings.PlayTypeSelectListener;
import com.prilavel.fontsettings.RepeatSeekListener;
import com.prilavel.fontsettings.StringSpinnerAdapter;
import com.prilavel.fontsettings.VolumeSeekListener;
import com.prilavel.kimia.R;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;

/**
 * Serves as the click listener for the option rows and as the callback for each MessageDialog it
 * opens.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogCallback
{
    /**
     * Display size measured in onCreate; the height has element 1 of the header image size
     * subtracted from it.
     */
    public int screenWidth;
    public int screenHeight;

    private LayoutInflater inflater;
    private View rootView;
    /**
     * Index of the screen on display: 0 list, 1 Farsi font, 2 Arabic font, 3 sound, 4 auto speed,
     * 5 brightness, 6 the data path dialog. onBackPressed and onDialogResult both branch on it.
     */
    private int currentScreen ;

    //screens
    private BrightnessScreen lightScreen;
    /**
     * Holds both the stored sound values and their edited new* copies; its views are laid out in
     * showScreen case 3.
     */
    private PlaySettingsHolder soundScreen;
    private FontSettings fontFarsiScreen;
    private AutoSpeedSetting autoScrollScreen;
    private ArabicFontSettings fontArabiScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list view is inflated and bound once and then kept, so showScreen(0) can return to
        // it without rebuilding it or re-binding the row listeners.
        rootView = inflater.inflate(R.layout.setting, null);

        int[] textViewsId = {R.id.tvMangaePlay, R.id.tvFarsiFontManage, R.id.tvArabiFontManage,
                R.id.tvPowerManage, R.id.tvAutoScroll, R.id.tvDataPath
        };
        for (int i = 0; i < textViewsId.length; i++) {
            ((TextView) rootView.findViewById(textViewsId[i])).setTypeface(AppState.fontNormal);
        }

        int[] layoutsId = {R.id.rlMangaePlay, R.id.rlFarsiFontManage, R.id.rlArabiFontManage,
                R.id.rlPowerManage, R.id.rlAutoScroll, R.id.rlDataPath
        };
        for (int i = 0; i < layoutsId.length; i++) {
            ((LinearLayout) rootView.findViewById(layoutsId[i])).setOnClickListener(this);
        }

        // Restores the screen index stored as a byte under this key, so the activity reopens on
        // the same screen; with no saved state it starts on the list.
        if (savedInstanceState != null) {
            currentScreen = savedInstanceState.getByte("WhichScreenSelected");
        } else {
            currentScreen = 0;
        }

        int[] imgWidthAndHeight = AppState.app.utils.getImageSize(this, R.drawable.header);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight() - imgWidthAndHeight[1];


        // Draws the restored or default screen; on screen 0 this is the first setContentView call.
        showScreen(currentScreen);
        AppState.flagL = AppState.app.tabMenu.needsActivation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static activity reference in AppUpdater and drops the screen objects so they
        // do not outlive the activity.
        AppUpdater.activity = null;
        lightScreen  = null;
        soundScreen = null;
        inflater = null;
        fontFarsiScreen = null;
        autoScrollScreen = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.app.utils.setKeepScreenOn(getWindow());
    }

    @Override
    public void onBackPressed() {

        // hasChanges stays false for screen 6 and any index not listed, so those fall through to
        // showScreen(0).
        boolean hasChanges = false;
        switch (currentScreen) {
            // On the list itself back closes the activity without a dialog.
            case 0:
                finish();
                break;
            case 1:
                hasChanges = fontFarsiScreen.hasChanges();
                break;
            case 2:
                hasChanges = fontArabiScreen.hasChanges();
                break;
            case 3: {
                PlaySettingsHolder sound = soundScreen;
                // The sound screen has no change check of its own: any difference between a stored
                // value and its new* copy counts as a change. The float volumes are compared
                // exactly.
                hasChanges = sound.playMode != sound.newPlayMode || sound.repeatCount != sound.newRepeatCount
                        || sound.volume != sound.newVolume || sound.playType != sound.newPlayType;
                break;
            }
            case 4:
                hasChanges = autoScrollScreen.hasChanges();
                break;
            case 5:
                hasChanges = lightScreen.isChanged();
                break;
        }

        // With changes a confirm dialog opens and the screen stays until onDialogResult handles
        // the answer; without them back simply returns to the list.
        if (hasChanges) {
            MessageDialog dialog = new MessageDialog();
            dialog.setup(SettingActivity.this,
                    SettingActivity.this.getString(R.string.confirm_setting_message_fa)
                    , MessageDialog.INFO_TITLE,
                    MessageDialog.OK_CANCEL_BUTTON, this);
            dialog.show();
        } else {
            showScreen(0);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlFarsiFontManage://تنظیم نوع خط فارسی
                showScreen(1);
                break;

            case R.id.rlArabiFontManage://تنظیم خط عربی
                showScreen(2);
                break;

            case R.id.rlMangaePlay:
                showScreen(3);
                break;

            case R.id.rlAutoScroll://سرعت پخش صوت-pdf
                showScreen(4);
                break;

            case R.id.rlPowerManage: //مدیریت صفحه
                showScreen(5);
                break;

            case R.id.rlDataPath: //نمایش مسیر دیتا ها
                // Index 6 marks the data path dialog as open, so a positive answer in
                // onDialogResult only resets the index; the list stays as the content view.
                currentScreen = 6;
                MessageDialog dlg = new MessageDialog();
                dlg.setup(SettingActivity.this, AppState.basePath, MessageDialog.INFO_TITLE
                        , MessageDialog.OK_BUTTON, this);
                dlg.gravity = Gravity.LEFT;
                dlg.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Picks the screen by comparing the tapped item's title text with the string resources; a
        // title that matches none of them does nothing.
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        String title = (String) tvTitle.getText();
        if (title.equals(getString(R.string.manage_sound))) //مدیریت صدا
            showScreen(3);
        else if (title.equals(getString(R.string.manage_farsi_font)))// نوع قلم فارسي
            showScreen(1);
        else if (title.equals(getString(R.string.manage_arabi_font)))// نوع قلم عربی
            showScreen(2);
        else if (title.equals(getString(R.string.light_screen)))//روشنایی صفحه نمایش
            showScreen(5);
        else if (title.equals(getString(R.string.auto_speed)))//گفتار خودکار
            showScreen(4);
    }


    /**
     * Records the index before showing the screen so back presses and dialog answers refer to it.
     * Screens 1, 2, 4 and 5 are created on first use and the same objects are reused on later
     * visits.
     */
    private void showScreen(int screenNumber) {
        currentScreen = screenNumber;
        switch (screenNumber) {
            case 0: // تنظيمات
                AppState.app.utils.setTitle(rootView, getResources().getString(R.string.setting));
                this.setContentView(rootView);
                break;
            case 1: //تنظیم قلم فارسی
                if (fontFarsiScreen == null) {
                    fontFarsiScreen = new FontSettings(this, inflater);
                }
                fontFarsiScreen.show();
                break;
            case 2://تنظیم قلم عربی
                if (fontArabiScreen == null) {
                    fontArabiScreen = new ArabicFontSettings(this, inflater);
                }
                fontArabiScreen.show();
                break;
            case 3: { //تنظیمات صدا
                if (soundScreen == null) {
                    soundScreen = new PlaySettingsHolder(this, inflater);
                }
                PlaySettingsHolder sound = soundScreen;
                // The sound layout is re-inflated on every visit, so its views and listeners are
                // new each time and start from the stored values rather than edits from a
                // cancelled visit.
                sound.rootView = sound.inflater.inflate(R.layout.setting_manage_sound, null);
                sound.activity.setContentView(sound.rootView);
                AppState.app.utils.setTitle(sound.rootView, sound.activity.getResources().getString(R.string.manage_sound));
                TextView volumeText = (TextView) sound.rootView.findViewById(R.id.disable_text_view);
                volumeText.setTypeface(AppState.fontNormal);
                SeekBar volumeBar = (SeekBar) sound.rootView.findViewById(R.id.volume_seek_bar);
                volumeBar.setMax(10);
                // Stored values go into both the current and the new* fields; equal pairs mean no
                // change, which is what onBackPressed tests.
                sound.volume = AppState.app.appPreferences.getVolume();
                sound.repeatCount = AppState.app.appPreferences.getRepeatCount();
                sound.playMode = AppState.app.appPreferences.getPlayMode();
                sound.playType = AppState.app.appPreferences.getPlayType();
                sound.newPlayMode = sound.playMode;
                sound.newRepeatCount = sound.repeatCount;
                sound.newVolume = sound.volume;
                sound.newPlayType = sound.playType;
                // Volume is a float scaled onto the 0 to 10 bar: 0.5 gives progress 5, shown as 50
                // percent in Persian digits. The cast truncates, so 0.57 also gives 5.
                int progress = (int) (sound.volume * 10.0F);
                volumeBar.setProgress(progress);
                ((TextView) sound.rootView.findViewById(R.id.sound_label)).setTypeface(AppState.fontNormal);
                // Below 0.1, which is progress 0, the label shows the silent mode text instead of
                // a percentage.
                if (sound.volume >= 0.1F) {
                    volumeText.setText(" (" + AppState.app.utils.toPersianDigits("" + progress * 10)
                            + sound.activity.getString(R.string.present_fa) + ")");
                } else {
                    volumeText.setText(R.string.silent_mode_fa);
                }
                volumeText.setTypeface(AppState.fontNormal);
                ((TextView) sound.rootView.findViewById(R.id.repeat_ayat)).setTypeface(AppState.fontNormal);
                SeekBar repeatBar = (SeekBar) sound.rootView.findViewById(R.id.repeat_ayat_spinner);
                repeatBar.setMax(19);
                int repeatCount = sound.repeatCount;
                // The repeat bar is zero-based: counts 1 to 20 map to progress 0 to 19, so a count
                // of 3 sets progress 2.
                repeatBar.setProgress(repeatCount - 1);
                TextView repeatText = (TextView) sound.rootView.findViewById(R.id.count_repeat);
                repeatText.setTypeface(AppState.fontNormal);
                ((TextView) sound.rootView.findViewById(R.id.mode_sound_txt)).setTypeface(AppState.fontNormal);
                ((TextView) sound.rootView.findViewById(R.id.type_txt)).setTypeface(AppState.fontNormal);
                repeatText.setText("( " + AppState.app.utils.toPersianDigits("" + repeatCount)
                        + sound.activity.getString(R.string.reapet_time_fa) + ")");
                Spinner modeSpinner = (Spinner) sound.rootView.findViewById(R.id.mode_sound_spinner);
                modeSpinner.setAdapter(new StringSpinnerAdapter(sound, sound.playModePages));
                Spinner typeSpinner = (Spinner) sound.rootView.findViewById(R.id.type_play_spinner);
                typeSpinner.setAdapter(new StringSpinnerAdapter(sound, sound.typePlayTitles));
                volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(sound, volumeText));
                repeatBar.setOnSeekBarChangeListener(new RepeatSeekListener(sound, repeatText));
                modeSpinner.setOnItemSelectedListener(new PlayModeSelectListener(sound));
                // Play mode and play type are stored one-based while spinner positions are
                // zero-based, so mode 2 selects position 1.
                modeSpinner.setSelection(sound.playMode - 1);
                typeSpinner.setOnItemSelectedListener(new PlayTypeSelectListener(sound));
                typeSpinner.setSelection(sound.playType - 1);
                break;
            }
            case 4: //گفتار خودکار
                if (autoScrollScreen == null) {
                    autoScrollScreen = new AutoSpeedSetting(this, inflater);
                }
                autoScrollScreen.show();
                break;
            case 5://سقف ميزان حداکثر سطح روشنائي صفحه
                if (lightScreen == null) {
                    lightScreen = new BrightnessScreen(this, inflater);
                }
                lightScreen.setupView();
                break;
        }
    }

    /**
     * method to implement interaction responses with alert dialog
     */
    @Override
    public final void onDialogResult(int dlgId) {
        // Only the Arabic font screen is told to revert; every screen then returns to the list.
        if (dlgId == MessageDialog.BUTTON_NEGATIVE_PRESS) {
            switch (currentScreen) {
                case 2:
                    fontArabiScreen.revert();
                    break;
            }
            showScreen(0);
        } else if (dlgId == MessageDialog.BUTTON_POSITIVE_PRESS) {
            switch (currentScreen) {
                case 0:
                    finish();
                    break;
                case 1:
                    fontFarsiScreen.save();
                    showScreen(0);
                    break;
                case 2:
                    fontArabiScreen.save();
                    showScreen(0);
                    break;
                case 3: {
                    PlaySettingsHolder sound = soundScreen;
                    // Each sound value is written only when it differs from the stored one. Play
                    // mode and repeat count are set on AppState before the preference helper is
                    // called; volume and play type are written straight to SharedPreferences with
                    // commit, which writes synchronously.
                    if (sound.playMode != sound.newPlayMode) {
                        AppState.playMode = sound.newPlayMode;
                        AppState.app.appPreferences.resetPlayMode();
                    }
                    if (sound.repeatCount != sound.newRepeatCount) {
                        AppState.repeatCount = sound.newRepeatCount;
                        AppState.app.appPreferences.resetRepeatCount();
                    }
                    if (sound.volume != sound.newVolume) {
                        AppState.volume = sound.newVolume;
                        SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
                        editor.putFloat("Volume", AppState.volume);
                        editor.commit();
                        // A changed volume is also applied to playback through PlaybackController.
                        PlaybackController.setVolume(sound.activity);
                    }
                    if (sound.playType != sound.newPlayType) {
                        AppState.playType = sound.newPlayType;
                        SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
                        editor.putInt("TypePlay", AppState.playType);
                        editor.commit();
                    }
                    showScreen(0);
                    break;
                }
                case 4:
                    autoScrollScreen.save();
                    showScreen(0);
                    break;
                case 5:
                    lightScreen.saveChanges();
                    showScreen(0);
                    break;
                case 6:
                    // Closing the data path dialog only needs the index reset, because the list
                    // never left the screen.
                    currentScreen=0;
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
