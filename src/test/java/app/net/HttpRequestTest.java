/*
 * Calls HttpRequest against local servers. A POST must send params as the query string and body
 * params as a form body. A StandInServer API answer must name a picture that can be fetched from
 * the same server. An unreachable host must give status -1 with no content, and a 404 must give no
 * JSON even when its body is JSON.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    @Test
    public void postSendsQueryAndFormBodyAndReadsJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Echoes the method, raw query and body as JSON, so the client's encoding can be
            // checked from the parsed reply.
            byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\""
                    + exchange.getRequestURI().getRawQuery() + "\",\"body\":\"" + body + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            JSONObject json = HttpRequest.newPost()
                    .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api")
                    .setParams(Collections.singletonMap("page", "1"))
                    .addBodyParam("name", "a b")
                    .executeJson();
            assertEquals("POST", json.getString("method"));
            assertEquals("page=1", json.getString("query"));
            // Form encoding turns the space in "a b" into a plus sign.
            assertEquals("name=a+b", json.getString("body"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theLaunchPictureComesFromTheStandInServerThatTheSettingNames() throws Exception {
        StandInServer server = StandInServer.startForTests();
        try {
            // Base address of the StandInServer, read from a system property; the API host is
            // given as a path under it.
            String base = System.getProperty("renvania.server");
            JSONObject answer = HttpRequest.newPost()
                    .setUrl(base + "/api.example/app/android/v3.9/home-background.html").executeJson();
            assertEquals(100, answer.getInt("code"));
            String background = answer.getJSONObject("result").getString("background");
            // The picture URL in the answer points back at the same server.
            assertTrue(background.startsWith(base + "/"));

            HttpResponse2 picture = HttpRequest.newPost().setUrl(background).execute();
            assertEquals(200, picture.getStatusCode());
            // PNG files start with byte 0x89 followed by the letters PNG, so the text is checked
            // from offset 1.
            assertTrue(picture.getContent().startsWith("PNG", 1));
            assertEquals("POST", server.lastRequest("home-background.html").method);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnreachableHostGivesStatusMinusOne() {
        // Port 1 on the local host is expected to refuse the connection.
        HttpResponse2 response = HttpRequest.newPost().setUrl("http://127.0.0.1:1/none").execute();
        assertFalse(response.hasContent());
        assertEquals(-1, response.getStatusCode());
    }

    @Test
    public void aNotFoundAnswerGivesNoJson() throws Exception {
        StandInServer server = StandInServer.startForTests();
        server.handle("gone.example/", exchange -> StandInServer.send(exchange, 404, "application/json",
                "{\"code\":404}".getBytes(StandardCharsets.UTF_8)));
        try {
            // The 404 status decides the result, not the JSON body.
            assertNull(HttpRequest.newPost().setUrl(server.url("http://gone.example/api")).executeJson());
        } finally {
            server.stop();
        }
    }
}
