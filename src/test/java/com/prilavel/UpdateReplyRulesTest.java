package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.prilavel.cache.AppUpdater;
import com.prilavel.download.UpdateChecker;
import com.prilavel.download.VersionChecker;
import com.prilavel.kimia.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Issue 12, job 5's reply rules: a version reply cut short before its message field is an update error. */
@RunWith(RobolectricTestRunner.class)
public class UpdateReplyRulesTest {
    @Test
    public void replyWithoutMessageFieldIsAnUpdateError() throws Exception {
        Activity menu = AppRun.launch();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = "@4@4.0@http://dl.vendor.example/downloads/app_v3.2.zip".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // a manual check, as the menu's update button starts it, answered by this test's server
            AppUpdater updater = new AppUpdater();
            AppUpdater.activity = menu;
            updater.canceled = true;
            VersionChecker checker = new VersionChecker();
            checker.payload = updater;
            checker.versionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/getversion.php?vc=3";
            new UpdateChecker(checker).run();
            AppRun.settle(100);
            assertEquals(menu.getString(R.string.error_update),
                    ((TextView) UpdateOfferTest.message().findViewById(R.id.titlelabel)).getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
