/*
 * Builds and shows a fresh message dialog for MainMenuActivity, replacing whatever its
 * marketDialog field held.
 */
package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class MarketPromptRunnable implements Runnable
{

    MarketPromptRunnable(MainMenuActivity mainmenuactivity, Context context1, String s)
    {
        activity = mainmenuactivity;
        context = context1;
        text = s;
    }

    public final void run()
    {
        activity.marketDialog = null;
        activity.marketDialog = new MessageDialog();
        // The title argument 0 and mode 3 are passed as raw numbers, and the activity itself is
        // the last argument.
        activity.marketDialog.setup(context, text, 0, (byte)3, activity);
        activity.marketDialog.show();
    }

    private final MainMenuActivity activity;
    private final Context context;
    private final String text;
}
