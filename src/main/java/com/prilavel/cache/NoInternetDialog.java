/*
 * Shows a full-screen translucent dialog reporting that there is no connection, with buttons to
 * open system settings, open Wi-Fi settings, or retry. init must run before show, because show
 * uses the context and inflater that init stores. The dialog is kept until dismiss, which the
 * retry button and the Back key (through DialogKeyListener) both call. dismiss drops the
 * reference, so the next show builds a new dialog.
 */
package com.prilavel.cache;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilavel.kimia.R;

public final class NoInternetDialog implements View.OnClickListener
{
    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog = null;
    /**
     * A type of 1 selects the "no connection" text; any other value selects the mobile data error
     * text.
     */
    private int type;

    public final void init(Context context, int type) {
        this.context = context;
        this.inflater = (LayoutInflater)
                this.context.
                        getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
        this.type = type;
    }

    /**
     * If show is called again before dismiss, the existing dialog is reused, but its key listener
     * and content view are set afresh each time.
     */
    public final void show()
    {
        if (this.dialog == null)
        {
            this.dialog = new Dialog(
                    context,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
            );
        }
        this.dialog.setOnKeyListener(new DialogKeyListener(this));
        View view = this.inflater.inflate(R.layout.select_internet, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        textView.setTypeface(AppState.fontText);
        String message2;
        if (this.type == 1)
        {
            message2 = context.getString(R.string.Notconnection);
            textView.setText(message2);
        } else
        {
            message2 = context.getString(R.string.error_connet_gprs);
            textView.setText(message2);
        }

        Button btnRetry = (Button) view.findViewById(R.id.btnRetry);
        btnRetry.setTypeface(AppState.fontText);
        btnRetry.setOnClickListener(this);
        Button btnTurnOnWifi = (Button) view.findViewById(R.id.btnTurnOnWIFI);
        btnTurnOnWifi.setTypeface(AppState.fontText);
        btnTurnOnWifi.setOnClickListener(this);
        Button btnTurnOnData = (Button) view.findViewById(R.id.btnTurnOnData);
        btnTurnOnData.setTypeface(AppState.fontText);
        btnTurnOnData.setOnClickListener(this);
        WindowManager.LayoutParams attrs = this.dialog.getWindow().getAttributes();
        // Dims the screen behind to 40%; the FLAG_DIM_BEHIND flag added below is what makes
        // dimAmount take effect.
        attrs.dimAmount = 0.4F;
        this.dialog.getWindow().setAttributes(attrs);
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.dialog.setContentView(view, params);
        this.dialog.show();
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                return;
            // The data button opens the general settings screen.
            case R.id.btnTurnOnData:
                this.context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                return;
            case R.id.btnTurnOnWIFI:
                this.context.startActivity(new Intent().setAction(Settings.ACTION_WIFI_SETTINGS));
                return;
            case R.id.btnRetry:
                // Retry closes the dialog only when AppUtils reports a connection; otherwise the
                // dialog stays open unchanged.
                if (AppUtils.isNetworkConnected(this.context))
                {
                    this.dismiss();
                }
        }
    }

    /**
     * Clearing the field makes the next show create a new dialog.
     */
    final void dismiss()
    {
        if (this.dialog != null)
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
