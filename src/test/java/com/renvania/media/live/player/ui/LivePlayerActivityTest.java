package com.renvania.media.live.player.ui;

import android.content.Intent;

import cn.m4399.common.MainLooper;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.live.player.entity.LiveRoomInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    private LiveStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void opensTheRoom() throws Exception {
        LiveRoomInfo info = new LiveRoomInfo();
        info.setPushId(-1);
        info.setRoomId("9001");
        Intent intent = new Intent(standIn.app, LivePlayerActivity.class).putExtra("liveRoomInfo", info);
        ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
        MainLooper.until(() -> standIn.server.lastRequest("tvPlay.html") != null);
        for (int i = 0; i < 100; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("REQUESTS " + standIn.server.requests());
        controller.pause().stop().destroy();
    }
}
