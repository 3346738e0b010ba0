/*
 * Shows a list of options in a full-screen translucent dialog sized from the item count and the
 * menu background image. A caller first runs one of the setup methods, which store the labels,
 * screen size, per-item flags and listener and reset the display options, then calls show to build
 * the view and adapter. Row clicks come back through onClick or onItemClick, which may dismiss the
 * dialog before passing the index to the listener; the back key goes through DialogKeyListener to
 * onMenuCanceled. The listener is static, so the most recent setup on any instance decides who is
 * notified.
 */
package com.prilavel.f.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public final class OptionMenuDialog implements View.OnClickListener, AdapterView.OnItemClickListener {


    static OptionMenuListener listener = null;
    private Context context;
    private String[] items;
    private boolean[] checked;
    private int[] itemStates;
    private Dialog dialog;
    private LayoutInflater inflater;
    private boolean dismissOnClick, dimBackground;
    /**
     * itemHeight starts as an unscaled 10 and, once the constructor scales it, serves as the gap
     * between rows.
     */
    private int gravity, screenWidth, screenHeight, okButtonHeight = 0, itemHeight = 10,extraWidth = 0;
    private boolean showOkButton = false;
    private int selectedIndex = -1;
    /**
     * Both arrays hold width at index 0 and height at index 1; the constructor replaces them with
     * the measured sizes of the drawables.
     */
    private int[] itemMeasure = new int[2], backgroundSize;

    public OptionMenuDialog(Context c) {
        backgroundSize = AppUtils.getImageSize(c, R.drawable.menubk);
        itemMeasure = AppUtils.getImageSize(c, R.drawable.list_parent_off);


        Paint tp = new Paint();
        tp.setTypeface(AppState.fontNormal);
        tp.setTextSize(18 * AppState.scale);
        int textHeight = AppUtils.getTextHeight(tp);

        // Rows are made tall enough for 18-unit text at the current scale, even when the row image
        // is shorter.
        if (itemMeasure[1] < textHeight)
            itemMeasure[1] = textHeight;
        itemHeight = (int) (itemHeight * AppState.scale);
    }

    public final void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public final void setup(Context context, OptionMenuListener listener, String[] items, int w, int h) {
        dismissOnClick = true;
        dimBackground = true;
        showOkButton = false;
        selectedIndex = -1;

        this.context = context;
        OptionMenuDialog.listener = listener;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.screenWidth = w;
        this.screenHeight = h;
        this.gravity = Gravity.CENTER;
        // Every item starts enabled.
        this.checked = new boolean[items.length];

        itemStates = null;
        for (int i = 0; i < items.length; ++i)
            this.checked[i] = true;

    }

    public final void setupWithChecks(Context context, OptionMenuListener listener, String[] items, int w, int h, boolean[] checks) {
        dismissOnClick = true;
        dimBackground = true;
        showOkButton = false;
        selectedIndex = -1;

        this.context = context;
        OptionMenuDialog.listener = listener;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.screenWidth = w;
        this.screenHeight = h;
        this.gravity = Gravity.CENTER;
        itemStates = null;
        // The caller's array is kept as is, so getChecked returns that same array.
        checked = checks;
    }

    public final void setupNoDismiss(Context context, OptionMenuListener listener, String[] items, int w, int h, boolean[] checks) {
        dismissOnClick = true;
        dimBackground = true;
        showOkButton = false;
        selectedIndex = -1;

        this.context = context;
        OptionMenuDialog.listener = listener;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.screenWidth = w;
        this.screenHeight = h;
        this.gravity = Gravity.CENTER;
        itemStates = null;
        checked = checks;
        // Differs from setupWithChecks only here: clicks notify the listener but leave the dialog
        // open.
        dismissOnClick = false;
    }

    public final void show() {
        // The dialog is reused until dismiss clears it, while the content view and key listener
        // are set fresh on every show.
        if (dialog == null)
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        int s, w, h;

        dialog.setOnKeyListener(new DialogKeyListener(this));
        View v = inflater.inflate(R.layout.option_menu_layout, null);

        okButtonHeight = 0;
        if (showOkButton) {
            Button okBtn = (Button) v.findViewById(R.id.okBtn);
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setClickable(true);
            okBtn.setTypeface(AppState.fontText);
            okBtn.setOnClickListener(this);

            okButtonHeight = itemMeasure[1];
        }

        s = items.length;
        // Adds the rows and the gaps between them, three fifths of the background height and the
        // OK button. Example: 4 items, gap 20, row height 60 and a background 100 high give 4 × 80
        // − 20 + 60 = 360.
        int hinfo = s * (itemHeight + itemMeasure[1]) - itemHeight
                + backgroundSize[1] / 5 * 3 + okButtonHeight;

        h = hinfo;


        // Landscape uses a third of the screen width and portrait two thirds: a 1080-wide portrait
        // screen gives 720.
        if (screenWidth > screenHeight)
            w = screenWidth / 3 + extraWidth;
        else w = (screenWidth * 2 / 3) + extraWidth;

        if (w < backgroundSize[0])
            w = backgroundSize[0];

        // The screen cap is applied first, so the background height still wins when it exceeds the
        // screen height.
        h = (h > screenHeight ? screenHeight : h);
        if (h < backgroundSize[1])
            h = backgroundSize[1];


        System.out.println(" ScreenH :" + screenHeight + "- hbox : " + hinfo + "- h :" + h);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = gravity;
        dialog.setContentView(v, lp);

        ListView listView = (ListView) dialog.findViewById(R.id.list);
        OptionMenuAdapter adapter;
        // With no item states the rows have no checkboxes, and only the whole-row click is wired.
        if (itemStates == null)
            adapter = new OptionMenuAdapter(context, items, checked, selectedIndex);
        else
            adapter = new OptionMenuAdapter(context, items, checked, itemStates, selectedIndex);

        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        if (dimBackground) {
            WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
            lp2.dimAmount = 0.7f;
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setAttributes(lp2);
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
    }

    @Override
    public final void onClick(View v) {
        // The OK button only closes the menu; no option is reported.
        if (v.getId() == R.id.okBtn)
            this.dismiss();
        else {
            if (this.dismissOnClick)
                this.dismiss();
            // Rows and checkboxes store their position as a tag in OptionMenuAdapter, and the
            // dialog is dismissed before the listener runs.
            int index = Integer.valueOf(v.getTag().toString());
            listener.onOptionSelected(index);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (dismissOnClick)
            this.dismiss();
        listener.onOptionSelected(position);
    }

    public final void dismiss() {
        // A repeated call does nothing; clearing the field makes the next show create a new
        // Dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns the live array the adapter reads, not a copy.
     */
    public final boolean[] getChecked() {
        return checked;
    }
}
