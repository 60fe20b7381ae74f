/*
 * Exercises BaseRequest2 through a small list request against a StandInServer registered as the
 * API host. A first load fills the list from the server, and a later load during a server error
 * falls back to the cached copy. A listed custom response header is stored in config and sent on
 * the next request, and an error code reaches the listener. CacheSyncManager is also checked: a
 * queued request is stored in the framework database, sent when syncPending runs, and then
 * deleted.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.net.ResultListener2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.core.ServiceRegistry;
import app.core.api.ServerHostManager;
import app.core.api.impl.ServerHostManagerImpl;
import framework.db.FrameworkDatabase;
import http.sync.CacheSyncManager;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CachedRequestTest {
    private StandInServer server;

    /** A cached list of the app's API (type 3): its names come from result.list. */
    static class NamesRequest extends BaseRequest2 {
        /**
         * handleResponse fills this list, clearAllData empties it, and isEmpty reports on it.
         */
        final List<String> names = new ArrayList<>();

        @Override
        protected void clearAllData() {
            names.clear();
        }

        @Override
        public boolean isEmpty() {
            return names.isEmpty();
        }

        @Override
        protected void fillParams(String url, Map params) {
            params.put("page", "1");
        }

        @Override
        protected void handleResponse(JSONObject response) {
            // optJSONArray gives null when there is no list, which the loop condition turns into
            // no names.
            JSONArray list = response.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                names.add(list.optString(i));
            }
        }

        @Override
        protected int getApiType() {
            return 3;
        }

        @Override
        public void load(ResultListener2 listener) {
            // Every NamesRequest asks for app/names.html on the registered host, and fillParams
            // adds page=1.
            super.load("app/names.html", 1, listener);
        }
    }

    static class Outcome implements ResultListener2 {
        boolean success;
        int failure;

        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailure(Throwable error, int code, String body, int step, JSONObject json) {
            // A failure with code 0 is stored as -1, so failure != 0 marks every reported failure;
            // a 403 stays 403.
            failure = code == 0 ? -1 : code;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        ServerHostManager hosts = new ServerHostManagerImpl();
        hosts.addHost(server.url("https://api.example"));
        // Registering the host manager with the StandInServer's address lets requests for
        // app/names.html reach that server.
        ServiceRegistry.getInstance().registerService(ServerHostManager.class, hosts);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Up to 1500 rounds of 20 ms, about 30 seconds, idling the main looper each round so
        // posted listener calls arrive.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void aListIsLoadedFromTheServerAndLaterFromTheCache() throws Exception {
        // Code 100 is the success answer these tests use.
        server.answer("api.example/app/names.html", "{\"code\":100,\"message\":\"\",\"result\":{\"list\":[\"a\",\"b\"]}}");
        final NamesRequest first = new NamesRequest();
        final Outcome loaded = new Outcome();
        first.load(loaded);
        await(() -> loaded.success);
        assertEquals("[a, b]", first.names.toString());
        assertEquals("1", server.lastRequest("/app/names.html").param("page"));

        server.handle("api.example/app/names.html", exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
        final NamesRequest second = new NamesRequest();
        final Outcome offline = new Outcome();
        second.load(offline);
        // Both flags must be set: the cached list arrives as a success and the server error as a
        // failure.
        await(() -> offline.success && offline.failure != 0);
        assertEquals("[a, b]", second.names.toString());
        assertTrue(second.isCacheData());
    }

    @Test
    public void aQueuedRequestIsSentAgainAndThenForgotten() throws Exception {
        server.answer("stats.example/report", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        final FrameworkDatabase db = FrameworkDatabase.getInstance();
        CacheSyncManager.getInstance().enqueue("http://stats.example/report?x=1", 1, 5);
        // The record may be written after enqueue returns, so the test waits for one row instead
        // of counting at once.
        await(() -> count(db) == 1);

        CacheSyncManager.getInstance().syncPending();
        // The wait ends once the server has seen the report and the row is gone.
        await(() -> server.lastRequest("stats.example/report") != null && count(db) == 0);
        assertEquals("1", server.lastRequest("stats.example/report").param("x"));
    }

    static int count(FrameworkDatabase db) {
        // try-with-resources closes the cursor after the rows are counted.
        try (Cursor cursor = db.query(db.requestRecordUri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void theServerRefreshesKnownCustomHeadersButAddsNoOthers() throws Exception {
        final byte[] body = "{\"code\":100,\"message\":\"\",\"result\":{\"list\":[]}}".getBytes("UTF-8");
        server.handle("api.example/app/names.html", exchange -> {
            exchange.getResponseHeaders().set("Mver", "9");
            exchange.getResponseHeaders().set("Other", "x");
            StandInServer.send(exchange, 200, "application/json", body);
        });
        NamesRequest first = new NamesRequest();
        // Only Mver is named as a custom header; Other comes in the same response to show that
        // unnamed headers are not kept.
        first.setCustomHeaders(new JSONArray().put("Mver"));
        final Outcome loaded = new Outcome();
        first.load(loaded);
        await(() -> loaded.success);

        // The kept headers are held in config as one JSON object string, keyed by header name.
        JSONObject stored = new JSONObject((String) ConfigFacade.get(SysConfigKey.CUSTOM_HEADER_DATA));
        assertEquals("9", stored.getString("Mver"));
        assertFalse(stored.has("Other"));
        final Outcome again = new Outcome();
        new NamesRequest().load(again);
        await(() -> again.success);
        // A fresh request, with no custom header list of its own, still sends the stored value.
        assertEquals("9", server.lastRequest("/app/names.html").headers.getFirst("Mver"));
    }

    @Test
    public void anErrorCodeReachesTheListenerWithItsMessage() throws Exception {
        server.answer("api.example/app/names.html", "{\"code\":403,\"message\":\"denied\",\"result\":{}}");
        NamesRequest request = new NamesRequest();
        final Outcome outcome = new Outcome();
        request.load(outcome);
        await(() -> outcome.failure != 0);
        assertEquals(403, outcome.failure);
        assertEquals("denied", request.getResponseMessage());
        // An error answer adds no names.
        assertTrue(request.names.isEmpty());
    }
}
