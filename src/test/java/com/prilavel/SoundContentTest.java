/*
 * Drives the download manager's sound tab, reached from the main menu, through its item picker
 * while unregistered. Select-all and download is refused with an activation message and then the
 * payment chooser. After select-all is clicked again and the first child of each of the three
 * groups is ticked, download queues the items. A DownloadService built from the captured start
 * intent then writes them into Sound/reciter1. The item helper builds rows through getChildView,
 * so each call shows the adapter's current state, and the test uses these rows to check downloaded
 * styling, the content row's count and deleting an item.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.View;

import com.prilavel.activity.DownloadService;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Issue 8, job 3: the sound tab's item picker, unregistered. Select-all asks for registration;
 * items 1, 242 and 321 are queued, fetched by the service into Sound/reciter1/, shown downloaded,
 * and one is deleted again.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundContentTest {
    /** Row of item n (group g, child c) as the list's adapter makes it. */
    private static View item(ExpandableListView list, int g, int c) {
        // A null convertView makes the adapter build a new row on each call.
        return list.getExpandableListAdapter().getChildView(g, c, false, null, list);
    }

    /**
     * Checks the latest dialog's title and accepts it with the positive button.
     */
    private static void answerLatest(String expected) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.titlelabel)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void freeItemsDownloadShowAsDownloadedAndDelete() throws Exception {
        // The device's parts: Android's own spinner selection timing and free storage.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Registers known block counts for the root path, so free storage is set for the download.
        ShadowStatFs.registerStats("/", 100000, 50000, 50000);
        Activity menu = AppRun.launch();
        TabHost tabs = ((TabActivity) AppRun.menuItem(menu, R.id.ivManageDl)).getTabHost();
        // The tab host's current tab holds the sound screen as its content intent, which is
        // started directly.
        Activity sound = AppRun.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
        ListView contents = sound.findViewById(R.id.listID);
        // The first content row's button opens the item picker.
        contents.getChildAt(0).findViewById(R.id.btn_q).performClick();
        Activity picker = AppRun.follow(sound);
        ExpandableListView list = picker.findViewById(R.id.expand_list);

        // Select-all followed by download, while unregistered, must raise the activation message.
        picker.findViewById(R.id.rl_all).performClick();
        picker.findViewById(R.id.btn_D).performClick();
        answerLatest(picker.getString(R.string.ShowMessageActivated));
        AppRun.settle(200);
        assertNotNull("payment chooser", ShadowDialog.getLatestDialog().findViewById(R.id.willing_to_pay));

        // The test relies on this second select-all click clearing the selection, so only the
        // three ticked items are sent.
        picker.findViewById(R.id.rl_all).performClick();
        for (int[] gc : new int[][] {{0, 0}, {1, 0}, {2, 0}})
            item(list, gc[0], gc[1]).findViewById(R.id.ch_status).performClick();
        picker.findViewById(R.id.btn_D).performClick();
        // The intent recorded for the download service is used below as the start command of a
        // service built inside the test.
        Intent start = ManageDownloadTest.serviceStart();
        assertEquals(picker.getString(R.string.AddToQueueDownload),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titlelabel)).getText().toString());

        // The files land under the folder named by the datapath preference.
        File folder = new File(picker.getSharedPreferences("hablePrefs", 0).getString("datapath", ""), "Sound/reciter1");
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // Polls up to 250 times with 40 ms settles each, about 10 seconds, until the last item,
        // 321, exists.
        for (int i = 0; i < 250 && !new File(folder, "321.MTH").exists(); i++)
            AppRun.settle(40);
        for (String name : new String[] {"1.MTH", "242.MTH", "321.MTH", "info"})
            assertTrue(name, new File(folder, name).isFile());
        // Item 242's file must be exactly 3301 bytes.
        assertEquals(3301, new File(folder, "242.MTH").length());

        // Child 0/0 is downloaded item 1, with a green title, a visible delete icon and a disabled
        // checkbox; child 0/1 was not ticked, so it has no delete icon and stays unchecked.
        View first = item(list, 0, 0), second = item(list, 0, 1);
        assertEquals(picker.getResources().getColor(R.color.green), ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivDelete).getVisibility());
        assertFalse(first.findViewById(R.id.ch_status).isEnabled());
        assertEquals(View.GONE, second.findViewById(R.id.ivDelete).getVisibility());
        assertFalse(((CheckBox) second.findViewById(R.id.ch_status)).isChecked());
        // The content row, rebuilt through its adapter, now counts three downloaded items.
        View contentRow = contents.getAdapter().getView(0, null, contents);
        assertEquals("3 " + sound.getString(R.string.itemsDownloaded), ((TextView) contentRow.findViewById(R.id.btn_q)).getText().toString());

        // Deleting item 1 asks first; after OK a toast confirms, the file is gone and a rebuilt
        // row hides the delete icon.
        first.findViewById(R.id.ivDelete).performClick();
        answerLatest(picker.getString(R.string.deleteSoundFile));
        assertEquals(picker.getString(R.string.DeleteContentSucceed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "1.MTH").exists());
        assertEquals(View.GONE, item(list, 0, 0).findViewById(R.id.ivDelete).getVisibility());
    }
}
