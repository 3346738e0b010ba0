/*
 * Loads settings and applies the volume on a background thread, pauses 300 ms, then calls the
 * activity's onLoadFinished on the UI thread.
 */
package com.prilavel.activity;

import android.os.AsyncTask;

import com.prilavel.cache.PlaybackController;

final class SplashLoadTask extends AsyncTask<Object, Object, Object> {
  final SplashActivity activity;

  SplashLoadTask(SplashActivity act) {
    this.activity = act;
  }

  protected final Object doInBackground(Object[] paramArrayOfParams) {
    loadData();
    return null;
  }

  private void loadData() {
    activity.initializer.loadSettings();
    PlaybackController.setVolume(activity);
    try {
      Thread.sleep(300);
    } catch (InterruptedException e) {
      // An interrupted pause is only logged; loading still finishes normally.
      e.printStackTrace();
    }
  }

  protected final void onPostExecute(Object paramObject) {
    activity.onLoadFinished();
  }
}
