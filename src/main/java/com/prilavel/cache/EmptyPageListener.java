/*
 * Callback that PageView.loadPage fires when a page's text comes back null.
 */
package com.prilavel.cache;

public interface EmptyPageListener {
    void onPageEmpty();
}
