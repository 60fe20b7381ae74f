package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * The upload host's chunk endpoint, in the stand-in server: each chunk (header X-Content-Range
 * "bytes start-end/total", header crc32) is checked for its length and crc32 and kept when it follows
 * the bytes kept for its Session-ID; the answer is the kept range ("0-last/total", 201), or the
 * video key once the whole file is there (200). A bad chunk is answered 500.
 */
public class ChunkUpload {
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();

    /** Answers one chunk whose body is {@code data}. */
    public void handle(HttpExchange exchange, byte[] data) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("X-Content-Range");
        String[] ends = range == null ? new String[0] : range.replaceAll("\\D+", " ").trim().split(" ");
        CRC32 crc = new CRC32();
        crc.update(data);
        if (ends.length != 3 || data.length != Long.parseLong(ends[1]) - Long.parseLong(ends[0]) + 1
                || !String.valueOf(crc.getValue()).equals(exchange.getRequestHeaders().getFirst("crc32"))) {
            StandInServer.send(exchange, 500, "text/plain", "bad chunk".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long start = Long.parseLong(ends[0]), total = Long.parseLong(ends[2]);
        String session = String.valueOf(exchange.getRequestHeaders().getFirst("Session-ID"));
        ByteArrayOutputStream kept = uploads.computeIfAbsent(session, s -> new ByteArrayOutputStream());
        String answer;
        synchronized (kept) {
            if (start == 0)
                kept.reset();
            // a chunk that does not follow the kept bytes is not kept; the answer says where to go on
            if (start == kept.size())
                kept.write(data, 0, data.length);
            answer = kept.size() == total
                    ? "{\"code\":100,\"message\":\"\",\"result\":{\"success\":{\"data\":\"vk-" + Integer.toHexString(session.hashCode()) + "\"}}}"
                    : "0-" + (kept.size() - 1) + "/" + total;
        }
        StandInServer.send(exchange, answer.startsWith("{") ? 200 : 201, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
    }
}
