/*
 * Holds process-wide settings and shared objects in static fields, so every activity and helper
 * reads and writes the same values without passing them around. Nothing here is synchronized or
 * persisted; each field starts from the default below whenever the class is loaded. Some values
 * belong together, such as the subject boundaries that FehrestAdapter uses to choose which rows to
 * load.
 */
package com.prilavel.cache;

import android.graphics.Typeface;
import android.view.animation.Animation;

import com.prilavel.activity.MainMenuActivity;
import com.prilavel.activity.WebViewPayment;

public final class AppState
{
    public static MediaComponents app;
    public static int[] marks;
    public static String userName;
    public static boolean isRegistered;
    public static String registerCode;
    public static Animation clickAnimation;
    public static MainMenuActivity mainMenu;
    public static Typeface fontNormal;
    public static Typeface fontTitle;
    public static Typeface fontText;
    public static boolean showIntro = true;
    public static boolean isFirstRun = true;
    public static boolean isDebug = false;
    /**
     * -1 marks the display width and height as not yet measured.
     */
    public static int displayWidth = -1;
    public static int displayHeight = -1;
    public static final int[] screenHeightSteps = {240, 450, 750, 1000};
    public static int screenSizeIndex = 1;
    public static String appFolderName = "";
    public static int currentTranslation = 102;
    public static int currentTafsir = 301;
    public static int currentRecitation = 1;
    public static int currentTranslationAudio = 102;
    public static int currentSubtitleTranslation = 102;
    public static int lastNumber = 1;
    public static String basePath = "";
    public static int[] arabicViewFlags = {1, 1, -1};
    public static int[] translationViewFlags = {1, 1, -1};
    public static int[] tafsirViewFlags = {1, 1, -1};
    public static int lastMessageIndex = 0;
    public static String fontFileName = "BNAZANIN.TTF";
    public static String arabicFontFileName = "Al Qalam New.ttf";
    public static int dpi = 160;
    public static float scale = 1.0F;
    public static int fontSize = 24;
    public static int arabicFontSize = 34;
    public static int textSizeIndex = 1;
    public static int translationSizeIndex = 1;
    public static boolean fullScreen = false;
    public static float volume = 0.5F;
    public static int scrollSleep = 70;
    public static boolean isPlaying = false;
    public static boolean keepScreenOn = true;
    public static boolean showTranslation = true;
    public static WebViewPayment paymentView = null;
    /**
     * Boundaries of the subject ranges: FehrestAdapter reads entries k and k+1, so subject k
     * covers ids subjectStarts[k] to subjectStarts[k+1]-1; for example, k=1 gives ids 242 to 320.
     * Only k from 0 to 2 has a following boundary.
     */
    public static final int[] subjectStarts = {1, 242, 321, 801};
    /**
     * Width of the last range: 801 - 321 = 480.
     */
    public static final int subjectRange = AppState.subjectStarts[3] - AppState.subjectStarts[2];
    public static int playType = 1;
    public static int playMode = 1;
    public static int repeatCount = 1;
    public static boolean flagL = true;
    public static boolean flagO;
    public static String paymentSource;
    public static boolean hasPendingMessage;
}
