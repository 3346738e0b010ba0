package com.prilavel.cache;

import android.content.Context;

import com.prilavel.network.MessageDialog;

public final class InstallWarningRunnable implements Runnable
{
    private final Context context;
    private final String message;
    final AppDownloader owner;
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
        this.owner.downloader = null;
        this.owner.downloader = new MessageDialog();
        this.owner.downloader.setup(this.context, this.message, MessageDialog.NO_TITLE, MessageDialog.OK_CANCEL_BUTTON, this.listener);
        this.owner.downloader.show();
    }
}
