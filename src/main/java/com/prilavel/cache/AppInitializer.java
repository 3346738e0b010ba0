/*
 * Loads the app's stored settings into static fields of AppState, FontRenderer, ArabicTextLayout
 * and HelpDialog, and builds the shared objects held in AppState.app. getInstance keeps one
 * instance but swaps in the given Context on every call, and loadSettings uses whichever Context
 * was passed last. Inside loadSettings, preferences are read first, then the databases and content
 * manager are opened, then fonts, display metrics, menus, the text reader and paints are set up.
 * The static context is only assigned by getInstance.
 */
package com.prilavel.cache;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.prilavel.database.MthDatabase;
import com.prilavel.database.MthInfoDatabase;
import com.prilavel.database.SubjectTextDao;
import com.prilavel.download2.ContentManager;
import com.prilavel.f.menu.OptionMenuDialog;
import com.prilavel.menu.popup.TabMenuPopup;
import com.prilavel.font.util.FontHelper;
import com.prilavel.font.util.FontRenderer;
import com.prilavel.font.util.ArabicTextLayout;
import com.prilavel.fontsettings.AppPreferences;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;

import java.util.StringTokenizer;

public final class AppInitializer {
    private static AppInitializer theInstance;
    private static Context context;

    /**
     * Returns the one lazily created instance. The context is replaced on every call, even when
     * the instance already exists, so a later loadSettings builds new components with the newest
     * context while components made earlier keep the one they were given.
     */
    public static AppInitializer getInstance(Context ctx) {
        if (theInstance == null) {
            theInstance = new AppInitializer();
        }
        context = ctx;
        return theInstance;
    }

