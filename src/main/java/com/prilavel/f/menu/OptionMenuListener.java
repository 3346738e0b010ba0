/*
 * Callback for a chosen option index or a back-key cancel.
 */
package com.prilavel.f.menu;

public interface OptionMenuListener {

    void onOptionSelected(int selectedItemIndex);

    void onMenuCanceled();
}
