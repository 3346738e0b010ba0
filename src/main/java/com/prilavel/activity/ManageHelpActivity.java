/*
 * Shows help as two tabs, graphic help at index 0 and text help at index 1. It opens the tab named
 * by the launching intent's isShowText extra.
 */
package com.prilavel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public class ManageHelpActivity extends TabActivity {
    private String tafsirTag = "Tafsir";
    private String tarjomehTag = "Tarjomeh";
    private TabHost tabHost;
    private int currentTab = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_note);
        tabHost = getTabHost();
        Intent graphichelpIntent = new Intent().setClass(this, GraphicHelpActivity.class);
        Intent texthelpIntent = new Intent().setClass(this, TextHelpActivity.class);

        // The tag names tafsirTag and tarjomehTag only identify these two help tabs; currentTab
        // depends on their insertion order, not on the tags.
        addStyledTab(graphichelpIntent, tabHost, R.string.GraphicHelp, tafsirTag, R.drawable.ic_tab_graphichelp);
        addStyledTab(texthelpIntent, tabHost, R.string.TextHelp, tarjomehTag, R.drawable.ic_tab_texthelp);

        // If isShowText is true or absent, text help (1) opens; if false, graphic help (0) opens.
        // The launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        currentTab = bundle.getBoolean("isShowText", true) ? 1 : 0;
        tabHost.setCurrentTab(currentTab);
    }

    /**
     * Builds the tab indicator from tab_layout, with the icon as background and the label in
     * AppState.fontText.
     */
    private void addStyledTab(Intent content, TabHost tabHost, int resString, String tag, int icon) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setContent(content);
        View view = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_layout, null);
        // The indicator view carries the same string as the tab's own tag.
        view.setTag(tag);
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
        // Applies keep-screen-on again on every resume, through the static AppUtils helper.
        AppUtils.setKeepScreenOn(getWindow());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