    /**
     * Can run more than once. Each component is created only if it is null, but acquire,
     * openDatabase and refresh run on every call. appPreferences must exist before any preference
     * read. VerseReader.buildBasePath reads AppState.basePath and contentManager, both set here.
     */
    public final synchronized void loadSettings()
    {
        if(AppState.app == null)
            AppState.app		=	new MediaComponents();

        if(AppState.app.appPreferences == null)
            AppState.app.appPreferences	=	new AppPreferences(context);

        // Each getter's result is copied into a static field here; running loadSettings again
        // copies the current stored values again.
        AppState.volume			=	AppState.app.appPreferences.getVolume();
        AppState.repeatCount			=	AppState.app.appPreferences.getRepeatCount();
        AppState.playMode			=	AppState.app.appPreferences.getPlayMode();
        AppState.playType			=	AppState.app.appPreferences.getPlayType();
        AppState.fontFileName		=	AppState.app.appPreferences.getTypeface();
        AppState.fontSize		=	AppState.app.appPreferences.getFontSize();
        FontRenderer.defaultColor	=	AppState.app.appPreferences.getColor();
        FontRenderer.erabColor	=	AppState.app.appPreferences.getColorErab();
        AppState.arabicFontSize		=	AppState.app.appPreferences.getFontSizeArabi();
        AppState.arabicFontFileName	=	AppState.app.appPreferences.getTypefaceArabi();
        ArabicTextLayout.normalColor		=	AppState.app.appPreferences.getColorArabi();
        ArabicTextLayout.erabColor=	AppState.app.appPreferences.getColorErabArabi();
        AppState.keepScreenOn		=	AppState.app.appPreferences.isLight();
        AppState.scrollSleep			=	AppState.app.appPreferences.getSleep();
        // Keys read straight from the SharedPreferences use the field's current value as the
        // default, so a missing key leaves the field as it was, e.g. isFirstRun keeps whatever
        // AppState already holds.
        AppState.isFirstRun			=	AppState.app.appPreferences.preferences.getBoolean("first", AppState.isFirstRun);
        AppState.lastMessageIndex			=	AppState.app.appPreferences.preferences.getInt("mess", AppState.lastMessageIndex);
        HelpDialog.shownFlags		=	AppState.app.appPreferences.getHelpShown();
        AppState.basePath			=	AppState.app.appPreferences.getDataPath();
        AppState.currentRecitation		=	AppState.app.appPreferences.preferences.getInt("tartilCurr", AppState.currentRecitation);
        AppState.currentTranslationAudio			=	AppState.app.appPreferences.preferences.getInt("guyaCurr", AppState.currentTranslationAudio);
        AppState.currentTranslation		=	AppState.app.appPreferences.preferences.getInt("transCurr", AppState.currentTranslation);
        AppState.currentTafsir		=	AppState.app.appPreferences.preferences.getInt("commentCurr", AppState.currentTafsir);
        AppState.currentSubtitleTranslation		=	AppState.app.appPreferences.preferences.getInt("TarjomeZirnevisCurrent", AppState.currentSubtitleTranslation);
        HelpDialog.shownFlags		=	AppState.app.appPreferences.getHelpShown();

        // The stored string needs at least arabicViewFlags.length comma-separated integers. Fewer
        // tokens throw NoSuchElementException and a non-number throws NumberFormatException; extra
        // tokens are ignored. The default "1,1,-1" has three.
        String params				=	AppState.app.appPreferences.preferences.getString("LViewArabic",
                "1,1,-1");
        StringTokenizer st			=	new StringTokenizer(params, ",");
        // The array length comes from the existing arabicViewFlags, so that field must already be
        // non-null; its length fixes how many tokens are read.
        int[] newVal				=	new int[AppState.arabicViewFlags.length];
        for(int i = 0; i < newVal.length; i++)
        {
            newVal[i]				= Integer.parseInt(st.nextToken().trim());
        }
        // Assigned only after every token parsed, so a parse exception leaves the previous flags
        // in place and leaves loadSettings before any database is opened.
        AppState.arabicViewFlags		= newVal;
        AppState.translationViewFlags		=	AppState.app.appPreferences.getTransViewFlags();
        AppState.tafsirViewFlags		=	AppState.app.appPreferences.getTafsirViewFlags();

        if(AppState.app.utils == null)
            AppState.app.utils	=	new AppUtils();

        if(AppState.app.mthDatabase == null)
            AppState.app.mthDatabase	=	new MthDatabase(context);

        AppState.app.mthDatabase.acquire();

        if(AppState.app.mthInfoDatabase == null)
            AppState.app.mthInfoDatabase			=	new MthInfoDatabase(context);

        AppState.app.mthInfoDatabase.acquire();

        if(AppState.app.subjectTextDao == null)
            AppState.app.subjectTextDao		=	new SubjectTextDao();

        AppState.app.subjectTextDao.openDatabase();

        if(AppState.app.contentManager == null)
            AppState.app.contentManager		=	new ContentManager(context);

        AppState.app.contentManager.refresh();

        // Each typeface is loaded only while it is still null, and all three come from the same
        // asset file.
        if(AppState.fontTitle == null)
            AppState.fontTitle	=	 Typeface.createFromAsset(context.getAssets(), "fonts/MMITRABDMRT3.ttf");

        if(AppState.fontText == null)
            AppState.fontText	=	Typeface.createFromAsset(context.getAssets(), "fonts/MMITRABDMRT3.ttf");

        if(AppState.fontNormal == null)
            AppState.fontNormal	=	Typeface.createFromAsset(context.getAssets(), "fonts/MMITRABDMRT3.ttf");

        // densityDpi feeds AppState.dpi, which AppUtils.getImageSize uses as its decode target
        // density; scaledDensity also includes the user's font scale setting.
        WindowManager windowManager				=	(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics					=	new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        AppState.dpi							=	metrics.densityDpi;
        metrics									=	new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        AppState.scale							=	metrics.scaledDensity;

        // -1 marks a size not yet measured; once both are set they are not read again on later
        // calls, even if the display later changes orientation.
        if(AppState.displayWidth == -1 || AppState.displayHeight == -1)
        {
            Display display		=	((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            AppState.displayWidth	=	display.getWidth();
            AppState.displayHeight		=	display.getHeight();
        }

        // Filled only while empty; '/' in the application label becomes '_' so the stored name
        // holds no path separator.
        if(AppState.appFolderName.length() <= 0)
            AppState.appFolderName= AppUtils.getAppName(context).replace('/', '_');

        if(AppState.app.tabMenu	==	null)
            AppState.app.tabMenu	=	new TabMenuPopup (context);

        if(AppState.app.optionMenu == null)
            AppState.app.optionMenu=	new OptionMenuDialog (context);

        // VerseReader's constructor runs RegistrationLoader.load, so that happens once, on the
        // first call that finds textReader null.
        if(AppState.app.textReader == null)
            AppState.app.textReader= 	new VerseReader(context);

        // Paint setup and FontHelper.init run on every call, after the font and color statics
        // above have been assigned.
        FontRenderer.setupPaint(context);
        ArabicTextLayout.setupPaint(context);

        FontHelper.init(context);

        if(AppState.clickAnimation == null)
            AppState.clickAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
    }
}
