package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class LoadDataRunnable implements Runnable
{

    LoadDataRunnable(MainMenuActivity mainmenuactivity, Context context1, String s)
    {
        activity = mainmenuactivity;
        context = context1;
        text = s;
    }

    public final void run()
    {
        activity.updateDialogHelper = null;
        activity.updateDialogHelper = new MessageDialog();
        activity.updateDialogHelper.setup(context, text, 0, (byte)3, activity);
        activity.updateDialogHelper.show();
    }

    private final MainMenuActivity activity;
    private final Context context;
    private final String text;
}
