package com.prilavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.prilavel.activity.DownloadService;
import com.prilavel.kimia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Issue 9's tests: the main-text reader's audio, the app's own download of a sound item, and the host's media player. */
final class SoundRun {
    private SoundRun() {}

    /** "file@offset" of each slice handed to the media player, in order. */
    static final List<String> sources = new ArrayList<>();
    static final List<MediaPlayer> players = new ArrayList<>();

    /** The device's parts the download needs: Android's own spinner selection timing and free storage. */
    static void device() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowStatFs.registerStats("/", 100000, 50000, 50000);
    }

    /** A sound file under the app's data folder, e.g. "Sound/reciter1/1.MTH". */
    static File data(String path) {
        return new File(RuntimeEnvironment.getApplication().getSharedPreferences("hablePrefs", 0).getString("datapath", ""), path);
    }

    /**
     * The item picker that `from` started: its download button, then the download service run as the
     * system runs it, until `file` is there. Returns the picker.
     */
    static Activity download(Activity from, File file) throws Exception {
        Activity picker = AppRun.follow(from);
        picker.findViewById(R.id.btn_D).performClick();
        Intent start = null;
        for (int i = 0; i < 250 && start == null; i++) {
            AppRun.settle(40);
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ShadowDialog.getLatestDialog().dismiss(); // "added to the queue"
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 250 && !file.exists(); i++)
            AppRun.settle(40);
        if (!file.exists()) throw new AssertionError("not downloaded: " + file);
        return picker;
    }

    /**
     * The reader's own offer for a missing recitation: panel, play, "download" on the notice, the
     * picker's download, and back to the reader (request 1) as the system returns. Returns the file.
     */
    static File fetch(Activity doa, String path) throws Exception {
        tap(doa, R.id.ivHandlePlayerPanel);
        tap(doa, R.id.tvPlayPause);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        File mth = data(path);
        Activity picker = download(doa, mth);
        shadowOf(doa).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        return mth;
    }

    /**
     * The host's media player: each part of these .MTH files (parts as the file's index gives them)
     * decodes as `ms` of sound. A slice it was not told about fails as a real player would.
     */
    static void player(int ms, int parts, File... files) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String s = path(fd) + "@" + offset;
            sources.add(s);
            return s;
        });
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        for (File f : files)
            for (int k = 0; k < parts; k++)
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(part(f, parts, k)), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** "file@offset" of part k of an .MTH file: its audio, a type byte, then parts + 1 int32 offsets. */
    static String part(File f, int parts, int k) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.skipBytes((int) f.length() - (parts + 1) * 4 + k * 4);
            return f.getCanonicalPath() + "@" + in.readInt();
        }
    }

    /** The file an open descriptor reads (Linux: /proc/self/fd). */
    private static String path(FileDescriptor fd) {
        try {
            Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object u = f.get(null);
            long at = (long) u.getClass().getMethod("objectFieldOffset", Field.class).invoke(u, FileDescriptor.class.getDeclaredField("fd"));
            int n = (int) u.getClass().getMethod("getInt", Object.class, long.class).invoke(u, fd, at);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + n)).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The slice the media player was given last, and whether it is playing. */
    static String source() {
        return sources.isEmpty() ? null : sources.get(sources.size() - 1);
    }

    static boolean playing() {
        return !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** The drawable the panel's play/pause button shows. */
    static int button(Activity reader) {
        return shadowOf(((ImageView) IndexListTest.page(reader).findViewById(R.id.tvPlayPause)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a view of the player panel (or else of the page: the handle) on the reader's current page. */
    static void tap(Activity reader, int id) {
        View page = IndexListTest.page(reader), v = page.findViewById(R.id.inPlayerPanel).findViewById(id);
        (v != null ? v : page.findViewById(id)).performClick();
    }
}
