/*
 * Runs the Arabic font settings screen. show reads the saved typeface, size and two colours into
 * paired initial and current fields, wires a size seek bar, a typeface spinner and two colour
 * buttons, and draws a preview bitmap. Each control updates its current field and also the shared
 * static state in AppState or ArabicTextLayout, then the preview is redrawn through render.
 * hasChanges compares current against initial, save persists only the values that differ, and
 * revert puts the static state back to the initial values. show must run before the listeners,
 * hasChanges, save or revert, because it sets the fields they read.
 */
package com.prilavel.fontsettings;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilavel.activity.SettingActivity;
import com.prilavel.cache.AppState;
import com.prilavel.font.util.FontHelper;
import com.prilavel.font.util.PaintConfig;
import com.prilavel.font.util.ArabicTextLayout;
import com.prilavel.kimia.R;

/**
 * Arabic Font Setting [Font Type, Font Color, Erab Color, and Size Text]
 */
public final class ArabicFontSettings implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener {

    // parent activity
    SettingActivity activity ;
    /**
     * Also used by ArabicFontAdapter to inflate the spinner rows.
     */
    LayoutInflater inflater;

    // current value of Setting Value
    String typefaceCurrent ;
    private int sizeCurrent;
    /**
     * Read by the two colour-button listeners as the colour the picker opens on, and updated by
     * onColorChanged.
     */
    int colorFontCurrent;
    int colorErabCurrent;

    // initial value of Setting Value
    private int sizeInitial;
    private int colorFontInitial;
    private int colorErabInitial;
    private String typefaceInitial;

    // information of Font Setting
    String[] fontValues ; // font path
    /**
     * Parallel to fontValues: the adapter shows fontLabels[pos] and tags the row with
     * fontValues[pos], so this array needs at least as many entries.
     */
    String[] fontLabels ; // font name

    // all view of layout
    private View layout ;
    /**
     * Also redrawn by ArabicTypefaceSelectListener after a new typeface is picked.
     */
    ImageView previewImage ;
    private TextView sizeText ;

    // renderer
    private PaintConfig renderer;

    // sample glyph codes drawn in the preview image
    int[] sampleCodes = {
            65169, 1616,
            65204, 59426,
            65250, 1616, 32,
            65165, 65247,
            65248, 1617,
            65258, 1616, 32,
            65165, 65247,
            65198, 59432,
            65187, 59426,
            65252, 1614,
            65254, 1616, 32,
            65165, 65247,
            65198, 59432,
            65187, 1616,
            65268, 65250,
            1616
    };

    // constructor
    public ArabicFontSettings(SettingActivity activity, LayoutInflater inflater) {
        this.activity = activity ;
        this.inflater = inflater ;
        fontValues = this.activity.getResources().getStringArray(R.array.fonts_value_arabi);
        fontLabels = this.activity.getResources().getStringArray(R.array.font_lable_arabi);

        // The preview background is filled with renderer.color, transparent here, and with enabled
        // false render keeps the sample to a single line.
        renderer = new PaintConfig(this.activity);
        renderer.color = this.activity.getResources().getColor(R.color.transparent);
        renderer.enabled = false;
    }

