/*
 * Shows one of six full-screen help pages in a translucent dialog over a dimmed background.
 * showHelp asks getLayoutView for the page at an index; getLayoutView inflates the matching layout
 * from layoutIds and fills its text views in a fixed order, one per line, from a UTF-8 asset file
 * whose lines are parsed as HTML. The dialog is built once and reused until dismissHelp drops it.
 * The static shownFlags array holds one entry per page; HelpKeyListener sets an entry when Back
 * closes that page, and isShown reads it.
 */
package com.prilavel.help;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class HelpDialog {
    /**
     * Indexed like layoutIds, 0..5. HelpKeyListener writes an entry and saves all six under the
     * "HelpShow" key.
     */
    public static boolean[] shownFlags = new boolean[6];

    private Context context;
    private Dialog dialog;
    /**
     * Assigned by getLayoutView before it calls any create method, and each create method reads
     * it, so calling one of them directly first would find it null.
     */
    private LayoutInflater inflater;


    public HelpDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates layoutIds[1] and fills five views with the first five lines of its asset, matched
     * by position, so adding, removing or reordering asset lines shifts every text after that
     * point. On IOException the stack trace is printed and the view is returned as far as it was
     * filled.
     */
    private View createFehrestView() {
        Typeface fontText;
        View fehrestV = inflater.inflate(layoutIds[1], null);
        TextView tv;

        AssetManager assetManager = context.getAssets();
        String filename = "mth.da/help_fehrestsureh.txt";
        CharSequence line;

        try {
            InputStream istr = assetManager.open(filename);
            InputStreamReader isr = new InputStreamReader(istr, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            tv = (TextView) fehrestV.findViewById(R.id.tab_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            // The typeface is read once from AppState and applied to all five views.
            fontText = AppState.fontText;
            tv.setTypeface(fontText);

            tv = (TextView) fehrestV.findViewById(R.id.search_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) fehrestV.findViewById(R.id.showtext_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) fehrestV.findViewById(R.id.sout_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) fehrestV.findViewById(R.id.favorite_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fehrestV;
    }

    /**
     * Fills four views of layoutIds[4] from the first four lines of its asset, in the order the
     * views are listed.
     */
    private View createSearchView() {
        View sV = inflater.inflate(layoutIds[4], null);
        TextView tv;

        AssetManager assetManager = context.getAssets();
        String filename = "mth.da/help_search.txt";
        CharSequence line;

        try {
            InputStream istr = assetManager.open(filename);
            InputStreamReader isr = new InputStreamReader(istr, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            tv = (TextView) sV.findViewById(R.id.select_ty_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) sV.findViewById(R.id.select_tx_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) sV.findViewById(R.id.search_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) sV.findViewById(R.id.search_ic_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sV;
    }

    /**
     * Indexed by showIndex: entry 0 is the main menu and entry 5 the download page, matching the
     * cases in getLayoutView. As a field initializer it runs during construction, so it is ready
     * before any method uses it despite its position in the class.
     */
    private int[] layoutIds = {R.layout.help_main_menu, R.layout.help_fehrest, R.layout.help_showtxt, R.layout.help_remind, R.layout.help_search, R.layout.help_dl};

    /**
     * Reuses any existing dialog, but each call replaces the key listener and the content, so the
     * listener always carries the index of the page now shown. A dim amount of 0.5 with
     * FLAG_DIM_BEHIND darkens the screen under the translucent theme.
     */
    public void showHelp(int showIndex) {
        if (dialog == null) {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }
        dialog.setOnKeyListener(new HelpKeyListener(this, showIndex));
        dialog.setContentView(getLayoutView(showIndex));
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.dimAmount = 0.5F;
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    /**
     * Gets the inflater on every call before any builder runs. Indexes 0 to 5 each have a builder
     * that loads text from its own asset file.
     */
    public View getLayoutView(int showIndex) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView;

        switch (showIndex) {
            case 0:
                layoutView = createMainMenuView();
                break;
            case 1:
                layoutView = createFehrestView();
                break;
            case 2:
                layoutView = createShowTxtView();
                break;
            case 3:
                layoutView = createRemindView();
                break;
            case 4:
                layoutView = createSearchView();
                break;
            case 5:
                layoutView = createDlView();
                break;
            // Every index in 0..5 has a case above, so this branch only sees other values, and
            // layoutIds[showIndex] then throws ArrayIndexOutOfBoundsException.
            default:
                layoutView = inflater.inflate(layoutIds[showIndex], null);
                break;
        }
        return layoutView;

    }

    /**
     * Inflates layoutIds[3] and sets four views from the first four asset lines; an IOException
     * leaves the remaining views as the layout defines them.
     */
    private View createRemindView() {
        View remindV = inflater.inflate(layoutIds[3], null);
        TextView tv;

        AssetManager assetManager = context.getAssets();
        String filename = "mth.da/help_remind.txt";
        CharSequence line;

        try {
            InputStream istr = assetManager.open(filename);
            InputStreamReader isr = new InputStreamReader(istr, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            tv = (TextView) remindV.findViewById(R.id.add_re_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) remindV.findViewById(R.id.edit_gr_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) remindV.findViewById(R.id.he_re_add_it_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) remindV.findViewById(R.id.show_re_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remindV;
    }

    /**
     * Inflates layoutIds[0] and fills the title and three icon descriptions, in that order, from
     * the first four asset lines.
     */
    private View createMainMenuView() {
        View mainMenuV = inflater.inflate(layoutIds[0], null);
        Typeface fontText;
        TextView tv;

        AssetManager assetManager = context.getAssets();
        String filename = "mth.da/help_mainmenu.txt";
        CharSequence line;

        try {
            InputStream istr = assetManager.open(filename);
            InputStreamReader isr = new InputStreamReader(istr, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            tv = (TextView) mainMenuV.findViewById(R.id.tv_title);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            fontText = AppState.fontText;
            tv.setTypeface(fontText);

            tv = (TextView) mainMenuV.findViewById(R.id.tv_mainIcons);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) mainMenuV.findViewById(R.id.tv_dropDownIcons);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) mainMenuV.findViewById(R.id.tv_activeIcons);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return mainMenuV;
    }

    /**
     * Inflates layoutIds[2] and fills seven views, so the asset must supply seven lines in the
     * order the views are listed.
     */
    private View createShowTxtView() {
        View showTxtV = inflater.inflate(layoutIds[2], null);
        Typeface fontText;
        TextView tv;

        AssetManager assetManager = context.getAssets();
        String filename = "mth.da/help_showtxt.txt";
        CharSequence line;

        try {
            InputStream istr = assetManager.open(filename);
            InputStreamReader isr = new InputStreamReader(istr, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            tv = (TextView) showTxtV.findViewById(R.id.tv_play);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            fontText = AppState.fontText;
            tv.setTypeface(fontText);

            tv = (TextView) showTxtV.findViewById(R.id.tv_move);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) showTxtV.findViewById(R.id.tv_send);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) showTxtV.findViewById(R.id.tv_send_comm);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) showTxtV.findViewById(R.id.tv_panPlay);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) showTxtV.findViewById(R.id.tv_menu1);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);

            tv = (TextView) showTxtV.findViewById(R.id.tv_menu2);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(fontText);
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return showTxtV;
    }

    /**
     * Setting the field to null makes the next showHelp create a new dialog; with no dialog open
     * the call does nothing.
     */
    public void dismissHelp() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;

        }
    }

    /**
     * page must be 0..5; any other value throws ArrayIndexOutOfBoundsException. The result
     * reflects only what shownFlags holds in memory.
     */
    public static boolean isShown(int page) {
        return shownFlags[page];
    }

    /**
     * Inflates layoutIds[5] and fills six views from six asset lines, paired by position.
     */
    private View createDlView() {
        View dlView = inflater.inflate(layoutIds[5], null);
        TextView tv;

        AssetManager assetManager = context.getAssets();
        String filename = "mth.da/help_dl.txt";
        CharSequence line;

        try {
            InputStream istr = assetManager.open(filename);
            InputStreamReader isr = new InputStreamReader(istr, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            tv = (TextView) dlView.findViewById(R.id.change_tab_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) dlView.findViewById(R.id.se_dlBtn_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) dlView.findViewById(R.id.se_tik_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) dlView.findViewById(R.id.se_all_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);


            tv = (TextView) dlView.findViewById(R.id.dl_add_qu_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);

            tv = (TextView) dlView.findViewById(R.id.dl_re_qu_tv);
            line = Html.fromHtml(in.readLine());
            tv.setText(line);
            tv.setTypeface(AppState.fontText);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dlView;
    }

}
