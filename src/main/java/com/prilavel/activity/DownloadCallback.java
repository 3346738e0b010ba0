package com.prilavel.activity;

public interface DownloadCallback
{

    public abstract void notifyProgress(int i, String s);

    public abstract void onError();

    public abstract void onSuccess();
}
