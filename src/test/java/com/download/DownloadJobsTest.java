/*
 * Runs the download stack end to end under Robolectric against a StandInServer. Most tests build
 * an App describing what to fetch, hand it to DownloadDispatcher through start, then poll the task
 * with waitFor while idle drains the main looper. Served feeds the bundled sample APK (or a built
 * zip) under a chosen Content-MD5, with an optional per-chunk delay and one dropped connection,
 * and records the Range header of each GET so tests can check resumption. setUp clears the manager
 * and database singletons, so task state only carries across where a test clears the manager
 * itself. Statuses are compared as raw integers, 4 being the one every finished download here
 * reaches.
 */
package com.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.download.util.DownloadFileUtils;
import com.download.util.FileChunkReader;
import com.framework.config.ConfigFacade;
import com.framework.helpers.ZipExtractor;
import com.framework.utils.AppContextHolder;
import com.framework.utils.ReflectUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import app.core.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    static final String APK = "cdn.downloads.example/apk/sample.apk";
    /**
     * MD5 of the bundled sample APK; tests compare the saved file's hash with it and also send it
     * as the Content-MD5 header.
     */
    static final String APK_MD5 = "786b941280a101dd87ef61699a6f7176";
    /**
     * Icon every App reports; a task restored from storage must still carry it as its cover URL.
     */
    static final String ICON = "https://img.example/icon.png";

    StandInServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        // a fresh manager and database for each test, as at a process start
        ReflectUtils.setFieldValue(DownloadManager2.class.getName(), "instance", null);
        ReflectUtils.setFieldValue(com.download.db.DownloadDatabase.class.getName(), "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadFromUrlReportsProgressAndPassesMd5Check() {
        DownloadTask task = start(new App("com.example.sample", server.url("https://" + APK), APK_MD5));
        final List<String> progress = new ArrayList<>();
        // Only Progess events are kept, so the last entry is the percent text at the final
        // progress callback.
        task.addListener(new DownloadChangeListener() {
            @Override
            public void onDownloadChanged(DownloadChangedKind kind, DownloadTask task) {
                if (kind == DownloadChangedKind.Progess) {
                    progress.add(task.getPercentText());
                }
            }
        });

        waitFor(task, 4);
        File file = new File(task.getSavePath());
        assertEquals(APK_MD5, DownloadFileUtils.md5File(file));
        // At the end the byte count must equal the saved file's length and the last progress text
        // must read 100%.
        assertEquals(file.length(), task.getTotalBytes());
        assertEquals("100%", progress.get(progress.size() - 1));
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        Served served = serve("slow.example/", APK_MD5);
        // A 60 ms sleep after each 4096-byte chunk keeps the transfer running long enough to pause
        // it midway.
        served.chunkDelay = 60;
        DownloadTask task = start(new App("com.example.paused", server.url("https://slow.example/game.apk"), APK_MD5));
        // Waits for at least two 4096-byte chunks (8192 bytes), so the pause falls after some data
        // is saved.
        while (task.getTotalBytes() < 8192) {
            idle();
        }

        assertTrue(DownloadManager2.getInstance().pauseTask(task));
        // 3 is the status a successful pauseTask leaves.
        assertEquals(3, task.getStatus());
        // The sleep and idle let writes already under way finish before the count is read; it must
        // still be short of the whole file.
        Thread.sleep(500);
        idle();
        long paused = task.getTotalBytes();
        assertTrue(paused < served.data.length);

        // Full speed for the resumed part.
        served.chunkDelay = 0;
        assertTrue(DownloadManager2.getInstance().restartTask(task));
        waitFor(task, 4);
        assertEquals(APK_MD5, DownloadFileUtils.md5File(new File(task.getSavePath())));
        // The last GET must not ask from byte 0, so the restart fetched only the remainder.
        assertFalse(served.lastRange.startsWith("bytes=0-"));
    }

    @Test
    public void brokenTransferIsRetriedToTheEnd() throws Exception {
        Served served = serve("flaky.example/", APK_MD5);
        // Served checks the cut before each 4096-byte write: chunks at offsets 0 to 16384 go out
        // (20480 bytes), and the sixth write throws. Served clears dropAfter when the GET begins,
        // so the retry runs to the end.
        served.dropAfter = 20000;
        DownloadTask task = start(new App("com.example.flaky", server.url("https://flaky.example/game.apk"), APK_MD5));

        waitFor(task, 4);
        assertEquals(APK_MD5, DownloadFileUtils.md5File(new File(task.getSavePath())));
        // Exactly two GETs: the cut one and a single retry that resumes past byte 0.
        assertEquals(2, served.gets);
        assertFalse(served.lastRange.startsWith("bytes=0-"));
    }

    @Test
    public void badChecksumFailsForGood() throws Exception {
        // This hash is sent as both the Content-MD5 and the expected MD5, so the file's real hash
        // matches neither.
        String wrongMd5 = "0123456789abcdef0123456789abcdef";
        serve("bad.example/", wrongMd5);
        DownloadTask task = start(new App("com.example.bad", server.url("https://bad.example/game.apk"), wrongMd5));

        // 8 is the status the task must settle at after the check fails.
        waitFor(task, 8);
        // The failure is flagged in ConfigFacade; setUp does not clear that flag, so the test sets
        // it back to false itself.
        assertTrue((Boolean) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_FILE_MD5_ERROR));
        assertEquals(DownloadImplType.OKHttpPiece, task.getImplType());
        ConfigFacade.set(DownloadConfigKey.DOWNLOAD_FILE_MD5_ERROR, false);
    }

    @Test
    public void bytesLoggedNearTheEndOfTheFileAreOnlyThoseTheFileHolds() throws Exception {
        File file = new File(app.getCacheDir(), "tail.bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Asks for 16 bytes from offset 1 of a 3-byte file; only bytes 2 and 3 exist, each
            // rendered as a space and two hex digits.
            assertEquals(" 02 03", FileChunkReader.readHex(raf, 1, 16));
        }
    }

    @Test
    public void aCdnMd5OtherThanTheApisMovesToAMirrorAndAsksTheServerAboutThePath() throws Exception {
        serve("other.example/", APK_MD5);
        ServiceRegistry.getInstance().getServerHostManager().reset(); // the MD5 check's host on this stand-in
        // The file and its Content-MD5 agree, but the MD5 the App supplies differs from both.
        DownloadTask task = start(new App("com.example.other", server.url("https://other.example/game.apk"), "0123456789abcdef0123456789abcdef"));

        // 7 is the status expected after the task switches to a mirror.
        waitFor(task, 7);
        // The URL must now sit on an eight-character subdomain of mirror.example, keeping the
        // original host as the first path segment; the URL itself is the failure message.
        assertTrue(task.getUrl(), task.getUrl().matches("https://\\w{8}\\.mirror\\.example/other\\.example/game\\.apk"));
        // The MD5 check request names that path, original host included, in its uri parameter.
        assertEquals("/other.example/game.apk", server.lastRequest("version-checkMd5.html").param("uri"));
    }

    @Test
    public void noRoomOnAnyVolumeRefusesTheDownload() {
        final List<String> outcome = new ArrayList<>();
        App big = new App("com.example.big", server.url("https://" + APK), APK_MD5);
        // 1L << 40 bytes (1 TiB) is more than any volume here holds.
        big.size = 1L << 40;
        // Records which callback fires; a dispatched download would call onStart.
        DownloadDispatcher.dispatchDownload(app, new DownloadViewBehavior<App>(big) {
            @Override
            public void onStart() {
                outcome.add("dispatched");
            }

            @Override
            public void onStop() {
                outcome.add("refused");
            }
        });
        // Only onStop ran, and no task was registered under the package name.
        assertEquals("[refused]", outcome.toString());
        assertNull(DownloadManager2.getInstance().getTask("com.example.big"));
    }

    @Test
    public void tasksAreKeptAcrossARestartOfTheManager() throws Exception {
        DownloadTask task = start(new App("com.example.kept", server.url("https://" + APK), APK_MD5));
        waitFor(task, 4);
        Thread.sleep(300); // the database writes run on their own thread

        // Clearing only the manager singleton, not the database one, makes getInstance build a new
        // manager that must find the task from what was stored.
        ReflectUtils.setFieldValue(DownloadManager2.class.getName(), "instance", null);
        DownloadTask restored = DownloadManager2.getInstance().getTask("com.example.kept");
        assertNotNull(restored);
        assertEquals(4, restored.getStatus());
        assertEquals(task.getSavePath(), restored.getSavePath());
        assertEquals(APK_MD5, restored.getMd5());
        assertEquals(task.getTotalBytesValue(), restored.getTotalBytesValue());
        assertEquals(ICON, restored.getCoverUrl());
        assertEquals("application/vnd.android.package-archive", restored.getMimeType());
        // asked again, the finished download is handed back rather than fetched anew
        assertTrue(restored == start(new App("com.example.kept", server.url("https://" + APK), APK_MD5)));
    }

    @Test
    public void finishedApkGoesToTheInstaller() throws Exception {
        // Without a registered installer activity no install intent could be started.
        registerInstaller();
        DownloadTask task = start(new App("com.example.installed", server.url("https://" + APK), APK_MD5));
        waitFor(task, 4);
        Intent started = installerStarted();

        // through the download FileProvider, or as a file where the provider can't reach it
        assertNotNull(started);
        assertTrue(started.getAction(), Intent.ACTION_INSTALL_PACKAGE.equals(started.getAction())
                ? "com.m4399.renvania.download.DownloadFileProvider".equals(started.getData().getAuthority())
                : Intent.ACTION_VIEW.equals(started.getAction()) && task.getSavePath().equals(started.getData().getPath()));
        // Whichever form is used, the data URI ends in the saved file's name.
        assertTrue(started.getData().toString().endsWith(new File(task.getSavePath()).getName()));
    }

    @Test
    public void aPpkIsUnpackedAndItsApkGoesToTheInstaller() throws Exception {
        registerInstaller();
        // a PPK: a zip of the APK, its obb and the manifest that names where the obb goes
        File obbDir = new File(app.getCacheDir(), "obb/com.example.ppk");
        // The manifest sends the obb to a data folder under obbDir and gives an upZipSize of 4.
        String manifest = "{\"dataBaseInfo\":{\"copyPath\":\"" + obbDir + "/data\",\"upZipSize\":4}}";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Each pair is an entry name and its content; the manifest entry holds the encoded
            // JSON.
            String[][] entries = {{"mainifest.dat", encode(manifest)}, {"game.apk", "apk!"}, {"main.1.com.example.ppk.obb", "obb"}};
            for (String[] entry : entries) {
                out.putNextEntry(new ZipEntry(entry[0]));
                out.write(entry[1].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        // Served with an empty Content-MD5, and the App below also carries an empty MD5.
        Served served = new Served(zip.toByteArray(), "");
        // This content type, instead of the APK one, is what the served file is labelled with.
        served.contentType = "application/ppk";
        server.handle("ppk.example/", served);

        DownloadTask task = start(new App("com.example.ppk", server.url("https://ppk.example/game.ppk"), ""));
        // No status is awaited here: the installer intent is the sign the unpacking finished.
        Intent started = installerStarted();
        // The task's save path now points at the APK taken out of the archive, inside a temp
        // folder.
        assertTrue(task.getSavePath(), task.getSavePath().endsWith("/temp/game.apk"));
        assertTrue(started.getData().toString().endsWith("/game.apk"));
        // The obb lands in obbDir itself, the parent of the copyPath the manifest named.
        assertTrue(new File(obbDir, "main.1.com.example.ppk.obb").exists());
    }

    @Test
    public void aPpkWhoseManifestNamesNoCopyPathStopsInsteadOfHanging() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("mainifest.dat"));
            // Same layout as the PPK above but the manifest has only upZipSize, no copyPath.
            out.write(encode("{\"dataBaseInfo\":{\"upZipSize\":4}}").getBytes(StandardCharsets.ISO_8859_1));
            out.putNextEntry(new ZipEntry("game.apk"));
            out.write("apk!".getBytes(StandardCharsets.ISO_8859_1));
        }
        Served served = new Served(zip.toByteArray(), "");
        served.contentType = "application/ppk";
        server.handle("nocopy.example/", served);

        // the unpacking stops with status 16, not stuck in 14 with its thread dead
        waitFor(start(new App("com.example.nocopy", server.url("https://nocopy.example/game.ppk"), "")), 16);
    }

    @Test
    public void aPluginArchiveCutShortIsReportedAsNotUnpacked() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("libtr.so"));
            // 64 zero bytes give the entry some data to cut into.
            out.write(new byte[64]);
        }
        File archive = new File(app.getFilesDir(), "tr.zip");
        Files.write(archive.toPath(), zip.toByteArray());
        // The whole archive unpacks into files/tr and reports true.
        assertTrue(ZipExtractor.unzipEntries(archive.getPath(), app.getFilesDir() + "/tr", ""));
        // Cut to its first 40 bytes the archive loses most of its entry data and its central
        // directory, and the same call must report false.
        Files.write(archive.toPath(), Arrays.copyOf(zip.toByteArray(), 40));
        assertFalse(ZipExtractor.unzipEntries(archive.getPath(), app.getFilesDir() + "/tr", ""));
    }

    /** The device's package installer. */
    void registerInstaller() throws Exception {
        // One activity answers both ACTION_INSTALL_PACKAGE on content URIs and ACTION_VIEW of the
        // APK mime type on file URIs, the two forms the finished-APK test accepts.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter install = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        install.addDataScheme("content");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("file");
        // The activity is added before its filters are attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, install);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, view);
    }

    /**
     * Drains the looper every round for up to 10 seconds until the shadow application reports a
     * started activity, and fails if none came.
     */
    Intent installerStarted() {
        Intent started = null;
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    /** The manifest in the form that ManifestReader decodes: each character as two, then base64. */
    static String encode(String json) {
        StringBuilder pairs = new StringBuilder();
        // Pads with 6 minus length mod 3 spaces, so the length becomes a multiple of 3: a
        // 10-character JSON gets 5 spaces and becomes 15 characters.
        for (char c : (json + "      ".substring(json.length() % 3)).toCharArray()) {
            // High nibble plus 0x78 and low nibble plus 0x7a: '{' (0x7b) becomes 0x7f then 0x85.
            pairs.append((char) ((c >> 4) + 0x78)).append((char) ((c & 0xf) + 0x7a));
        }
        // ISO-8859-1 keeps each pair character one byte; 15 characters give 30 bytes and 40 base64
        // characters with no padding.
        return Base64.getEncoder().encodeToString(pairs.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * For a package that already has a finished task, createDownload hands that task back instead
     * of a new one.
     */
    DownloadTask start(App target) {
        return DownloadDispatcher.createDownload(app, new DownloadViewBehavior<>(target));
    }

    /**
     * Reads a fresh copy of the sample APK on each call and registers it at the given host prefix,
     * returning the handler so tests can tune and inspect it.
     */
    Served serve(String path, String contentMd5) throws IOException {
        Served served;
        try (InputStream in = StandInServer.class.getResourceAsStream("/answers/" + APK)) {
            served = new Served(in.readAllBytes(), contentMd5);
        }
        server.handle(path, served);
        return served;
    }

    /**
     * Runs the main looper's pending tasks, then sleeps 20 ms so the download threads can move on;
     * an interrupt becomes a test failure.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls for up to 20 seconds; the last idle and the assertion run even on timeout, so the
     * message shows the URL and the status actually reached.
     */
    static void waitFor(DownloadTask task, int status) {
        long deadline = System.currentTimeMillis() + 20000;
        while (task.getStatus() != status && System.currentTimeMillis() < deadline) {
            idle();
        }
        idle();
        assertEquals("status of " + task.getUrl(), status, task.getStatus());
    }

    /** What a caller downloads: a game's package, APK URL and MD5. */
    static class App implements AppInfoProvider {
        final String packageName, url, md5;
        /**
         * Stays 0 unless a test sets it, as the no-room test does.
         */
        long size;

        App(String packageName, String url, String md5) {
            this.packageName = packageName;
            this.url = url;
            this.md5 = md5;
        }

        @Override
        public String getAppId() {
            // The part after the last dot: "com.example.sample" gives "sample"; a name without
            // dots is returned whole, as lastIndexOf gives -1.
            return packageName.substring(packageName.lastIndexOf('.') + 1);
        }

        @Override
        public long getFileSize() {
            return size;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public String getDownloadUrl() {
            return url;
        }

        @Override
        public String getMd5() {
            return md5;
        }

        @Override
        public String getIconPath() {
            return ICON;
        }
    }

    /** The APK served slowly, or with the connection dropped once, under a CDN's Content-MD5. */
    static class Served implements HttpHandler {
        final byte[] data;
        final String contentMd5;
        /**
         * Milliseconds slept after each chunk; volatile because tests change it while the server
         * thread is sending.
         */
        volatile long chunkDelay;
        /**
         * -1 means no cut; otherwise the byte offset from the request's start at which the next
         * GET is broken.
         */
        volatile int dropAfter = -1;
        /**
         * Counts GETs only, as HEAD returns before the increment.
         */
        volatile int gets;
        volatile String lastRange = "";
        String contentType = "application/vnd.android.package-archive";

        Served(byte[] data, String contentMd5) {
            this.data = data;
            this.contentMd5 = contentMd5;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Set before the HEAD branch so both HEAD and GET answers carry the MD5 and type.
            exchange.getResponseHeaders().set("Content-MD5", contentMd5);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            String range = exchange.getRequestHeaders().getFirst("Range");
            // HEAD gets the full length and no body (-1).
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            gets++;
            lastRange = range;
            // Skips "bytes=" and reads up to the dash: "bytes=8192-" gives 8192; any end offset is
            // ignored and the answer always runs to the last byte.
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            // 206 with the length of the remainder from the requested offset.
            exchange.sendResponseHeaders(206, data.length - from);
            // Copied and cleared at once, so only this GET is cut and a retry runs through.
            int drop = dropAfter;
            dropAfter = -1;
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = from; at < data.length; at += 4096) {
                    // Checked before each write, so the bytes sent before a cut are whole chunks
                    // totalling at least dropAfter.
                    if (drop >= 0 && at - from >= drop) {
                        throw new IOException("connection dropped");
                    }
                    out.write(data, at, Math.min(4096, data.length - at));
                    out.flush();
                    Thread.sleep(chunkDelay);
                }
            } catch (InterruptedException e) {
                // handle may only throw IOException, so the interrupt is wrapped.
                throw new IOException(e);
            } finally {
                // Closed in finally, so a cut exchange still ends and the client receives fewer
                // bytes than the declared length.
                exchange.close();
            }
        }
    }
}
