package com.prilavel.fontsettings;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavel.activity.ColorCircle;
import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

/**
 * Multi purpose Color Picker Dialog
 */
public final class ColorPickerDialog implements View.OnClickListener {

    // private variable
    private LayoutInflater inflater;
    private Dialog dialog ;
    private Context context ;

    private int circleSize ;
    private int initialColor ;
    private String title ;

    /**
     * Starts as the colour the wheel opens on, then written by ColorPickerHandler each time the
     * circle reports a value; read only when the choice is confirmed.
     */
    int selectedColor ;
    private int mode = 1;
    /**
     * Static, so the most recent init() sets the listener for every instance, and confirming
     * always notifies that one.
     */
    private static OnColorChangedListener callback = null;

    // prepares the dialog
    // parameter :
    //      * listener -> notified when a color is confirmed
    //      * circleSize-circleColor-title are used for the color picker
    public final void init(Context context, OnColorChangedListener listener
            , int circleSize, int circleColor, String title ) {
        this.context = context ;
        ColorPickerDialog.callback = listener ;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.circleSize = circleSize ;
        initialColor = circleColor ;
        this.title = title ;
    }

    // show color picker dialog
    public final void show(int mode) {
        this.mode = mode ;


        // The dialog is reused across show() calls until a button dismisses it and clears the
        // field.
        if (dialog == null)
            dialog = new Dialog(context,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
            );
        dialog.setContentView(R.layout.layout_dialog_changecolor);
        ColorCircle colorCircle = (ColorCircle) dialog.findViewById(R.id.colorPicker);

        // initialize Circle size
        LinearLayout.LayoutParams circleParams = new LinearLayout.LayoutParams(
                circleSize / 2, circleSize / 2);

        circleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL ;
        // The circle is a square of half circleSize per side. The callers pass the screen width,
        // e.g. 720 gives 360 x 360.
        colorCircle.setLayoutParams(circleParams);

        // find title view
        TextView changeColorText = (TextView) dialog.findViewById(R.id.title) ;
        changeColorText.setText(title);
        changeColorText.setTypeface(AppState.fontText);

        colorCircle.setOnColorChangedListener(new ColorPickerHandler(this));
        // The wheel opens on the screen's current colour, so confirming it untouched keeps that colour.
        colorCircle.setColor(initialColor);
        selectedColor = initialColor;

        // select button
        Button btn = (Button)dialog.findViewById(R.id.btn_positive) ;
        btn.setOnClickListener(this);
        btn.setTypeface(AppState.fontText);
        // cancel button
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_negative) ;
        btnCancel.setOnClickListener(this);
        btnCancel.setTypeface(AppState.fontText);


        dialog.show();
    }

    // Color Picker Button Selection
    @Override
    public final void onClick(View view) {
        if (view instanceof Button) {
            dialog.dismiss() ;
            dialog = null ;
            Button btn = (Button) view ;
            // Confirmation is recognised by the button label, so the positive button must keep the
            // taeyd_fa text. Any other button only closes the dialog.
            if (btn.getText().equals(context.getString(R.string.taeyd_fa)))
                callback.onColorChanged(selectedColor, mode);
        }
    }

}
