/*
 * Shows a full-screen translucent dialog that asks the user to restore a connection, with retry,
 * Wi-Fi and mobile-data buttons handled by onClick. init must run before show, because show uses
 * the context and inflater that init sets. A mode of 1 picks one message and any other value picks
 * the other. The dialog stays open until dismissDialog runs, called either by retry once a network
 * is found or by the back-key listener.
 */
package com.prilavel.network;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public final class NoConnectionDialog implements View.OnClickListener
{
    private Context context;
    /**
     * This is null until show creates a dialog and again after dismissDialog. A show while a
     * dialog is already open reuses that dialog.
     */
    private Dialog dialog = null;
    private int mode;
    private LayoutInflater inflater;

    public final void init(Context context, int mode) {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }

    public final void show() {
        if (dialog == null) {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }
        // Back presses are routed to dismissDialog.
        dialog.setOnKeyListener(new DialogKeyListener(this));
        // Every show inflates a fresh view and replaces the dialog's content with it.
        View dialogView = inflater.inflate(R.layout.select_internet, null);
        // The panel is centred at its own size.
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        TextView titleLabel = (TextView)dialogView.findViewById(R.id.tvTitle);
        titleLabel.setTypeface(AppState.fontTitle);
        if (mode == 1) {
            titleLabel.setText(context.getString(R.string.Notconnection));
        } else {
            titleLabel.setText(context.getString(R.string.error_connet_gprs));
        }
        Button retryButton = (Button)dialogView.findViewById(R.id.btnRetry);
        retryButton.setTypeface(AppState.fontTitle);
        retryButton.setOnClickListener(this);

        Button wifiButton = (Button)dialogView.findViewById(R.id.btnTurnOnWIFI);
        wifiButton.setTypeface(AppState.fontTitle);
        wifiButton.setOnClickListener(this);

        Button enableDataButton = (Button)dialogView.findViewById(R.id.btnTurnOnData);
        enableDataButton.setTypeface(AppState.fontTitle);
        enableDataButton.setOnClickListener(this);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // The content behind is dimmed by 0.4 on the 0 to 1 scale.
        windowParams.dimAmount = 0.4F;
        dialog.getWindow().setAttributes(windowParams);
        // FLAG_DIM_BEHIND makes dimAmount take effect.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(dialogView, layoutParams);
        dialog.show();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
                // Retry closes the dialog only if a connection now exists; otherwise the dialog
                // stays open.
                if (AppUtils.isNetworkConnected(context)) {
                    dismissDialog();
                }
                break;

            case R.id.btnTurnOnData:
                Intent dataIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                // The explicit component opens the phone app's settings screen. A device without
                // that screen leaves the dialog as it is.
                dataIntent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
                try {
                    context.startActivity(dataIntent);
                } catch (ActivityNotFoundException e) {
                }
                break;

            case R.id.btnTurnOnWIFI:
                Intent wifiIntent = new Intent();
                wifiIntent.setAction(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(wifiIntent);
                break;
            default:
                break;
        }

    }

    /**
     * This needs a dialog from show, since the field is null before the first show and after an
     * earlier dismiss.
     */
    final void dismissDialog() {
        dialog.dismiss();
        dialog = null;
    }

}
