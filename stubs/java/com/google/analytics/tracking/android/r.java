// Stand-in for the analytics SDK's idle-timer task (not served by any registry), under the
// obfuscated name that BaseActivity calls. When no activity started within the delay, it stops
// its tracker's timer, so that the timer's thread ends; it records and sends nothing.
package com.google.analytics.tracking.android;

import java.util.TimerTask;

public class r extends TimerTask {
    private final p tracker;

    public r(p tracker, byte unused) {
        this.tracker = tracker;
    }

    public void run() {
        synchronized (tracker) {
            if (tracker.e == this) {
                tracker.a();
            }
        }
    }
}
