/*
 * Holds the parts of a progress dialog as public fields for callers to fill in; its Cancel button
 * calls the callback and then dismisses the dialog.
 */
package com.prilavel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavel.kimia.R;

public final class ProgressDialogHelper implements View.OnClickListener {

    public LayoutInflater inflater;
    public Dialog dialog = null;
    public DismissCallback callback;
    public Context context;
    public String title;
    public TextView messageView;
    public SeekBar seekBar;

    public ProgressDialogHelper() {
        this.callback = null;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                cancelAndDismiss();
                break;
        }
    }

    /**
     * callback starts as null and is called without a check, so it must be set before Cancel can
     * be pressed; it runs before the dialog closes.
     */
    final void cancelAndDismiss() {
        this.callback.onDismiss();
        dismiss();
    }

    public final void dismiss() {
        if (this.dialog != null)
            this.dialog.dismiss();
        this.dialog = null;
    }
}