    // showing dialog that consists of Arabic Font Setting [Font Type, Font Color, Erab Color, and Size Text]
    public final void show() {
        layout = inflater.inflate(R.layout.setting_manage_font_arabi, null) ;
        AppState.app.utils.setTitle(layout, activity.getResources().getString(R.string.manage_arabi_font));

        // find all views
        ((TextView) layout.findViewById(R.id.titlePage)).setTypeface(AppState.fontText);
        SeekBar seekBar = (SeekBar) layout.findViewById(R.id.text_size_seek_bar) ;
        // Max 86 with the offset of 14 gives sizes 14 to 100. Progress is set before the listener
        // is attached, so the initial position does not fire onProgressChanged.
        seekBar.setMax(86);

        Spinner typefaceSpinner = (Spinner) layout.findViewById(R.id.typeface_spinner);

        // initialize
        sizeInitial = AppState.app.appPreferences.getFontSizeArabi();
        colorFontInitial = AppState.app.appPreferences.getColorArabi();
        colorErabInitial = AppState.app.appPreferences.getColorErabArabi();
        typefaceInitial = AppState.app.appPreferences.getTypefaceArabi();
        // Current values start equal to the initial ones, so hasChanges stays false until a
        // control changes something.
        typefaceCurrent = typefaceInitial;
        colorFontCurrent = colorFontInitial ;
        colorErabCurrent = colorErabInitial ;
        sizeCurrent = sizeInitial ;

        // setting seekBar progress
        seekBar.setProgress(sizeInitial - 14);

        // setting Linear Layout Image text
        previewImage = (ImageView) layout.findViewById(R.id.imageText) ;
        // The preview is drawn once here, before any listener is attached.
        previewImage.setImageBitmap(render(sampleCodes));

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

        // add Adapter for type of Arabic Font Face
        typefaceSpinner.setAdapter(new ArabicFontAdapter(this));

        // add Button for Arabic font color setting
        Button fontColorButton = (Button) layout.findViewById(R.id.butonRang_font) ;
        // This instance is passed both as owner and as colour listener, so a confirmed colour
        // comes back to onColorChanged with mode 1 from this button and mode 2 from the erab
        // button.
        fontColorButton.setOnClickListener(new ArabicFontColorListener(this, activity, this));
        fontColorButton.setBackgroundColor(colorFontInitial);

        // Add Button For Changing Erab Color
        Button erabColorButton = (Button) layout.findViewById(R.id.butonRang_erab) ;
        erabColorButton.setOnClickListener(new ArabicErabColorListener(this, activity, this));
        erabColorButton.setBackgroundColor(colorErabInitial);

        // add listener to select Typeface
        typefaceSpinner.setOnItemSelectedListener(new ArabicTypefaceSelectListener(this));

        // set current position of spinner
        String currFontPath ;
        // The loop does not stop at a match, so if several font values are suffixes of the saved
        // path the last one is selected; with no match the spinner keeps its default position.
        int n = fontValues.length;
        for (int i = 0; i < n; i++) {
            currFontPath = fontValues[i];
            if (typefaceInitial.endsWith(currFontPath))
                typefaceSpinner.setSelection(i);
        }

        // showing setting layout
        activity.setContentView(layout) ;
    }

    // call when select new color from color picker dialog
    @Override
    public final void onColorChanged(int color, int mode) {
        // Mode 1 comes from the font colour button; any other mode is treated as erab. The static
        // colour is set before the redraw and stays set until save or revert.
        if (mode == 1) {
            ArabicTextLayout.normalColor = color;
            previewImage.setImageBitmap(render(sampleCodes));
            previewImage.invalidate();
            colorFontCurrent = color ;

            // find button and change background color
            Button buttonColor = (Button) layout.findViewById(R.id.butonRang_font);
            buttonColor.setBackgroundColor(colorFontCurrent);
        } else {
            ArabicTextLayout.erabColor = color;
            previewImage.setImageBitmap(render(sampleCodes));
            previewImage.invalidate();
            colorErabCurrent = color ;

            // find button and change background color
            Button buttonColor = (Button) layout.findViewById(R.id.butonRang_erab);
            buttonColor.setBackgroundColor(colorErabCurrent);
        }
    }

