package com.prilavel.cache;

import android.content.Context;

import com.prilavel.network.MessageDialog;

public final class DownloadTask implements Runnable
{
    private final Context context;
    private final String apkPath;
    final AppDownloader owner;
    private final AppDownloader listener;

    public DownloadTask(AppDownloader owner, Context context, String apkPath, AppDownloader listener) {
        this.owner = owner;
        this.context = context;
        this.apkPath = apkPath;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.owner.messageDialog = null;
        MessageDialog dialog = new MessageDialog();
        this.owner.messageDialog = dialog;
        Context context = this.context;
        String apkPath = this.apkPath;
        int phase = 0;
        int state = 3;
        this.owner.messageDialog.setup(context, apkPath, phase, state, this.listener);
        AppDownloader downloader = this.owner;
        MessageDialog downCallback = downloader.messageDialog;
        downCallback.show();
    }
}
