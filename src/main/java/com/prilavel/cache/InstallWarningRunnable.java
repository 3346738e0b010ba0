/*
 * Shows an untitled OK_CANCEL_BUTTON message dialog with the given message and stores it in the
 * owning AppDownloader's messageDialog field.
 */
package com.prilavel.cache;

import android.content.Context;

import com.prilavel.network.MessageDialog;

public final class InstallWarningRunnable implements Runnable
{
    private final Context context;
    private final String message;
    final AppDownloader owner;
    /**
     * This is kept apart from owner: owner holds the dialog, while listener is what setup
     * receives, and the two references may point to different objects.
     */
    private final AppDownloader listener;

    public InstallWarningRunnable(AppDownloader owner, Context context, String message, AppDownloader listener) {
        this.owner = owner;
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.owner.messageDialog = null;
        this.owner.messageDialog = new MessageDialog();
        this.owner.messageDialog.setup(this.context, this.message, MessageDialog.NO_TITLE, MessageDialog.OK_CANCEL_BUTTON, this.listener);
        this.owner.messageDialog.show();
    }
}