    // for drawing text to bitmap
    final Bitmap render(int[] codes){
        // Lays the codes out at the full display width, then draws them into a new ARGB bitmap
        // whose height is line count times line height.
        ArabicTextLayout.reloadFont(activity, true);
        ArabicTextLayout.replaceTabs(codes, codes.length);
        ArabicTextLayout editor = new ArabicTextLayout();
        // Layout uses AppState.displayWidth as the maximum line width and AppState.displayHeight as
        // extra spacing.
        int width = AppState.displayWidth;
        editor.setCodePoints(codes);
        editor.setRange(0, codes.length);
        editor.setMaxLineWidth(width);
        editor.setExtraSpacing(AppState.displayHeight);
        editor.setOrigin(0, 0);
        editor.updateMetrics();
        editor.layoutText();
        int height = editor.lineCount * editor.lineHeight;
        // With renderer.enabled false, as the constructor leaves it, only one line is kept. j ends
        // just past the first 9, or at the array length if no element is 9. For codes {a, 9, b}, j
        // becomes 2 and the preview holds {a, 9}.
        if (!renderer.enabled) {
            // keep the codes up to and including the first tab, on a single line
            int length = codes.length;
            int j = 0;
            while (true) {
                if (j >= codes.length) {
                    j = length;
                    break;
                }
                if (codes[j] == 9) {
                    j++;
                    break;
                }
                j++;
            }
            int[] newCodes = new int[j];
            System.arraycopy(codes, 0, newCodes, 0, j);
            editor.setCodePoints(newCodes);
            editor.setRange(0, newCodes.length);
            editor.layoutText();
            // The line count is forced to 1 so the bitmap is exactly one line high and as wide as
            // the kept codes measure.
            editor.lineCount = 1;
            height = editor.lineCount * editor.lineHeight;
            width = ArabicTextLayout.measureTextWidth(newCodes, newCodes.length);
        } else if (editor.lineCount == 1) {
            // A multi-line layout keeps the display width, while a single line is cropped to its
            // measured width.
            width = ArabicTextLayout.measureTextWidth(codes, codes.length);
        }
        // Bitmap.createBitmap rejects a zero width or height, so the codes must give at least one
        // line with a positive measured width.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        editor.setScrollLines(editor.lineCount);
        editor.setMaxLineWidth(width);
        editor.clampScrollPosition();
        // The whole bitmap is filled with renderer.color before the lines are drawn over it.
        renderer.paint.setColor(renderer.color);
        Canvas canvas = new Canvas(bitmap);
        renderer.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), renderer.paint);
        editor.setCanvas(canvas);
        editor.drawLines();
        return bitmap;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress 0 to 86 maps to sizes 14 to 100; progress 16 gives 30, the reverse of the
        // setProgress(sizeInitial - 14) in show.
        sizeCurrent = i + 14;
        String sizeString = activity.getResources().getString(R.string.setting_size_text_fa) + "("+sizeCurrent+")" ;
        // The static size changes at once, before the preview is redrawn, and stays changed until
        // save or revert.
        AppState.arabicFontSize = sizeCurrent ;

        sizeText.setText(sizeString);
        // The colour is reset to transparent before each redraw, so the preview background stays
        // transparent.
        renderer.color = activity.getResources().getColor(R.color.transparent);
        previewImage.setImageBitmap(render(sampleCodes));
        previewImage.invalidate();
    }

    // unused function
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     *
     * @return true when a setting is changed
     */
    public final boolean hasChanges() {
        // Returns at the first difference found. The typeface comparison uses compareTo, so
        // typefaceCurrent must not be null.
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

    public final void save() {
        // Each changed setting gets its own editor and a synchronous commit, so an unchanged
        // setting leaves its preference key untouched.
        if (typefaceInitial.compareTo(typefaceCurrent) != 0) {
            AppState.arabicFontFileName = typefaceCurrent;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            editor.putString("TypefaceArabi", AppState.arabicFontFileName);
            editor.commit();
        }
        if (colorFontInitial != colorFontCurrent) {
            ArabicTextLayout.normalColor = colorFontCurrent;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            editor.putInt("ColorArabi", ArabicTextLayout.normalColor);
            editor.commit();
        }
        if (colorErabInitial != colorErabCurrent) {
            ArabicTextLayout.erabColor = colorErabCurrent;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            editor.putInt("ColorErabArabi", ArabicTextLayout.erabColor);
            editor.commit();
        }
        // Size is not written through an editor here; it goes through AppState.arabicFontSize,
        // FontHelper.applyTypeface and resetFontSizeArabi.
        if (sizeInitial != sizeCurrent) {
            AppState.arabicFontSize = sizeCurrent;
            FontHelper.applyTypeface(activity, true);
            AppState.app.appPreferences.resetFontSizeArabi();
        }
    }

    public final void revert() {
        // Restores all four static values changed while previewing, then reloads the font. It
        // reads the initial fields, so show must have run first.
        ArabicTextLayout.normalColor = colorFontInitial;
        ArabicTextLayout.erabColor = colorErabInitial;
        AppState.arabicFontFileName = typefaceInitial;
        AppState.arabicFontSize = sizeInitial;

        ArabicTextLayout.reloadFont(activity, true);
    }

}
