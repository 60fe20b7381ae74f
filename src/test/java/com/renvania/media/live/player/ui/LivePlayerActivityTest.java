package com.renvania.media.live.player.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.m4399.common.MainLooper;
import com.renvania.media.im.adapter.LiveChatAdapter;
import com.renvania.media.live.LiveRoomStandIn;
import com.renvania.media.live.R;
import com.renvania.media.player.widget.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    private LiveRoomStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveRoomStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private static boolean chatShows(LivePlayerActivity activity, String text) {
        LiveChatAdapter adapter = (LiveChatAdapter) ((RecyclerView) activity.findViewById(R.id.chat_recycle_view)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getDataSize(); i++)
            if (text.equals(adapter.getItem(i).getMessage()))
                return true;
        return false;
    }

    @Test
    public void aRoomOpenedByItsIdShowsItsInfoPlaysItsStreamAndItsChat() throws InterruptedException {
        LivePlayerActivity activity = standIn.openRoom();
        assertEquals("直播中", ((TextView) activity.findViewById(R.id.tv_landscape_title)).getText().toString());
        VideoPlayer player = LiveRoomStandIn.find(activity.getWindow().getDecorView(), VideoPlayer.class);
        assertEquals(standIn.live.server.baseUrl() + "/video.example/media/sample.mp4", player.getVideoPath());
        player.getVideoTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        MainLooper.until(player::isPlaying);

        standIn.live.server.chat().publish(LiveRoomStandIn.CHANNEL, "{\"system\":0,\"uid\":\"7001\",\"userNick\":\"观众\",\"msg\":\"大家好\"}");
        MainLooper.until(() -> chatShows(activity, "大家好"));
    }
}
