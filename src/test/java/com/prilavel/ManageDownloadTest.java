package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.prilavel.activity.DlSoundActivity;
import com.prilavel.activity.DownloadService;
import com.prilavel.activity.DlTextActivity;
import com.prilavel.activity.ManageDownloadActivity;
import com.prilavel.activity.QueueDownloadActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 8, job 1: the main menu's "manage downloads" opens the four-tab download manager on the
 * sound tab. Robolectric's TabHost draws no tab content, so the tab's own intent is read instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageDownloadTest {
    // Helpers shared by the download tests (issue 8).

    /** From the app's start: "manage downloads", its sound tab, and content row n's item picker. */
    static Activity soundPicker(int n) throws Exception {
        Activity menu = AppRun.launch();
        TabHost tabs = ((TabActivity) AppRun.menuItem(menu, R.id.ivManageDl)).getTabHost();
        Activity sound = AppRun.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
        ((ListView) sound.findViewById(R.id.listID)).getChildAt(n).findViewById(R.id.btn_q).performClick();
        return AppRun.follow(sound);
    }

    /** Ticks the first item of each group given. */
    static void tick(Activity picker, int... groups) {
        ExpandableListView list = picker.findViewById(R.id.expand_list);
        for (int g : groups)
            list.getExpandableListAdapter().getChildView(g, 0, false, null, list).findViewById(R.id.ch_status).performClick();
    }

    /** Waits for the service start that queueing items asks for. */
    static Intent serviceStart() throws Exception {
        Intent start = null;
        for (int i = 0; i < 250 && start == null; i++) {
            AppRun.settle(40);
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return start;
    }

    /**
     * Queues the first item of each group given; the system creates the service for the start and
     * hands its binder to the queue screen.
     */
    static ServiceController<DownloadService> queueBound(Activity picker, int... groups) throws Exception {
        tick(picker, groups);
        picker.findViewById(R.id.btn_D).performClick();
        Intent start = serviceStart();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(start,
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.get().onBind(start));
        return service;
    }

    /** Accepts the offer to see the queue: the manager opens on the queue tab. */
    static Activity queueTab(Activity picker) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        TabActivity manager = (TabActivity) AppRun.follow(picker);
        return AppRun.start(shadowOf(shadowOf(manager.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    @Test
    public void dropDownOpensManagerWithFourTabsOnSound() throws Exception {
        Activity menu = AppRun.launch();
        Activity manager = AppRun.menuItem(menu, R.id.ivManageDl);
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
