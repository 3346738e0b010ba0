/*
 * Turns widget button taps and date-change broadcasts into moves through the list of sayings, then
 * redraws every widget through WidgetUpdater. Next and date change step forward one, Prev steps
 * back one, and every received broadcast also triggers a redraw. Share sends the currently cached
 * saying text.
 */
package com.prilavel.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public class WidgetProvider extends AppWidgetProvider
{
    private RemoteViews remoteViews;

    /**
     * Keeps the given views in the field and writes the saying into the tvHekmat text view;
     * WidgetUpdater calls this on a new provider instance for each widget.
     */
    public final void setHekmatText(RemoteViews remoteViews, String str)
    {
        this.remoteViews = remoteViews;
        this.remoteViews.setTextViewText(R.id.tvHekmat, str);
    }

    @Override
    public void onEnabled(Context context)
    {
        WidgetUpdater.getInstance().refresh(context);
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ints)
    {
        // The ids array is not used; refresh redraws every widget of this provider regardless.
        WidgetUpdater.getInstance().refresh(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // A new day moves to the next saying, just like the next button
        if (action.equalsIgnoreCase("NextAction") || action.equalsIgnoreCase(Intent.ACTION_DATE_CHANGED)) {
            WidgetUpdater.getInstance().shiftHekmat(context, 1);
        } else if (action.equalsIgnoreCase("PrevAction")) {
            WidgetUpdater.getInstance().shiftHekmat(context, -1);
        }
        // Runs for every action, so the text cleared by a shift is rebuilt before any share below
        // reads it.
        WidgetUpdater.getInstance().refresh(context);
        if (action.equalsIgnoreCase("ShareAction")) {
            AppUtils.shareText(context, WidgetUpdater.text);
        }
        super.onReceive(context, intent);
    }
}
