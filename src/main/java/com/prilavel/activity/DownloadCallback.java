/*
 * Listener for download work: progress as a percent with a formatted size text, plus error and
 * success outcomes.
 */
package com.prilavel.activity;

public interface DownloadCallback
{

    public abstract void notifyProgress(int percent, String sizeText);

    public abstract void onError();

    public abstract void onSuccess();
}
