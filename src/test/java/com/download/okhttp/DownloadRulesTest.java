/*
 * Checks three download rules without a server: how DownloadPieces.splitTasks divides a file into
 * byte ranges, how HeadResponseInfo judges a HEAD answer against the MD5 the API gave, and which
 * failures SimpleRetryPolicy retries. head builds an OkHttp Response in memory for the HEAD
 * checks.
 */
package com.download.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.download.exception.NoSpaceException;
import com.download.okhttp.retry2.SimpleRetryPolicy;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    @Test
    public void piecesCoverTheWholeFileWithoutGapOrOverlap() throws Exception {
        // 5 MiB plus 123 bytes does not divide evenly into 3, so the ranges cannot all be equal.
        long size = 5L * 1024 * 1024 + 123;
        JSONArray pieces = DownloadPieces.splitTasks("http://x/a.apk", 3, size, "/tmp/a.apk", 0, "md5");

        assertEquals(3, pieces.length());
        long next = 0;
        long total = 0;
        for (int i = 0; i < pieces.length(); i++) {
            JSONObject piece = pieces.getJSONObject(i);
            // Each piece starts right after the previous one ends, and its total counts both ends
            // inclusively, as end minus start plus 1.
            assertEquals(next, piece.getLong("startOffset"));
            assertEquals(piece.getLong("endOffset") - piece.getLong("startOffset") + 1, piece.getLong("total"));
            next = piece.getLong("endOffset") + 1;
            total += piece.getLong("total");
        }
        // The last end plus 1 reaches the size and the totals add up to it: no gap and no overlap.
        assertEquals(size, next);
        assertEquals(size, total);
    }

    @Test
    public void headAnswersThatDoNotFitTheApiAreCaught() {
        // A Content-MD5 of ffff against the API's abcd marks the answer as kidnapped; with a
        // Content-Length it is still a valid head.
        HeadResponseInfo other = new HeadResponseInfo(head("Content-MD5", "ffff", "Content-Length", "10"), "abcd");
        // Without Content-Length the head is invalid, while the matching MD5 keeps it from being
        // marked kidnapped.
        HeadResponseInfo noLength = new HeadResponseInfo(head("Content-MD5", "abcd"), "abcd");

        assertTrue(other.isKidnapped());
        assertTrue(other.isHeadValid());
        assertFalse(noLength.isKidnapped());
        assertFalse(noLength.isHeadValid());
    }

    @Test
    public void retriesStopOnLocalFaultsAndAfterTheLimit() {
        SimpleRetryPolicy policy = new SimpleRetryPolicy(2, 0);

        // A read timeout is retried at attempt 1 but refused at attempt 3, past the limit of 2.
        assertTrue(policy.shouldRetry(new SocketTimeoutException("read timed out"), 1));
        // A NoSpaceException, or a plain IOException whose message names ENOSPC, is refused
        // already at attempt 1.
        assertFalse(policy.shouldRetry(new NoSpaceException(new IOException("ENOSPC")), 1));
        assertFalse(policy.shouldRetry(new IOException("write failed: ENOSPC"), 1));
        assertFalse(policy.shouldRetry(new SocketTimeoutException("read timed out"), 3));
    }

    /**
     * Takes alternating header names and values and wraps them in a 200 OK HTTP/1.1 answer to a
     * HEAD request.
     */
    static Response head(String... headers) {
        Response.Builder builder = new Response.Builder()
                .request(new Request.Builder().url("http://x/a.apk").head().build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK");
        for (int i = 0; i < headers.length; i += 2) {
            builder.header(headers[i], headers[i + 1]);
        }
        return builder.build();
    }
}
