/*
 * Maps a chosen app slot to its display name, folder, package name and download link, which sit in
 * four parallel arrays, then reacts to a dialog button result. When the download button is
 * reported and a network is available, it places the link in DownloadDialog's static fields and
 * opens a download dialog. That dialog saves an apk under the external storage root, in the folder
 * AppUtils returns. Without a network it shows a no-connection dialog instead. selectedIndex must
 * be set before the result arrives, because that one index picks the entry in every array.
 */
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
    /**
     * Valid values are 0 to 2; any other value throws when the download branch reads the arrays.
     */
    public int selectedIndex;
    public MessageDialog messageDialog;
    public Activity activity;
    public String[] appFolders;
    public String[] packageNames;
    private String[] appNames, downloadUrls;

    /**
     * Fills the arrays so that the same index names the same app in each of them; reordering one
     * array without the others would pair a name with the wrong link.
     */
    public AppDownloader(Activity activity)
    {
        String[] appNames = new String[3];
        appNames[0] = "HablolMatin";
        appNames[1] = "BadeSaba";
        appNames[2] = "BabonNaeim";
        this.appNames = appNames;
        String[] appFolders = new String[3];
        appFolders[0] = "hablolmatin";
        appFolders[1] = "badesaba";
        appFolders[2] = "babonnaeim";
        this.appFolders = appFolders;
        String[] packageNames = new String[3];
        packageNames[0] = "com.prilavel.hablolmatin";
        packageNames[1] = "com.prilavel.badesaba";
        packageNames[2] = "com.prilavel.babonnaeim";
        this.packageNames = packageNames;
        String [] downloadUrls = new String[3];
        downloadUrls[0] = "http://www.apps.example/ccount/click.php?id=131";
        downloadUrls[1] = "http://www.apps.example/ccount/click.php?id=130";
        downloadUrls[2] = "http://www.apps.example/ccount/click.php?id=132";
        this.downloadUrls = downloadUrls;
        this.activity = activity;
    }

    @Override
    public final void onDialogResult(int buttonType)
    {
        // Only button type 1 starts a download; every other type returns without doing anything.
        final int download = 1;
        switch (buttonType)
        {
            default:
                return;
            case download:
                if (AppUtils.isNetworkConnected(this.activity))
                {
                    String downloadUrl = this.downloadUrls[this.selectedIndex];
                    downloadUrl = downloadUrl + "&vt=1";
                    DownloadDialog.DOWNLOAD_URL = downloadUrl;
                    // DownloadDialog is configured through static fields, so the link and a zero
                    // file size are stored before the dialog is built; resetting the size keeps no
                    // value from an earlier download.
                    DownloadDialog.fileSize = 0;
                    String appName = this.appNames[this.selectedIndex];
                    // The target directory is the external storage root, then "/", then the folder
                    // name from AppUtils; for example, root /sdcard and folder X give /sdcard/X.
                    File externalStorage = Environment.getExternalStorageDirectory();
                    String path = externalStorage.getAbsolutePath();
                    String storageFile = path + "/";
                    String appFolder = AppUtils.getAppFolder(this.activity);
                    String storagePath = storageFile + appFolder;
                    DownloadDialog downDialog = new DownloadDialog(
                            this.activity,
                            this,
                            storagePath,
                            appName,
                            "apk"
                    );
                    downDialog.show();
                    return;
                } else
                {
                    // Reached only when no network is found; the dialog receives the same button
                    // type (1) that triggered the attempt.
                    NoConnectionDialog internetDialog = new NoConnectionDialog();
                    internetDialog.init(this.activity, download);
                    internetDialog.show();
                }
        }
    }
}
