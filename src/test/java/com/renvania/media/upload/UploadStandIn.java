package com.renvania.media.upload;

import android.Manifest;

import com.renvania.media.upload.core.UploadDatabase;
import com.renvania.media.upload.core.UploadManager;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.zip.CRC32;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.StandInServer;

/**
 * The stand-in server with a chunk endpoint that checks each chunk's length and crc32, keeps the
 * bytes that follow on and answers the offset it has, and UploadManager signed in as user 42 with
 * storage granted. {@code hold} counts the chunks answered before the endpoint waits;
 * {@code failNext} chunks are answered 500; {@code dropNext} chunks are dropped with no answer.
 */
public final class UploadStandIn {
    public static final String API = "mapi.videoshare.example/app/android/v3.7/";
    public final StandInServer server;
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public final Semaphore hold = new Semaphore(1000);
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public volatile int failNext, dropNext;

    public UploadStandIn() throws IOException {
        server = StandInServer.startForTests();
        server.handle("upload.videoshare.example/android/v1.1/chunk.html", this::chunk);
        // a write queued by the last test's tasks may have opened its database again after release()
        UploadDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        UploadManager.getInstance().init(RuntimeEnvironment.getApplication(), "42", "token", "code");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void chunk(HttpExchange exchange) throws IOException {
        String[] range = exchange.getRequestHeaders().getFirst("X-Content-Range").replaceAll("\\D+", " ").trim().split(" ");
        long start = Long.parseLong(range[0]), end = Long.parseLong(range[1]), total = Long.parseLong(range[2]);
        byte[] data = StandInServer.body(exchange);
        if (dropNext > 0) {
            dropNext--;
            throw new IOException("dropped");
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        ranges.add(start + "-" + end);
        if (failNext > 0 || data.length != end - start + 1
                || !String.valueOf(crc.getValue()).equals(exchange.getRequestHeaders().getFirst("crc32"))) {
            failNext--;
            StandInServer.send(exchange, 500, "text/plain", "bad chunk".getBytes(StandardCharsets.UTF_8));
            return;
        }
        hold.acquireUninterruptibly();
        String answer;
        synchronized (received) {
            if (start == 0) {
                received.reset();
            }
            // a chunk that does not follow the kept bytes is not kept; the answer says where to go on
            if (start == received.size()) {
                received.write(data, 0, data.length);
            }
            answer = received.size() == total ? "{\"code\":100,\"message\":\"\",\"result\":{\"success\":{\"data\":\"vk-1\"}}}"
                    : "0-" + (received.size() - 1) + "/" + total;
        }
        StandInServer.send(exchange, answer.startsWith("{") ? 200 : 201, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers {@code chunks} more chunks, then waits. */
    public void holdAfter(int chunks) {
        hold.drainPermits();
        hold.release(chunks);
    }

    public File video(String name, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    public void stop() {
        hold.release(1000);
        UploadManager.getInstance().release();
        UploadManager.getInstance().clearCallback();
        server.stop();
    }
}
