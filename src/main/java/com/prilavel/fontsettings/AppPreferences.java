/*
 * Reads and writes the app's settings in one private SharedPreferences file named "hablePrefs".
 * Each getter returns a stored value, or a default from AppState, FontRenderer, ArabicTextLayout
 * or a literal when the key is absent; AppState defaults are read at call time. The reset* methods
 * write the current AppState value back under the same key. The set* and reset* methods save with
 * commit(), which writes synchronously and returns true only if the write succeeded. The list
 * getters split a comma-separated string into an array sized by another static array.
 */
package com.prilavel.fontsettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavel.cache.AppState;
import com.prilavel.font.util.FontRenderer;
import com.prilavel.font.util.ArabicTextLayout;
import com.prilavel.help.HelpDialog;

import java.util.StringTokenizer;

public final class AppPreferences
{
    /**
     * Public because BrightnessScreen edits it directly to store "Light", so the key strings here
     * and there must stay identical.
     */
    public SharedPreferences preferences;
    private Context context;

    public AppPreferences(Context contextInput)
    {
        // Android hands back the same underlying store for the same name, so every AppPreferences
        // instance sees the same values.
        preferences = contextInput.getSharedPreferences("hablePrefs", Context.MODE_PRIVATE);
        context = contextInput;
    }

    public final boolean isLight()
    {
        // Defaults to true, so before anything is saved BrightnessScreen shows its checkbox as
        // checked.
        return this.preferences.getBoolean("Light", true);
    }

    public final String getTypeface()
    {
        return this.preferences.getString("Typeface", AppState.fontFileName);
    }

    public final int getFontSize()
    {
        return  this.preferences.getInt("FontSize", AppState.fontSize);
    }

    public final boolean resetFontSize()
    {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("FontSize", AppState.fontSize);
        // commit() blocks until the write is done; callers can use the boolean to detect a failed
        // save.
        return editor.commit();
    }

    public final int getColor()
    {
        return this.preferences.getInt("Color", FontRenderer.defaultColor);
    }

    public final int getColorErab()
    {
        return this.preferences.getInt("ColorErab", FontRenderer.erabColor);
    }

    public final String getTypefaceArabi()
    {
        return this.preferences.getString("TypefaceArabi", AppState.arabicFontFileName);
    }

    public final int getFontSizeArabi()
    {
        return this.preferences.getInt("FontSizeArabi", AppState.arabicFontSize);
    }

    public final boolean resetFontSizeArabi()
    {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("FontSizeArabi", AppState.arabicFontSize);
        return editor.commit();
    }

    public final int getColorArabi()
    {
        return this.preferences.getInt("ColorArabi", ArabicTextLayout.normalColor);
    }

    public final int getColorErabArabi()
    {
        return this.preferences.getInt("ColorErabArabi", ArabicTextLayout.erabColor);
    }

    /**
     * The 0.5f default equals what VolumeSeekListener produces for seek progress 5 (5 / 10 = 0.5).
     */
    public final Float getVolume()
    {
        return this.preferences.getFloat("Volume", 0.5f);
    }

    public final int getSleep()
    {
        return this.preferences.getInt("Sleep", 15);
    }

    public final int getRepeatCount()
    {
        // The "Reapet" key is also written by resetRepeatCount, so both places must use this exact
        // spelling.
        return this.preferences.getInt("Reapet", 1);
    }

    /**
     * Writes AppState.repeatCount, which does not have to match the getter's default of 1.
     */
    public final boolean resetRepeatCount()
    {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("Reapet", AppState.repeatCount);
        return editor.commit();
    }

    public final int getPlayMode()
    {
        // The default of 1 is in the same 1-based form that PlayModeSelectListener produces
        // (spinner position 0 gives 1).
        return this.preferences.getInt("Mod", 1);
    }

    /**
     * Writes AppState.playMode, which does not have to match the getter's default of 1.
     */
    public final boolean resetPlayMode()
    {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("Mod", AppState.playMode);
        return editor.commit();

    }

    public final int getPlayType()
    {
        // The default of 1 is in the same 1-based form that PlayTypeSelectListener produces.
        return this.preferences.getInt("TypePlay", 1);
    }

    public final int getMaxId()
    {
        return this.preferences.getInt("maxId", 0);

    }

    /**
     * Builds one flag per HelpDialog.shownFlags entry, where any nonzero token gives true. For
     * example, the stored "0,3,0" with three flags gives {false, true, false}. Tokens are not
     * trimmed, so " 1" throws NumberFormatException. If there are fewer tokens than flags,
     * nextToken() throws NoSuchElementException. The default has eight "0" tokens.
     */
    public final boolean[] getHelpShown()
    {
        String defShowHelp = "0,0,0,0,0,0,0,0";
        String helpShow = this.preferences.getString("HelpShow", defShowHelp);
        boolean[] valuesBol;
        StringTokenizer st = new StringTokenizer(helpShow, ",");
        valuesBol = new boolean[HelpDialog.shownFlags.length];
        for (int fIndex = 0; fIndex < valuesBol.length; fIndex++) {
            valuesBol[fIndex] = Integer.parseInt(st.nextToken()) != 0;
        }
        return valuesBol;
    }

