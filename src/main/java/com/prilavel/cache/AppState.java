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
    public static int lastSubject = -1;
    public static int lastPage = -1;
    public static final int[] fontSizes = {240, 450, 750, 1000};
    public static int fontSize = 1;
    public static String sessionToken = "";
    public static int screenWidth = 102;
    public static int versionCode = 301;
    public static int currentSubject = 1;
    public static int lastSure = 102;
    public static int lastPageOld = 102;
    public static int lastNumber = 1;
    public static String basePath = "";
    public static int[] soundSettingsA = {1, 1, -1};
    public static int[] soundSettingsB = {1, 1, -1};
    public static int[] soundSettingsC = {1, 1, -1};
    public static int fontIndex = 0;
    public static String fontFileName = "BNAZANIN.TTF";
    public static String fontFileNameAlt = "Al Qalam New.ttf";
    public static int dpi = 160;
    public static float scale = 1.0F;
    public static int textSizeSmall = 24;
    public static int textSizeLarge = 34;
    public static int textSizeIndex = 1;
    public static int translationSizeIndex = 1;
    public static boolean fullScreen = false;
    public static float threshold = 0.5F;
    public static int marginSize = 70;
    public static boolean isPlaying = false;
    public static boolean keepScreenOn = true;
    public static boolean showTranslation = true;
    public static WebViewPayment paymentView = null;
    public static final int[] subjectStarts = {1, 242, 321, 801};
    public static final int subjectRange = AppState.subjectStarts[3] - AppState.subjectStarts[2];
    public static int sureCount = 1;
    public static int sizeIndexA = 1;
    public static int sizeIndexB = 1;
    public static boolean flagL = true;
    public static boolean flagO;
    public static String paymentSource;
    public static boolean hasPendingMessage;
}
