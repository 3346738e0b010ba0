// Stand-in for the analytics SDK's activity tracker (not served by any registry), under the
// obfuscated names that BaseActivity calls. It only counts the started activities and runs the
// idle timer that BaseActivity starts when the last one stops; it records and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class p {
    private static p instance;

    public int a;           // activities started and not yet stopped
    public long b;          // time of the last stop
    public final Clock c = System::currentTimeMillis;
    public Timer d;         // idle timer
    public TimerTask e;     // its task

    public interface Clock {
        long a();
    }

    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    // an activity started: the idle timer stops and the activity is counted
    public void a(Activity activity) {
        a();
        a++;
    }

    // stops the idle timer, if one runs
    public synchronized void a() {
        if (d != null) {
            d.cancel();
            d = null;
        }
        e = null;
    }
}
