/*
 * Lists notes in three NoteActivity tabs with re_type 0, 1 and 2, which are also their tab
 * indices. In add mode, the launching intent's note details are copied to the tab for the
 * requested re_type and that tab is opened. Touches on the other tab indicators are then blocked,
 * so the new note stays with that tab. Help page 3 is shown once, and the activation state is
 * stored in AppState.
 */
package com.prilavel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavel.cache.AppState;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;

public class ManageNoteActivity extends TabActivity implements View.OnTouchListener {
    private TabHost tabHost;
    private String tafsirTag = "Tafsir";
    private String tarjomehTag = "Tarjomeh";
    private String arabicTag = "arabic";
    private boolean addMode = false;
    /**
     * The default of 2 opens the QuranText tab; this value is also the index passed to
     * setCurrentTab.
     */
    private int reType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_note);
        tabHost = getTabHost();
        Intent tafsirIntent = null;
        Intent tarjomehIntent = null;
        Intent arabicIntent = null;
        Bundle bundle = getIntent().getExtras();

        // With no extras, addMode stays false, so the add branch below never reads the null
        // bundle.
        if (bundle != null) {
            addMode = bundle.getBoolean("add", false);
            reType = bundle.getInt("re_type", 2);
        }

        tafsirIntent = new Intent().setClass(this, NoteActivity.class);
        tafsirIntent.putExtra("re_type", 0);

        tarjomehIntent = new Intent().setClass(this, NoteActivity.class);
        tarjomehIntent.putExtra("re_type", 1);

        arabicIntent = new Intent().setClass(this, NoteActivity.class);
        arabicIntent.putExtra("re_type", 2);

        // Copies page, index, contentID and comment onto one tab's intent. For example, re_type 1
        // sends them to the Tarjome tab, and any value outside 0 to 2 sends them to the arabic
        // tab.
        if (addMode) {
            int page = bundle.getInt("page");
            int index = bundle.getInt("index");
            int contentID = bundle.getInt("contentID");

            String comment = bundle.getString("comment");

            Intent temp;
            switch (reType) {
                case 0:
                    temp = tafsirIntent;
                    break;
                case 1:
                    temp = tarjomehIntent;
                    break;
                case 2:
                    temp = arabicIntent;
                    break;
                default:
                    temp = arabicIntent;
                    break;
            }
            temp.putExtra("add", true);
            temp.putExtra("page", page);
            temp.putExtra("index", index);
            temp.putExtra("contentID", contentID);
            temp.putExtra("comment", comment);
        }

        // The insertion order must stay Tafsir, Tarjome, arabic so that each tab index equals its
        // re_type.
        addStyledTab(tafsirIntent, tabHost, R.string.Tafsir, tafsirTag, R.drawable.ic_showtext_tafsir);
        addStyledTab(tarjomehIntent, tabHost, R.string.Tarjome, tarjomehTag, R.drawable.ic_showtext_tarjome);
        addStyledTab(arabicIntent, tabHost, R.string.QuranText, arabicTag, R.drawable.ic_showtext_arabic);

        tabHost.setCurrentTab(reType);

        //Help Dialog
        if (!HelpDialog.isShown(3)) {
            HelpDialog helpDialog = new HelpDialog(this);
            helpDialog.showHelp(3);
        }
        AppState.flagL = AppState.app.tabMenu.needsActivation();
    }

    private void addStyledTab(Intent content, TabHost tabHost, int resString, String tag, int icon) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setContent(content);
        View view = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_layout, null);
        // onTouch compares these tags, so every indicator needs one.
        view.setTag(tag);
        ImageView ivTab = (ImageView) view.findViewById(R.id.ivTab);
        ivTab.setBackgroundDrawable(this.getResources().getDrawable(icon));
        TextView tvTab = (TextView) view.findViewById(R.id.tvTab);
        tvTab.setText(resString);
        tvTab.setTypeface(AppState.fontText);
        spec.setIndicator(view);
        // Each indicator passes its touches to onTouch before the TabHost handles them.
        view.setOnTouchListener(this);
        tabHost.addTab(spec);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.app.utils.setKeepScreenOn(getWindow());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String currentTab = (String) tabHost.getCurrentTabView().getTag();
            String touchedTab = (String) view.getTag();

            if (addMode && !touchedTab.equals(currentTab)) {
                Toast.makeText(
                        ManageNoteActivity.this,
                        getResources().getString(R.string.selectTabError),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }
}
