package com.prilavel.fontsettings;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilavel.activity.SettingActivity;
import com.prilavel.cache.AppState;
import com.prilavel.font.util.FontHelper;
import com.prilavel.font.util.FontRenderer;
import com.prilavel.kimia.R;

/**
 * Class for Setting Farsi Font [typeface] and Color, erab Color, text Size
 */
public final class FontSettings implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener {

    // parent activity
    SettingActivity activity ;
    LayoutInflater inflater;

    // current value of Setting Value
    String typefaceCurrent ;
    private int sizeCurrent;
    int colorFontCurrent;
    int colorErabCurrent;

    // initial value of Setting Value
    private int sizeInitial;
    private int colorFontInitial;
    private int colorErabInitial;
    private String typefaceInitial;

    // information of Font Setting
    String[] fontValues ; // font path
    String[] fontLabels ; // font name

    // all view of layout
    private View layout ;

    // Farsi simple text
    TextView simpleText ;
    private TextView sizeText ;

    // minimum text size, matches seek bar progress 0
    private int minSize = 14 ;

    // constructor

    /**
     *
     * @param activity parent
     * @param layoutInflater Layout Inflater
     */
    public FontSettings(SettingActivity activity, LayoutInflater layoutInflater) {
        this.activity = activity ;
        this.inflater = layoutInflater ;
        fontValues = this.activity.getResources().getStringArray(R.array.fonts_value);
        fontLabels = this.activity.getResources().getStringArray(R.array.font_lable);
    }

    // showing dialog that consists of Font Setting [Font Type, Text Color, Erab Color, and Size Text]
    public final void show() {
        layout = inflater.inflate(R.layout.setting_manage_font, null) ;
        AppState.app.utils.setTitle(layout, activity.getResources().getString(R.string.manage_farsi_font));

        // find all views
        ((TextView) layout.findViewById(R.id.titlePage)).setTypeface(AppState.fontText);
        SeekBar seekBar = (SeekBar) layout.findViewById(R.id.text_size_seek_bar) ;
        // Progress 0..86 gives sizes 14..100. onProgressChanged adds a literal 14, which must stay
        // equal to minSize.
        seekBar.setMax(86);
        Spinner typefaceSpinner = (Spinner) layout.findViewById(R.id.typeface_spinner);

        // initialize
        sizeInitial = AppState.app.appPreferences.getFontSize();
        colorFontInitial = AppState.app.appPreferences.getColor();
        colorErabInitial = AppState.app.appPreferences.getColorErab();
        typefaceInitial = AppState.app.appPreferences.getTypeface();
        typefaceCurrent = typefaceInitial;
        colorFontCurrent = colorFontInitial ;
        colorErabCurrent = colorErabInitial ;
        // Initial and current values start equal, so hasChanges() is false until something is
        // edited.
        sizeCurrent = sizeInitial ;

        // setting seekBar progress
        seekBar.setProgress(sizeInitial - minSize);

        // sample text
        simpleText= (TextView) layout.findViewById(R.id.simpleText);
        simpleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInitial);

        // setting Typeface in Spinner
        ((TextView) layout.findViewById(R.id.typefaceText)).setTypeface(AppState.fontText);

        // setting SizeTextView
        sizeText = (TextView)layout.findViewById(R.id.textSizeText);
        String sizeString = activity.getResources().getString(R.string.setting_size_text_fa) + "("+sizeInitial+")" ;
        sizeText.setTypeface(AppState.fontText);
        sizeText.setText(sizeString);

        // setting Text Color
        TextView textFontColorTV = (TextView)layout.findViewById(R.id.SelectColor_font);
        textFontColorTV.setTypeface(AppState.fontText);
        TextView textErabColorTV = (TextView)layout.findViewById(R.id.SelectColor_erab);
        textErabColorTV.setTypeface(AppState.fontText);

        // add listener for changing Seek Bar Position
        seekBar.setOnSeekBarChangeListener(this);

        // add Adapter for type of Font Face
        typefaceSpinner.setAdapter(new FontSpinnerAdapter(this));

