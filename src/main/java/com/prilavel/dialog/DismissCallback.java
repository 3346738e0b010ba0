/*
 * Single callback method that takes no arguments and returns nothing.
 */
package com.prilavel.dialog;

public interface DismissCallback {
    void onDismiss();
}
