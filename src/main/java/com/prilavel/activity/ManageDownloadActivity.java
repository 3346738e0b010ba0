/*
 * Hosts the download screens as four tabs: queue, Tafsir, Tarjome and QuranSound, in that index
 * order. It opens the tab that matches the requested download type. Extras from the launching
 * intent choose the tab and are copied onto that tab's intent before it is selected. It also shows
 * help page 5 once, stores the activation state in AppState and checks whether the data folder is
 * writable.
 */
package com.prilavel.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;

import java.io.File;
import java.io.RandomAccessFile;

public class ManageDownloadActivity extends TabActivity {
    private String tarjomehTag = "Tarjomeh";
    private String tafsirTag = "Tafsir";
    private String soundQuranTag = "SoundQuran";
    private String queueTag = "Queue";
    private TabHost tabHost;
    private int currentTab;
    private LayoutInflater inflater;
    private View contentView;

    private int contentId = -1;
    private int dlType = 1;
    private int sureNumber = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.manage_note, null);
        setContentView(contentView);
        tabHost = getTabHost();

        // Both text tabs use the same activity, and the idtype extra (2 or 3) tells them apart.
        Intent tafsirIntent = new Intent().setClass(this, DlTextActivity.class);
        Intent tarjomehIntent = new Intent().setClass(this, DlTextActivity.class);
        Intent soundIntent = new Intent().setClass(this, DlSoundActivity.class);
        Intent queueIntent = new Intent(ManageDownloadActivity.this, QueueDownloadActivity.class);
        tarjomehIntent.putExtra("idtype", 2);
        tafsirIntent.putExtra("idtype", 3);

        // Tabs are indexed by insertion order (queue 0, Tafsir 1, Tarjome 2, sound 3), and the
        // currentTab values below depend on this order.
        addStyledTab(queueIntent, tabHost, R.string.dl_queue, queueTag, R.drawable.ic_download_queue);
        addStyledTab(tafsirIntent, tabHost, R.string.Tafsir, tafsirTag, R.drawable.ic_showtext_tafsir);
        addStyledTab(tarjomehIntent, tabHost, R.string.Tarjome, tarjomehTag, R.drawable.ic_showtext_tarjome);
        addStyledTab(soundIntent, tabHost, R.string.QuranSound, soundQuranTag, R.drawable.ic_download_sound);

        // The launching intent must carry extras; a missing key falls back to -1, or to type 1 for
        // dl_type.
        Bundle data = getIntent().getExtras();
        contentId = data.getInt("idContent", -1);
        dlType = data.getInt("dl_type", 1);
        sureNumber = data.getInt("sure", -1);

        // Maps the download type to a tab index and copies the content id onto that tab's intent,
        // plus the sura number for sound. For example, dl_type 3 selects index 1 (Tafsir) with
        // idcontent set, while any value other than 1 to 3 opens the queue with no extras.
        switch (dlType) {
            case 1:
                currentTab = 3;
                soundIntent.putExtra("idcontent", contentId);
                soundIntent.putExtra("fehrestSureh", sureNumber);
                break;
            case 2:
                currentTab = 2;
                tarjomehIntent.putExtra("idtype", dlType);
                tarjomehIntent.putExtra("idcontent", contentId);
                break;
            case 3:
                currentTab = 1;
                tafsirIntent.putExtra("idtype", dlType);
                tafsirIntent.putExtra("idcontent", contentId);
                break;
            default:
                currentTab = 0;
                break;
        }
        // This runs after the extras are added, so the selected tab's intent already carries them
        // when the tab opens.
        tabHost.setCurrentTab(currentTab);
        if (!HelpDialog.isShown(5))
            new HelpDialog(this).showHelp(5);

        // Stores the result of the tab menu's needsActivation in the shared static AppState.flagL.
        AppState.flagL = AppState.app.tabMenu.needsActivation();


        // Probe whether the storage folder is writable
        File sdDirTest = new File(AppState.app.appPreferences.getDataPath() + "/test");
        // Deletes any leftover probe file, so the open below has to create a fresh one.
        if (sdDirTest.exists())
            sdDirTest.delete();
        boolean sdCard = false;
        try {
            // Mode rws creates the file if it is absent and throws if the folder cannot be
            // written; the file is then closed and deleted, so no probe file remains.
            RandomAccessFile raf = new RandomAccessFile(sdDirTest, "rws");
            raf.close();
            if (sdDirTest.exists())
                sdDirTest.delete();
            sdCard = true;
        } catch (Exception e) {
        }
        // Only a successful probe sets the download path to an empty string; on failure the
        // exception is ignored and the path stays as it was.
        if (sdCard)
            AppState.app.appPreferences.setDownloadPath("");
    }

    /**
     * Builds a tab whose indicator is tab_layout, with the icon as background and the label in
     * AppState.fontText; the tab's index equals the order of the calls.
     */
    private void addStyledTab(Intent content, TabHost tabHost, int resString, String tag, int icon) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setContent(content);
        View view = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_layout, null);
        ImageView ivTab = (ImageView) view.findViewById(R.id.ivTab);
        ivTab.setBackgroundDrawable(this.getResources().getDrawable(icon));
        TextView tvTab = (TextView) view.findViewById(R.id.tvTab);
        tvTab.setText(resString);
        tvTab.setTypeface(AppState.fontText);
        spec.setIndicator(view);
        tabHost.addTab(spec);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies keep-screen-on to the window again each time the screen resumes.
        AppState.app.utils.setKeepScreenOn(getWindow());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
