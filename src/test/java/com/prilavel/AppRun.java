package com.prilavel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.prilavel.kimia.R;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Runs the app as it runs itself: the manifest's launcher, then each intent it starts. */
public final class AppRun {
    private AppRun() {}

    /** Starts the launcher activity and follows it to the main menu, whose news check (posted 2 s ahead) has then run. */
    public static Activity launch() throws Exception {
        Activity menu = menu();
        newsChecked();
        return menu;
    }

    /** Starts the launcher activity and follows it to the next screen, the main menu, before its news check has run. */
    public static Activity menu() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity splash = start(launch);
        return follow(splash);
    }

    /** Lets the news check that the main menu's creation posts 2 s ahead run, and waits for its answer. */
    public static void newsChecked() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NewsListTest.answered();
    }

    /** Builds and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        device();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The device's own parts: mounted external storage, the permissions the manifest asks for, a notification sound. */
    public static void device() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the main menu's drop-down and taps one of its items; returns the screen it starts. */
    public static Activity menuItem(Activity menu, int itemId) throws Exception {
        menu.findViewById(R.id.ivHandleMain).performClick();
        menu.findViewById(itemId).performClick();
        return follow(menu);
    }

    /** Selects a main-menu gallery item, then taps it as the selected one. */
    public static void tapGallery(Activity menu, int item) throws InterruptedException {
        AdapterView<?> gallery = menu.findViewById(R.id.galleryImage);
        gallery.setSelection(item);
        settle(100);
        gallery.performItemClick(gallery.getSelectedView(), item, item);
    }

    /** The device's network: every connection goes through this proxy route; returns the selector to restore. */
    public static ProxySelector routeThrough(InetSocketAddress proxy) {
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy));
            }
            @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
        return original;
    }

    /** Waits (idling the main looper) until the activity starts another one, then starts that one. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = waitFor(from, 20000);
        if (next == null) throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        return start(next);
    }

    /** The next intent the activity started, idling the main looper while background work runs. */
    public static Intent waitFor(Activity from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    /** Lets queued and background work finish. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
