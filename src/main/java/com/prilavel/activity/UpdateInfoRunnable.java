/*
 * Creates a MessageDialog from the download package for MainMenuActivity, stores it in
 * updateInfoDialog, and shows it with the given text.
 */
package com.prilavel.activity;

import android.content.Context;

import com.prilavel.download.MessageDialog;

final class UpdateInfoRunnable implements Runnable
{

    UpdateInfoRunnable(MainMenuActivity mainmenuactivity, Context context1, String s)
    {
        activity = mainmenuactivity;
        // The mode is always 3 here, so the check in run always passes and the dialog is always
        // shown.
        mode = 3;
        context = context1;
        text = s;
    }

    public final void run()
    {
        activity.updateInfoDialog = null;
        activity.updateInfoDialog = new MessageDialog();
        if(mode == 3)
        {
            activity.updateInfoDialog.setup(context, text, 3);
            activity.updateInfoDialog.show();
        }
    }

    private final MainMenuActivity activity;
    private final Context context;
    private final byte mode;
    private final String text;
}
