// Stand-in for the analytics SDK's list of reported events (not served by any registry), under
// the obfuscated name that BaseActivity calls: only the event it reports.
package com.google.analytics.tracking.android;

public enum an {
    EASY_TRACKER_ACTIVITY_STOP
}
