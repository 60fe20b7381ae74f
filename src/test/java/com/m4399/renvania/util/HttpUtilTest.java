/*
 * Exercises HttpUtil's shared AsyncHttpClient against a local server. It checks that two requests
 * running at once both get answered, that get and post send those methods, and that a base URL set
 * through a provider redirects relative API paths. Each test starts its own server and stops it in
 * finally. The first test also adds an interceptor to the shared client and the last sets a base
 * URL; both are removed or reset in finally because they are process-wide state that later tests
 * would otherwise see.
 */
package com.m4399.renvania.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.framework.utils.ReflectUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.m4399.renvania.AppScreens;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.catalog.LabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The app's API client: requests that run side by side are each answered. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Test
    public void aRequestHeldUpWhileAnotherIsAnsweredIsAnsweredToo() throws Exception {
        StandInServer server = StandInServer.startForTests();
        // HttpUtil keeps its client in a static field named client; reflection reaches it so its
        // underlying DefaultHttpClient can take an interceptor.
        DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) ReflectUtils.getFieldValue(HttpUtil.class.getName(), "client")).getHttpClient();
        // getAndSet(false) makes the hold-up happen at most once, on the first request through the
        // interceptor.
        AtomicBoolean holdUp = new AtomicBoolean(true);
        // the first request is held up on its way out (as a busy device may hold up its thread) until the second's answer came
        HttpRequestInterceptor interceptor = (request, context) -> {
            if (request.getRequestLine().getUri().contains("first") && holdUp.getAndSet(false)) {
                AppScreens.waitFor(() -> server.lastRequest("second.html") != null);
                // The extra 500 ms widens the gap after the server has recorded the second
                // request.
                AppScreens.sleep(500);
            }
        };
        // Index 0 puts this interceptor ahead of any the client already has.
        http.addRequestInterceptor(interceptor, 0);
        try {
            server.answer("api.example/first.html", "{\"code\":100}");
            server.answer("api.example/second.html", "{\"code\":100}");
            // Callbacks can come from more than one thread, so the list is synchronized; -1 marks
            // a failure.
            List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
            for (String name : new String[]{"first", "second"}) {
                HttpUtil.get(server.url("http://api.example/" + name + ".html"), null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        codes.add(statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                        codes.add(-1);
                    }
                }, ApiType.Dynamic);
            }
            // Responses are delivered through the main looper, so the looper is idled inside the
            // wait until both callbacks have run.
            AppScreens.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return codes.size() == 2;
            });
            // Both requests must have been answered with 200; any failure would have put -1 in the
            // list.
            assertEquals(List.of(200, 200), codes);
        } finally {
            // The interceptor is removed by its lambda's class, which returns the shared client to
            // how it was for other tests.
            http.removeRequestInterceptorByClass(interceptor.getClass());
            server.stop();
        }
    }

    @Test
    public void getSendsAGetAndPostSendsAPost() throws Exception {
        StandInServer server = StandInServer.startForTests();
        try {
            server.answer("api.example/list.html", "{\"code\":100}");
            server.answer("api.example/save.html", "{\"code\":100}");
            // The responses don't matter here; only the method the server saw is checked.
            class Ignored extends AsyncHttpResponseHandler {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                }
            }
            HttpUtil.get(server.url("http://api.example/list.html"), null, new Ignored(), ApiType.Dynamic);
            HttpUtil.post(server.url("http://api.example/save.html"), null, new Ignored(), ApiType.Dynamic);
            AppScreens.waitFor(() -> server.lastRequest("list.html") != null && server.lastRequest("save.html") != null);
            assertEquals("GET", server.lastRequest("list.html").method);
            assertEquals("POST", server.lastRequest("save.html").method);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBaseUrlSetOnAProviderIsWhereTheApiPagesGo() throws Exception {
        StandInServer server = StandInServer.startForTests();
        try {
            server.answer("other.example/app/list.html", "{\"code\":100}");
            // The base URL set on a new LabelProvider takes effect for HttpUtil itself, which is
            // why the finally block undoes it with HttpUtil.setBaseUrl(null).
            new LabelProvider().setBaseUrl("https://other.example/app/");
            // A relative path, resolved against that base URL.
            HttpUtil.get("list.html", null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                }
            }, ApiType.Dynamic);
            AppScreens.waitFor(() -> server.lastRequest("list.html") != null);
            // The recorded path holds the base URL's host and path in front of list.html.
            assertEquals("other.example/app/list.html", server.lastRequest("list.html").path);
        } finally {
            HttpUtil.setBaseUrl(null);
            server.stop();
        }
    }
}
