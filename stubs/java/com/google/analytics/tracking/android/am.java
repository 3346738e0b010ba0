// Stand-in for the analytics SDK's usage recorder (not served by any registry), under the
// obfuscated name that BaseActivity calls. BaseActivity reports an event to it; it keeps nothing
// and sends nothing.
package com.google.analytics.tracking.android;

public class am {
    private static final am instance = new am();

    public static am a() {
        return instance;
    }

    public void a(an event) {
    }
}
