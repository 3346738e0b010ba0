/*
 * Binder handed to clients that bind to the download service, so they can reach the service
 * instance directly through getService.
 */
package com.prilavel.activity;

import android.os.Binder;

public final class DownloadBinder extends Binder
{

    public DownloadBinder(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    public final DownloadService getService()
    {
        return service;
    }

    final DownloadService service;
}
