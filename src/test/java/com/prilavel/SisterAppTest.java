/*
 * Follows a news link to a sister app through two outcomes. With both networks disconnected, the
 * confirmed link ends in a no-connection dialog. With the networks restored, it downloads the
 * package into the app folder and starts an install intent for it. tapLinkAndConfirm finds where
 * the link is drawn and taps there with a real down/up touch pair, then checks and accepts the
 * install warning. Before this, an update offer found on launch is declined, and its staged file
 * is deleted.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Issue 12, job 6: a news link to a sister app that is not installed offers it, then downloads and
 * installs it. Native graphics, so that the text's layout finds the link under the finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SisterAppTest {
    /** The user's finger on the link in the news text: the install warning it brings, answered OK. */
    private static void tapLinkAndConfirm(TextView body, String url) throws Exception {
        // Picks the URLSpan whose URL matches; if several match, the last one wins.
        Spanned text = (Spanned) body.getText();
        URLSpan link = null;
        for (URLSpan s : text.getSpans(0, text.length(), URLSpan.class)) if (s.getURL().equals(url)) link = s;
        Layout layout = body.getLayout();
        // Scans x from 0 until the offset under x passes the span's start, giving the first pixel
        // inside the link on its line; the scan stops at 2000 pixels.
        int line = layout.getLineForOffset(text.getSpanStart(link));
        int x = 0;
        while (layout.getOffsetForHorizontal(line, x) <= text.getSpanStart(link) && x < 2000) x++;
        // Layout coordinates leave out padding, so the total padding is added to get view
        // coordinates; y is the vertical middle of the link's line.
        x += body.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + body.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // Reset first, so the latest dialog can only be one the tap opened.
        ShadowDialog.reset();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.settle(100);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(body.getContext().getString(R.string.WarrninginstallBadeSaba),
                ((TextView) warning.findViewById(R.id.titlelabel)).getText().toString());
        warning.findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void linkOffersSisterAppThenInstallsIt() throws Exception {
        // a newer version is offered at start and declined first (its package's size is another)
        ShadowBuild.setModel("sister-app-test");
        // The first launch runs before the offer is staged, so only the second launch finds it and
        // shows the message that is declined.
        AppRun.launch();
        Path staged = UpdateOfferTest.stage("{\"model\": \"sister-app-test\", \"versionCode\": 4, \"versionName\": \"4.0\"}");
        ShadowDialog.reset();
        Activity menu = AppRun.launch();
        UpdateOfferTest.message().findViewById(R.id.btn_negative).performClick();
        // The offer file is removed once declined.
        Files.delete(staged);
        Activity news = NewsListTest.openNews(menu);
        ListView list = news.findViewById(R.id.items_list);
        // the newest item, 104, links to sister app 2
        list.getAdapter().getView(0, null, list).findViewById(R.id.title).performClick();
        Activity item = AppRun.follow(news);
        AppRun.settle(300);
        TextView body = item.findViewById(R.id.showText);
        String url = "http://www.apps.example/badesaba/";

        ConnectivityManager cm = (ConnectivityManager) item.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both current network infos are saved so they can be put back after the offline attempt.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile and Wi-Fi are both marked disconnected, so the confirmed link must end in the
        // dialog that has a retry button.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        tapLinkAndConfirm(body, url);
        assertNotNull("no-connection dialog", ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

        tapLinkAndConfirm(body, url);
        // The next intent the item screen starts, awaited with a 20000 ms limit, must be a
        // package-archive view of the downloaded file.
        Intent install = AppRun.waitFor(item, 20000);
        File apk = new File(new File(Environment.getExternalStorageDirectory(), AppUtils.getAppFolder(item)), "BadeSaba.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved BadeSaba.apk must match the server's 130.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/apps/130.apk")), Files.readAllBytes(apk.toPath()));
    }
}
