package com.prilavel.cache;

import android.app.Activity;
import android.os.Environment;

import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.NoConnectionDialog;
import com.prilavel.download.Callback;
import com.prilavel.download.DownloadDialog;

import java.io.File;

public final class AppDownloader implements DialogCallback, Callback
{
    public int selectedIndex;
    public MessageDialog downloader;
    public Activity activity;
    public String[] appFolders;
    public String[] packageNames;
    private String[] appNames, downloadUrls;

    public AppDownloader(Activity activity)
    {
        String[] appNames = new String[3];
        int i = 0;
        appNames[i] = "HablolMatin";
        int i2 = 1;
        appNames[i2] = "BadeSaba";
        appNames[2] = "BabonNaeim";
        this.appNames = appNames;
        String[] appFolders = new String[3];
        appFolders[i] = "hablolmatin";
        appFolders[i2] = "badesaba";
        appFolders[2] = "babonnaeim";
        this.appFolders = appFolders;
        String[] packageNames = new String[3];
        packageNames[i] = "com.prilavel.hablolmatin";
        packageNames[i2] = "com.prilavel.badesaba";
        packageNames[2] = "com.prilavel.babonnaeim";
        this.packageNames = packageNames;
        String [] downloadUrls = new String[3];
        downloadUrls[i] = "http://www.apps.example/ccount/click.php?id=131";
        downloadUrls[i2] = "http://www.apps.example/ccount/click.php?id=130";
        downloadUrls[2] = "http://www.apps.example/ccount/click.php?id=132";
        this.downloadUrls = downloadUrls;
        this.activity = activity;
    }

    @Override
    public final void onDialogResult(int buttonType)
    {
        final int download = 1;
        switch (buttonType)
        {
            default:
                return;
            case download:
                AppUtils playerSource = AppState.app.utils;
                Activity activity = this.activity;
                boolean isNetworkConnected = playerSource.isNetworkConnected(activity);
                if (isNetworkConnected)
                {
                    String downloadUrl = this.downloadUrls[this.selectedIndex];
                    downloadUrl = downloadUrl + "&vt=1";
                    DownloadDialog.DOWNLOAD_URL = downloadUrl;
                    DownloadDialog.fileSize = 0;
                    String appName = this.appNames[this.selectedIndex];
                    File externalStorage = Environment.getExternalStorageDirectory();
                    String path = externalStorage.getAbsolutePath();
                    String storageFile = path + "/";
                    AppUtils playerSource2 = AppState.app.utils;
                    Activity activity2 = this.activity;
                    String appFolder = AppUtils.getAppFolder(activity2);
                    String storagePath = storageFile + appFolder;
                    Activity downloadActivity = this.activity;
                    String ext = "apk";
                    DownloadDialog downDialog = new DownloadDialog(
                            downloadActivity,
                            this,
                            storagePath,
                            appName,
                            ext
                    );
                    downDialog.show();
                    return;
                } else
                {
                    NoConnectionDialog internetDialog = new NoConnectionDialog();
                    Activity activity4 = this.activity;
                    internetDialog.init(activity4, download);
                    internetDialog.show();
                }
        }
    }
}
