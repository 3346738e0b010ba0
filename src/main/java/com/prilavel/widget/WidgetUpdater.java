/*
 * Keeps the current saying's display text as a shared static cache and pushes it into every
 * home-screen widget with its click actions. shiftHekmat moves the stored saying index with
 * wrap-around, saves it and clears the cache. The next refresh sees the empty cache, rebuilds the
 * text from the stored index and redraws all widgets. Calls therefore go shift first, then
 * refresh, which is the order WidgetProvider uses.
 */
package com.prilavel.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.google.android.apps.dashclock.api.ExtensionData;
import com.prilavel.activity.SplashActivity;
import com.prilavel.cache.AppInitializer;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.font.util.ArabicTextConverter;
import com.prilavel.fontsettings.AppPreferences;
import com.prilavel.kimia.R;

public final class WidgetUpdater
{
    private static WidgetUpdater instance = null;
    /**
     * Rendered saying shown and shared by the widget; null means it must be rebuilt on the next
     * refresh.
     */
    public static String text = null;
    private ExtensionData extensionData;

    public static WidgetUpdater getInstance() {
        if (instance == null) {
            instance = new WidgetUpdater();
        }
        return instance;
    }

    public final ExtensionData getExtensionData() {
        return this.extensionData;
    }

    /**
     * Static, so calling it through getInstance() behaves the same as calling it on the class.
     */
    public static void refresh(Context context) {
        if (text == null) {
            AppInitializer.getInstance(context).loadSettings();
            // The stored index is relative to the list of sayings; adding subjectStarts[2] turns
            // it into the id used by the text reader and the index lookup.
            int hekmatId = AppState.app.appPreferences.getHekmatId() + AppState.subjectStarts[2];
            int[] verseRange = AppState.app.textReader.getVerseData(hekmatId, 1, 102);
            // The result is the index name, a "- " separator, then the converted verse text.
            text = AppUtils.getFehrestName(context, hekmatId) + "- " + new ArabicTextConverter(context).convertToDisplay(verseRange);
        }
        updateAllWidgets(context);
    }

    /**
     * The index moves by i, and the caller passes 1 or -1. With subjectRange 10, stepping 9 by +1
     * gives 10, which wraps to 0, and stepping 0 by -1 gives -1, which wraps to 9.
     */
    public static void shiftHekmat(Context context, int i) {
        AppPreferences appPreferences = new AppPreferences(context);
        int hekmatId = appPreferences.getHekmatId() + i;
        // Wrap around at both ends of the list
        if (hekmatId < 0) {
            hekmatId = AppState.subjectRange - 1;
        } else if (hekmatId >= AppState.subjectRange) {
            hekmatId = 0;
        }
        SharedPreferences.Editor edit = appPreferences.preferences.edit();
        edit.putInt("HekmatID", hekmatId);
        // commit writes before returning, so a refresh that follows at once reads the new index.
        edit.commit();
        // Clearing the cache forces refresh to rebuild the text for the new index.
        text = null;
    }

    private static void updateAllWidgets(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Builds a fresh set of views for each placed widget of WidgetProvider; with no widgets
        // placed nothing is updated.
        for (int widgetId : widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class))) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            new WidgetProvider().setHekmatText(remoteViews, text);
            // Tapping the saying text opens SplashActivity.
            remoteViews.setOnClickPendingIntent(R.id.tvHekmat, PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Share, Prev and Next all use request code 0, and their differing actions keep the
            // three broadcasts as separate PendingIntents; each one returns to
            // WidgetProvider.onReceive.
            Intent intent = new Intent(context, WidgetProvider.class);
            intent.setAction("ShareAction");
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetShare, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Intent intent2 = new Intent(context, WidgetProvider.class);
            intent2.setAction("PrevAction");
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetPrev, PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Intent intent3 = new Intent(context, WidgetProvider.class);
            intent3.setAction("NextAction");
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetNext, PendingIntent.getBroadcast(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            widgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }
}