        // add Button for font color setting
        Button fontColorButton = (Button) layout.findViewById(R.id.butonRang_font) ;
        fontColorButton.setOnClickListener(new FontColorListener(this, activity, this));
        fontColorButton.setBackgroundColor(colorFontInitial);

        // Add Button For Changing Erab Color
        Button erabColorButton = (Button) layout.findViewById(R.id.butonRang_erab) ;
        erabColorButton.setOnClickListener(new ErabColorListener(this, activity, this));
        erabColorButton.setBackgroundColor(colorErabInitial);

        // add listener to select Typeface
        typefaceSpinner.setOnItemSelectedListener(new FontSelectListener(this));

        // set current position of spinner
        String currFontPath ;
        int n = fontValues.length;
        for (int i = 0; i < n; i++) {
            currFontPath = fontValues[i];
            // endsWith lets a stored value with a prefix match. The last match wins, and with no
            // match the spinner stays on its first item.
            if (typefaceInitial.endsWith(currFontPath))
                typefaceSpinner.setSelection(i);
        }

        // change font size in simple text
        simpleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInitial);
        // The stored value is a file name under the assets fonts folder, e.g. "x.ttf" loads
        // "fonts/x.ttf".
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/"+typefaceInitial);
        simpleText.setTypeface(tf);

        // showing setting layout
        activity.setContentView(layout) ;
    }

    // call when select new color from color picker dialog
    @Override
    public final void onColorChanged(int color, int mode) {
        // The sample shows the last picked color from either mode. Only the matching current value
        // and button change.
        simpleText.setTextColor(color);
        simpleText.invalidate();
        if (mode == 1) {
            colorFontCurrent = color;
            Button button = (Button) layout.findViewById(R.id.butonRang_font);
            button.setBackgroundColor(colorFontCurrent);
        } else {
            colorErabCurrent = color;
            Button button = (Button) layout.findViewById(R.id.butonRang_erab);
            button.setBackgroundColor(colorErabCurrent);
        }
    }

    // unused Handler
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
    // call when progress changing
    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        activity.getWindow().getAttributes();
        // Size is progress + 14, e.g. progress 86 gives 100. Here only the sample view and label
        // change until save().
        sizeCurrent = i + 14;
        simpleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeCurrent);
        String sizeString = activity.getResources().getString(R.string.setting_size_text_fa) + "("+sizeCurrent+")" ;

        sizeText.setText(sizeString);
        simpleText.invalidate();
    }

    /**
     *
     * @return true when a setting is changed
     */
    public final boolean hasChanges() {
        if (typefaceInitial.compareTo(typefaceCurrent) != 0)
            return true ;
        if (colorFontInitial != colorFontCurrent)
            return true ;
        if (colorErabInitial != colorErabCurrent)
            return true ;
        if (sizeInitial != sizeCurrent)
            return true ;
        return false ;
    }

    /**
     * Writes only changed settings, each with its own commit. A new typeface reloads the renderer
     * and reapplies typefaces. A new size is stored in AppState before resetFontSize and the
     * reload.
     */
    public final void save() {
        if (typefaceInitial.compareTo(typefaceCurrent) != 0) {
            AppState.fontFileName = typefaceCurrent;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            editor.putString("Typeface", AppState.fontFileName);
            editor.commit();
            FontRenderer.loadFont(activity, true);
            FontHelper.applyTypeface(activity, true);
        }
        if (colorFontInitial != colorFontCurrent) {
            FontRenderer.defaultColor = colorFontCurrent;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            editor.putInt("Color", FontRenderer.defaultColor);
            editor.commit();
        }
        if (colorErabInitial != colorErabCurrent) {
            FontRenderer.erabColor = colorErabCurrent;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            editor.putInt("ColorErab", FontRenderer.erabColor);
            editor.commit();
        }
        if (sizeInitial != sizeCurrent) {
            AppState.fontSize = sizeCurrent;
            AppState.app.appPreferences.resetFontSize();
            FontRenderer.loadFont(activity, true);
        }
    }

}
