/*
 * Key listener for the help dialog: on Back it marks its page in HelpDialog.shownFlags, saves all
 * flags to the app preferences and dismisses the dialog.
 */
package com.prilavel.help;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.prilavel.cache.AppState;

final class HelpKeyListener implements DialogInterface.OnKeyListener {
    private final int index;
    final HelpDialog helpDialog;

    HelpKeyListener(HelpDialog helpDialog, int index) {
        this.helpDialog = helpDialog;
        this.index = index;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Other keys return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HelpDialog.shownFlags[index] = true;
            SharedPreferences.Editor e = AppState.app.appPreferences.preferences.edit();
            StringBuilder sb = new StringBuilder();
            // Each flag is written as "1" or "0" followed by a comma: pages 0 and 2 shown gives
            // "1,0,1,0,0,0,". commit writes to storage before returning.
            for (int i = 0; i < HelpDialog.shownFlags.length; i++) {
                sb.append(HelpDialog.shownFlags[i] ? "1" : "0").append(",");
            }
            e.putString("HelpShow", sb.toString());
            e.commit();
            helpDialog.dismissHelp();
            return true;
        }
        return false;
    }
}
