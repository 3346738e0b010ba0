package com.prilavel.activity;

import android.content.Context;

import com.prilavel.download.MessageDialog;

final class LoadJournalRunnable implements Runnable
{

    LoadJournalRunnable(MainMenuActivity mainmenuactivity, Context context1, String s)
    {
        byte byte1 = 3;
        activity = mainmenuactivity;
        mode = byte1;
        context = context1;
        text = s;
    }

    public final void run()
    {
        activity.pendingTask = null;
        activity.pendingTask = new MessageDialog();
        if(mode == 3)
        {
            activity.pendingTask.setup(context, text, 3);
            activity.pendingTask.show();
        }
    }

    private final MainMenuActivity activity;
    private final Context context;
    private final byte mode;
    private final String text;
}
