/*
 * Runs the installer's download path against a local HTTP server. A package starts pending, reads
 * as downloading as soon as startDownload returns, reports start, progress and a finish to its
 * listener through the main looper, and ends ready with its file at full size. A second case first
 * leaves a short partial file in place and checks that a whole-body reply overwrites it rather
 * than being appended to it.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstallerTest {
    @Test
    public void aPackageIsDownloadedWithProgressThenReadyToInstall() throws Exception {
        // 40000 bytes of 7; the same length is the size given to AppMeta and the size compared
        // with the downloaded file at the end.
        byte[] apk = new byte[40000];
        Arrays.fill(apk, (byte) 7);
        HttpServer server = serveWhole("/game.apk", apk);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AppMeta meta = new AppMeta("com.example.game", "Game", 3,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", apk.length);
            assertEquals(AppInstaller.STATUS_PENDING, AppInstaller.checkInstallState(activity, meta));

            List<String> events = new ArrayList<>();
            AppInstaller.startDownload(activity, meta, new DownloadListener2() {
                @Override public void onProgress(float transferred, float total) { events.add("progress"); }
                @Override public void onFinished(int result) { events.add("finished " + result); }
                @Override public void onStart() { events.add("start"); }
            });
            // The download goes on after the call returns, so the state already reads downloading
            // here.
            assertEquals(AppInstaller.STATUS_DOWNLOADING, AppInstaller.checkInstallState(activity, meta));
            // Polls at most 200 times with 20 ms sleeps, about 4 seconds, idling the main looper
            // each round so listener calls posted to it are delivered.
            for (int i = 0; i < 200 && !events.contains("finished 0"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("start", events.get(0));
            assertTrue(events.contains("progress"));
            assertEquals("finished " + DownloadListener2.STATUS_IDLE, events.get(events.size() - 1));
            // The file at the path AppMeta gives must hold all 40000 bytes.
            assertEquals(apk.length, new File(meta.getFilepath()).length());
            assertEquals(AppInstaller.STATUS_READY, AppInstaller.checkInstallState(activity, meta));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPartialFileIsReplacedWhenTheServerSendsItWhole() throws Exception {
        byte[] apk = new byte[30000];
        Arrays.fill(apk, (byte) 5);
        HttpServer server = serveWhole("/old.apk", apk);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AppMeta meta = new AppMeta("com.example.old", "Old", 2,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/old.apk", apk.length);
            assertEquals(AppInstaller.STATUS_PENDING, AppInstaller.checkInstallState(activity, meta));
            File partial = new File(meta.getFilepath());
            partial.getParentFile().mkdirs();
            // 1000 zero bytes at the download's target path, like a download that stopped early.
            Files.write(partial.toPath(), new byte[1000]);

            List<Integer> results = new ArrayList<>();
            AppInstaller.startDownload(activity, meta, new DownloadListener2() {
                @Override public void onProgress(float transferred, float total) { }
                @Override public void onFinished(int result) { results.add(result); }
                @Override public void onStart() { }
            });
            for (int i = 0; i < 200 && results.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of(DownloadListener2.STATUS_IDLE), results);
            // The server sends all 30000 bytes with status 200, so the file must equal the body
            // exactly; appending to the 1000 old bytes would give 31000.
            assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
        } finally {
            server.stop(0);
        }
    }

    /** A server that ignores any Range header and answers 200 with the whole body. */
    private static HttpServer serveWhole(String path, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // Content-Length is set by hand so a HEAD reply still gives the size; -1 tells
            // HttpServer that no body follows.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
