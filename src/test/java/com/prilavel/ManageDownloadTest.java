package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import com.prilavel.activity.DlSoundActivity;
import com.prilavel.activity.DlTextActivity;
import com.prilavel.activity.ManageDownloadActivity;
import com.prilavel.activity.QueueDownloadActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 8, job 1: the main menu's "manage downloads" opens the four-tab download manager on the
 * sound tab. Robolectric's TabHost draws no tab content, so the tab's own intent is read instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageDownloadTest {
    @Test
    public void dropDownOpensManagerWithFourTabsOnSound() throws Exception {
        Activity menu = AppRun.launch();
        menu.findViewById(R.id.ivHandleMain).performClick();
        menu.findViewById(R.id.ivManageDl).performClick();
        Activity manager = AppRun.follow(menu);
        assertTrue(manager instanceof ManageDownloadActivity);

        TabHost tabs = ((TabActivity) manager).getTabHost();
        assertEquals(3, tabs.getCurrentTab());
        String[] tags = {"Queue", "Tafsir", "Tarjomeh", "SoundQuran"};
        Class<?>[] screens = {QueueDownloadActivity.class, DlTextActivity.class, DlTextActivity.class, DlSoundActivity.class};
        int[] textTypes = {0, 3, 2, 0};
        for (int i = 0; i < tags.length; i++) {
            tabs.setCurrentTab(i);
            assertEquals(tags[i], tabs.getCurrentTabTag());
            Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
            assertEquals(textTypes[i], content.getIntExtra("idtype", 0));
        }
    }
}