    public final String getDataPath()
    {
        return this.preferences.getString("datapath", AppState.basePath);
    }

    public final boolean setVersionCode(int value)
    {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("versionCode", value);
        return editor.commit();
    }

    public final boolean setSuggestionType(boolean value)
    {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("Suggestion_type", value);
        return editor.commit();
    }

    public final boolean getSuggestionType()
    {
        // Defaults to false when setSuggestionType has never been called.
        return this.preferences.getBoolean("Suggestion_type", false);
    }

    public final boolean setUpdate(boolean value)
    {
        SharedPreferences.Editor uprf = this.preferences.edit();
        uprf.putBoolean("isUpdate", value);
        return uprf.commit();
    }

    public final int getRunNumber()
    {
        // Only reads the count and prints it to standard output; nothing here increments it.
        int num = this.preferences.getInt("RunNumber_type", 0);
        System.out.println(" count run :" + num);
        return num;
    }

    public final boolean setMasrafEnabled(boolean value)
    {
        SharedPreferences.Editor uprf = this.preferences.edit();
        uprf.putBoolean("isMasraf", value);
        return uprf.commit();

    }

    public final boolean setProId(String value)
    {
        SharedPreferences.Editor uprf = this.preferences.edit();
        uprf.putString("proId", value);
        return uprf.commit();

    }

    public final boolean setDownloadPath(String value)
    {
        SharedPreferences.Editor dprf = this.preferences.edit();
        dprf.putString("downloadpath", value);
        return dprf.commit();

    }

    public final String getDownloadPath()
    {
        // Returns an empty string when setDownloadPath has never stored a value.
        return this.preferences.getString("downloadpath", "");
    }

    public final long getTimeNews()
    {
        // 0L means setTimeNews has never stored a value.
        return this.preferences.getLong("timeNews", 0L);
    }

    public final boolean setTimeNews(long value)
    {
        SharedPreferences.Editor timeprf = this.preferences.edit();
        timeprf.putLong("timeNews", value);
        return timeprf.commit();
    }

    public final boolean resetTransCurrent()
    {
        SharedPreferences.Editor trans = this.preferences.edit();
        // Stores AppState.currentTranslation as read at call time; this class has no getter for
        // "transCurr".
        trans.putInt("transCurr", AppState.currentTranslation);
        return trans.commit();
    }

    public final boolean resetCommentCurrent()
    {
        SharedPreferences.Editor commentEdit = this.preferences.edit();
        // Stores AppState.currentTafsir as read at call time under "commentCurr".
        commentEdit.putInt("commentCurr", AppState.currentTafsir);
        return commentEdit.commit();
    }

    public final boolean resetTarjomeZirnevisCurrent()
    {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("TarjomeZirnevisCurrent", AppState.currentSubtitleTranslation);
        return editor.commit();
    }

    /**
     * Parses one trimmed integer per AppState.translationViewFlags entry. The default "1,1,-1" gives {1,
     * 1, -1} but has only three tokens, so a longer array throws NoSuchElementException. A
     * non-integer token throws NumberFormatException.
     */
    public final int[] getTransViewFlags()
    {
        int[] valuesInt;
        String defShowView = "1,1,-1";
        String viewstr = this.preferences.getString("LViewTreans", defShowView);
        StringTokenizer st;
        st = new StringTokenizer(viewstr, ",");
        valuesInt = new int[AppState.translationViewFlags.length];
        for (int fIndex = 0; fIndex < valuesInt.length; fIndex++)
            valuesInt[fIndex] = Integer.parseInt(st.nextToken().trim());
        return valuesInt;
    }

    /**
     * Same parsing as getTransViewFlags, using the "LViewTafsir" key and sized by
     * AppState.tafsirViewFlags.
     */
    public final int[] getTafsirViewFlags()
    {
        int[] valuesInt;
        String defShowView = "1,1,-1";
        String viewstr = this.preferences.getString("LViewTafsir", defShowView);
        StringTokenizer st;
        st = new StringTokenizer(viewstr, ",");
        valuesInt = new int[AppState.tafsirViewFlags.length];
        for (int fIndex = 0; fIndex < valuesInt.length; fIndex++)
            valuesInt[fIndex] = Integer.parseInt(st.nextToken().trim());
        return valuesInt;
    }

    public final int getHekmatId()
    {
        // Defaults to 0 when no id has been stored.
        return preferences.getInt("HekmatID", 0);
    }
}
