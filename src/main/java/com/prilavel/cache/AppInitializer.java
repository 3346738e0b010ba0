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
import com.prilavel.font.util.TextLayout2;
import com.prilavel.fontsettings.AppPreferences;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;

import java.util.StringTokenizer;

public final class AppInitializer {
    private static AppInitializer theInstance;
    private static Context context;

    /**
     * Each call replaces the static context, so loadSettings uses the context passed to the most
     * recent getInstance.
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
     * openDatabase and refresh run on every call. mediaStore must exist before any preference
     * read. VerseReader.buildBasePath reads AppState.basePath and fileIndex, both set here.
     */
    public final synchronized void loadSettings()
    {
        if(AppState.app == null)
            AppState.app		=	new MediaComponents();

        if(AppState.app.mediaStore == null)
            AppState.app.mediaStore	=	new AppPreferences(context);

        UnusedHolder cls			=	new UnusedHolder();
        AppState.threshold			=	AppState.app.mediaStore.getVolume();
        AppState.sizeIndexB			=	AppState.app.mediaStore.getRepeatCount();
        AppState.sizeIndexA			=	AppState.app.mediaStore.getPlayMode();
        AppState.sureCount			=	AppState.app.mediaStore.getPlayType();
        AppState.fontFileName		=	AppState.app.mediaStore.getTypeface();
        AppState.textSizeSmall		=	AppState.app.mediaStore.getFontSize();
        FontRenderer.defaultColor	=	AppState.app.mediaStore.getColor();
        FontRenderer.highlightColor	=	AppState.app.mediaStore.getColorErab();
        AppState.textSizeLarge		=	AppState.app.mediaStore.getFontSizeArabi();
        AppState.fontFileNameAlt	=	AppState.app.mediaStore.getTypefaceArabi();
        TextLayout2.normalColor		=	AppState.app.mediaStore.getColorArabi();
        TextLayout2.highlightColor=	AppState.app.mediaStore.getColorErabArabi();
        AppState.keepScreenOn		=	AppState.app.mediaStore.isLight();
        AppState.marginSize			=	AppState.app.mediaStore.getSleep();
        AppState.isFirstRun			=	AppState.app.mediaStore.preferences.getBoolean("first", AppState.isFirstRun);
        AppState.fontIndex			=	AppState.app.mediaStore.preferences.getInt("mess", AppState.fontIndex);
        HelpDialog.shownFlags		=	AppState.app.mediaStore.getHelpShown();
        AppState.basePath			=	AppState.app.mediaStore.getDataPath();
        AppState.currentSubject		=	AppState.app.mediaStore.preferences.getInt("tartilCurr", AppState.currentSubject);
        AppState.lastSure			=	AppState.app.mediaStore.preferences.getInt("guyaCurr", AppState.lastSure);
        AppState.screenWidth		=	AppState.app.mediaStore.preferences.getInt("transCurr", AppState.screenWidth);
        AppState.versionCode		=	AppState.app.mediaStore.preferences.getInt("commentCurr", AppState.versionCode);
        AppState.lastPageOld		=	AppState.app.mediaStore.preferences.getInt("TarjomeZirnevisCurrent", AppState.lastPageOld);
        HelpDialog.shownFlags		=	AppState.app.mediaStore.getHelpShown();

        // The stored string needs at least soundSettingsA.length comma-separated integers. Fewer
        // tokens throw NoSuchElementException and a non-number throws NumberFormatException; extra
        // tokens are ignored. The default "1,1,-1" has three.
        String params				=	AppState.app.mediaStore.preferences.getString("LViewArabic",
                "1,1,-1");
        StringTokenizer st			=	new StringTokenizer(params, ",");
        int[] newVal				=	new int[AppState.soundSettingsA.length];
        for(int i = 0; i < newVal.length; i++)
        {
            newVal[i]				= Integer.parseInt(st.nextToken().trim());
        }
        AppState.soundSettingsA		= newVal;
        AppState.soundSettingsB		=	AppState.app.mediaStore.getTransViewFlags();
        AppState.soundSettingsC		=	AppState.app.mediaStore.getTafsirViewFlags();

        // Must exist before verse text is read, because VerseReader converts each unit through
        // playerSource.
        if(AppState.app.utils == null)
            AppState.app.utils	=	new AppUtils();

        if(AppState.app.mthDatabase == null)
            AppState.app.mthDatabase	=	new MthDatabase(context);

        AppState.app.mthDatabase.acquire();

        if(AppState.app.playlist == null)
            AppState.app.playlist			=	new MthInfoDatabase(context);

        AppState.app.playlist.acquire();

        if(AppState.app.progressInfo == null)
            AppState.app.progressInfo		=	new SubjectTextDao();

        AppState.app.progressInfo.openDatabase();

        if(AppState.app.fileIndex == null)
            AppState.app.fileIndex		=	new ContentManager(context);

        AppState.app.fileIndex.refresh();

        if(AppState.fontTitle == null)
            AppState.fontTitle	=	 Typeface.createFromAsset(context.getAssets(), "fonts/MMITRABDMRT3.ttf");

        if(AppState.fontText == null)
            AppState.fontText	=	Typeface.createFromAsset(context.getAssets(), "fonts/MMITRABDMRT3.ttf");

        if(AppState.fontNormal == null)
            AppState.fontNormal	=	Typeface.createFromAsset(context.getAssets(), "fonts/MMITRABDMRT3.ttf");

        WindowManager windowManager				=	(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics					=	new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // dpi must be set before AppUtils.getImageSize is used.
        AppState.dpi							=	metrics.densityDpi;
        metrics									=	new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        AppState.scale							=	metrics.scaledDensity;

        // The screen size is read only while either value is still -1, so later calls keep the
        // first values.
        if(AppState.lastSubject == -1 || AppState.lastPage == -1)
        {
            Display display		=	((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            AppState.lastSubject	=	display.getWidth();
            AppState.lastPage		=	display.getHeight();
        }

        // Filled only when empty, from the application label with '/' replaced by '_'.
        if(AppState.sessionToken.length() <= 0)
            AppState.sessionToken= AppUtils.getAppName(context).replace('/', '_');

        if(AppState.app.tabMenu	==	null)
            AppState.app.tabMenu	=	new TabMenuPopup (context);

        if(AppState.app.appSettings == null)
            AppState.app.appSettings=	new OptionMenuDialog (context);

        if(AppState.app.textReader == null)
            AppState.app.textReader= 	new VerseReader(context);

        FontRenderer.setupPaint(context);
        TextLayout2.setupPaint(context);

        FontHelper.init(context);

        if(AppState.clickAnimation == null)
            AppState.clickAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
    }
}
