/*
 * Sends one ChatMsg for each of the systems 0, 2, 3, 45 and 15 through the DanmakuFilter singleton
 * under each filter type. It records which messages reach a DanmakuFragment whose addChatDanmaku
 * is overridden to note the system. The assertions set out which systems pass for each type.
 * tearDown sets the shared filter back to FILTER_NOTHING.
 */
package com.renvania.media.live.effect;

import static org.junit.Assert.assertEquals;

import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.live.player.ui.DanmakuFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DanmakuFilterTest {

    @After
    public void tearDown() {
        DanmakuFilter.getInstance().setFilterType(DanmakuFilter.FILTER_NOTHING);
    }

    /** The systems of the messages (0 chat, 2 gift, 3 notice, 45 ...) that reach the danmaku under the filter. */
    private static List<Integer> shown(int filterType) {
        // A fresh list for each call keeps the result of one filter type apart from the next.
        final List<Integer> shown = new ArrayList<>();
        // The fragment is created but never attached; the override records each message it is
        // given instead of drawing it.
        DanmakuFragment danmaku = new DanmakuFragment() {
            @Override
            public void addChatDanmaku(ChatMsg chatMsg) {
                shown.add(chatMsg.getSystem());
            }
        };
        // The type is set on the shared filter before any message is sent through it.
        DanmakuFilter.getInstance().setFilterType(filterType);
        for (int system : new int[]{0, 2, 3, 45, 15}) {
            ChatMsg msg = new ChatMsg();
            msg.setSystem(system);
            DanmakuFilter.getInstance().dispatchDanmaku(danmaku, msg);
        }
        return shown;
    }

    @Test
    public void eachFilterTypeHidesItsKindsOfMessages() {
        assertEquals(Arrays.asList(0, 2, 3, 45, 15), shown(DanmakuFilter.FILTER_NOTHING));
        assertEquals(Arrays.asList(), shown(DanmakuFilter.FILTER_ALL));
        assertEquals(Arrays.asList(), shown(DanmakuFilter.FILTER_TYPE_5));
        // For example, FILTER_TYPE_2 passes only systems 2 and 15, and FILTER_TYPE_6 passes the
        // same two.
        assertEquals(Arrays.asList(2, 15), shown(DanmakuFilter.FILTER_TYPE_2));
        assertEquals(Arrays.asList(2, 15), shown(DanmakuFilter.FILTER_TYPE_6));
        assertEquals(Arrays.asList(0, 3, 45, 15), shown(DanmakuFilter.FILTER_TYPE_3));
        assertEquals(Arrays.asList(0, 3, 45, 15), shown(DanmakuFilter.FILTER_TYPE_7));
        assertEquals(Arrays.asList(0, 2, 3, 45, 15), shown(DanmakuFilter.FILTER_TYPE_4));
    }
}
