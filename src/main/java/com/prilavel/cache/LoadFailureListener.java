/*
 * Callback that TextSelectView.loadPage fires on null text or when AppState.flagL is set.
 */
package com.prilavel.cache;

public interface LoadFailureListener {
    void onLoadFailed();
}
