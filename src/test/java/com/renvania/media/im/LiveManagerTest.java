/*
 * Checks LiveManager after LiveStandIn has set it up for the release server with a channel, udid
 * and oaid. The manager reports itself initialised with the URL, channel and package name from
 * that config. A getLiveInfo call reaches the release API path on the StandInServer carrying
 * MUDID, OAID and CHANNEL headers. A second init with SERVER_TEST moves the URL, and later
 * requests, to the test API path.
 */
package com.renvania.media.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvania.media.im.retrofit.observer.LiveInfoObserver;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {
    private LiveStandIn standIn;

    /**
     * Each test gets a new LiveStandIn, which starts the server and runs logout and then init on
     * the LiveManager singleton.
     */
    @Before
    public void setUp() throws Exception {
        standIn = new LiveStandIn();
    }

    @After
    public void tearDown() {
        // Stops the server after each test.
        standIn.stop();
    }

    @Test
    public void initTakesTheConfigAndTheServerTypePicksTheApi() {
        LiveManager manager = LiveManager.getInstance();
        assertTrue(manager.isInit());
        // The URL is the server's base URL, a slash, then the API host and path, so requests reach
        // the test server.
        assertEquals(standIn.server.baseUrl() + "/" + LiveStandIn.API, manager.getUrl());
        assertEquals("test-channel", manager.getChannel());
        assertEquals(standIn.app.getPackageName(), manager.getPackageName());

        // A call goes to the API of the config's server, with the config's headers.
        manager.getApiService().getLiveInfo(new HashMap<String, String>()).subscribe(new LiveInfoObserver());
        StandInServer.Request request = standIn.server.lastRequest(LiveStandIn.API + "tvPlay.html");
        // Each header carries the value set on the builder in LiveStandIn.
        assertEquals("udid-1", request.headers.getFirst("MUDID"));
        assertEquals("oaid-1", request.headers.getFirst("OAID"));
        assertEquals("test-channel", request.headers.getFirst("CHANNEL"));

        // init again with the test server moves every later call there.
        manager.init(new LiveSDKConfig.Builder(standIn.app).setServerType(LiveSDKConfig.SERVER_TEST).build());
        assertEquals(standIn.server.baseUrl() + "/test.live.example/app/android/v3.9/", manager.getUrl());
        manager.getApiService().getLiveInfo(new HashMap<String, String>()).subscribe(new LiveInfoObserver());
        // The call is found under the test API path and was sent as GET.
        assertEquals("GET", standIn.server.lastRequest("test.live.example/app/android/v3.9/tvPlay.html").method);
    }
}
