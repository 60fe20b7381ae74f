/*
 * Runs LiveService with a push that cannot open and checks that it gives up. The test fetches IM
 * info from the server and builds LiveParams, plus an intent holding a media-projection binder. It
 * creates and binds the service and records every LiveCallback call by name through a dynamic
 * proxy. After startLive it moves the main looper forward ten seconds four times and waits for
 * onLiveStopped. Last, it destroys the service and checks that LiveManager no longer reports a
 * live.
 */
package com.renvania.media.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import cn.m4399.common.MainLooper;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.im.retrofit.observer.IMInfoObserver;
import com.renvania.media.live.callback.LiveCallback;
import com.renvania.media.live.entity.LiveParams;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest {
    private LiveStandIn standIn;
    /** The calls the service made to its live page, by name. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown.
        standIn = new LiveStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private int count(String call) {
        // Counts exact name matches; for calls [onNoticeReceived, onNoticeReceived,
        // onLiveStopped], a count of onNoticeReceived gives 2.
        int count = 0;
        for (String c : calls)
            if (c.equals(call))
                count++;
        return count;
    }

    @Test
    public void aPushThatCannotOpenIsRetriedThreeTimesThenTheLiveEnds() throws InterruptedException {
        IMInfoObserver info = new IMInfoObserver();
        LiveManager.getInstance().getApiService().getIMInfo("5001").subscribe(info);
        LiveParams params = new LiveParams();
        // The URL has no host; this is the push the test expects to fail to open.
        params.setUrl("rtmp:///live");
        params.setPushId(302);
        params.setRoomId("9001");
        params.setImInfo(info.getIMInfo());
        Bundle token = new Bundle();
        // The intent passed as "data" holds a Binder under the media projection extra key.
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        Intent intent = new Intent(standIn.app, LiveService.class).putExtra("liveParams", params)
                .putExtra("data", new Intent().putExtras(token));
        // create() builds the service without binding it, so onBind is called by hand next.
        ServiceController<LiveService> controller = Robolectric.buildService(LiveService.class, intent).create();
        LiveService service = controller.get();
        service.onBind(intent);
        // Every method called on the proxy only records its name and returns null.
        service.setCallback((LiveCallback) Proxy.newProxyInstance(LiveCallback.class.getClassLoader(),
                new Class<?>[]{LiveCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));

        service.startLive();
        // Four ten-second steps of the main looper, forty seconds in all: one for the first open
        // and one for each of the three retries that the assertion below counts.
        for (int i = 0; i < 4; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Waits, with MainLooper.until, until the proxy has recorded onLiveStopped.
        MainLooper.until(() -> calls.contains("onLiveStopped"));
        // The first open and three retries each failed.
        assertEquals(4, count("onNoticeReceived"));
        assertFalse(calls.contains("onLiveConnected"));
        assertFalse(service.isStreamRunning());
        // the page closes and ends the service, and with it the live state
        controller.destroy();
        assertFalse(LiveManager.getInstance().isLiving());
    }
}
