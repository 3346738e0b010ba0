/*
 * Relays a tab tap to TabMenuPopup.selectTab with the tapped view's id, which for a MenuTabView is
 * its own id field.
 */
package com.prilavel.menu.popup;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final TabMenuPopup owner;

    TabClickListener(TabMenuPopup tabMenuPopup) {
        this.owner = tabMenuPopup;
    }

    @Override
    public final void onClick(View view) {
        owner.selectTab(view.getId());
    }
}
