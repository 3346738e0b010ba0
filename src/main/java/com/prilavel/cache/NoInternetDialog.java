package com.prilavel.cache;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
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
    private int type;

    public final void init(Context context, int type) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                this.context.
                        getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
        this.inflater = inflater;
        this.type = type;
    }

    public final void show()
    {
        Dialog dialog = this.dialog;
        Context context = this.context;
        if (dialog == null)
        {
            Dialog dialog2 = new Dialog(
                    context,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
            );
            this.dialog = dialog2;
        }
        Dialog dialog2 = this.dialog;
        DialogKeyListener listener = new DialogKeyListener(this);
        dialog2.setOnKeyListener(listener);
        LayoutInflater inflater = this.inflater;
        int resource = R.layout.select_internet;
        View view = inflater.inflate(resource, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        int id = R.id.tvTitle;
        TextView textView = (TextView) view.findViewById(id);
        Typeface typeface = AppState.fontText;
        textView.setTypeface(typeface);
        int type = this.type;
        int type2 = 1;
        String message2;
        if (type == type2)
        {
            message2 = context.getString(R.string.Notconnection);
            textView.setText(message2);
        } else
        {
            message2 = context.getString(R.string.error_connet_gprs);
            textView.setText(message2);
        }

        int id2 = R.id.btnRetry;
        Button btnRetry = (Button) view.findViewById(id2);
        Typeface typeface2 = AppState.fontText;
        btnRetry.setTypeface(typeface2);
        btnRetry.setOnClickListener(this);
        int id3 = R.id.btnTurnOnWIFI;
        Button btnTurnOnWifi = (Button) view.findViewById(id3);
        Typeface typeface3 = AppState.fontText;
        btnTurnOnWifi.setTypeface(typeface3);
        btnTurnOnWifi.setOnClickListener(this);
        int id4 = R.id.btnTurnOnData;
        Button btnTurnOnData = (Button) view.findViewById(id4);
        Typeface typeface4 = AppState.fontText;
        btnTurnOnData.setTypeface(typeface4);
        btnTurnOnData.setOnClickListener(this);
        WindowManager.LayoutParams attrs = this.dialog.getWindow().getAttributes();
        float amount = 0.4F;
        attrs.dimAmount = amount;
        this.dialog.getWindow().setAttributes(attrs);
        int flagMain2 = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        this.dialog.getWindow().addFlags(flagMain2);
        this.dialog.setContentView(view, params);
        this.dialog.show();
    }

    @Override
    public final void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            default:
                return;
            case R.id.btnTurnOnData:
                Intent intent = new Intent("android.settings.SETTINGS");
                this.context.startActivity(intent);
                return;
            case R.id.btnTurnOnWIFI:
                Intent intent2 = new Intent();
                String action2 = android.provider.Settings.ACTION_WIFI_SETTINGS;
                Intent settingsTourIntent = intent2.setAction(action2);
                Context context = this.context;
                context.startActivity(intent2);
                return;
            case R.id.btnRetry:
                AppUtils playerSource = AppState.app.utils;
                Context context2 = this.context;
                if (playerSource.isNetworkConnected(context2))
                {
                    this.dismiss();
                }
        }
    }

    final void dismiss()
    {
        if (this.dialog != null)
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
