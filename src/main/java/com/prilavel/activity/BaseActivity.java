/*
 * Common base for the app's activities. Every create loads settings through AppInitializer, and
 * onResume and onPause keep the public isResumed flag in step with foreground state. onStart and
 * onStop call into the Google Analytics tracking package, and onDestroy releases the two databases
 * held on AppState.app. Subclasses must call each super method so these steps run.
 */
package com.prilavel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.prilavel.cache.AppInitializer;
import com.prilavel.cache.AppState;

import java.util.Timer;

public class BaseActivity extends Activity {

    /**
     * True between onResume and onPause; DlTextActivity reads it to drop server replies that
     * arrive while it is not in front.
     */
    public boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.getInstance(this).loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Count down the tracked activities and start the idle timer when none is left.
        com.google.analytics.tracking.android.p tracker = com.google.analytics.tracking.android.p.a((Context) this);
        com.google.analytics.tracking.android.am.a()
                .a(com.google.analytics.tracking.android.an.EASY_TRACKER_ACTIVITY_STOP);
        tracker.a--;
        // The clamp holds the count at zero if stops outnumber starts, so the branch below still
        // runs when the count reaches zero.
        tracker.a = Math.max(0, tracker.a);
        tracker.b = tracker.c.a();
        if (tracker.a == 0) {
            tracker.a();
            tracker.e = new com.google.analytics.tracking.android.r(tracker, (byte) 0);
            tracker.d = new Timer("waitForActivityStart");
            tracker.d.schedule(tracker.e, 1000L);
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.app.mthDatabase.release();
        AppState.app.mthInfoDatabase.release();
    }

}
