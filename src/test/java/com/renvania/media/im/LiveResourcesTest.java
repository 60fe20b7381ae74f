/*
 * Checks that starting the live SDK's resources fetches and stores gifts, faces, levels and the
 * config from the StandInServer, and that a gift whose icon URL changes is downloaded again. Each
 * check is gated by MainLooper.until with a condition on files, database rows or the face list
 * before the assertions read them. Every test sets up a LiveStandIn, whose app files directory
 * receives the downloads. Tear-down releases the LiveManager before stopping the server.
 */
package com.renvania.media.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.m4399.common.MainLooper;
import com.renvania.framework.util.FileUtils;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.db.greendao.gift.GiftInfo;
import com.renvania.media.im.db.greendao.gift.GiftInfoDBManager;
import com.renvania.media.im.db.greendao.level.LevelInfoDBManager;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.resource.ResourceManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveResourcesTest {
    private LiveStandIn standIn;
    private File files;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveStandIn();
        // The app's files directory, where the icon paths checked below live.
        files = standIn.app.getFilesDir();
    }

    @After
    public void tearDown() {
        LiveManager.getInstance().release();
        standIn.stop();
    }

    /**
     * For type 2 the icon lies in files/gift/2/, with the type repeated in the file name.
     */
    private File giftIcon(int type) {
        return new File(files, "gift/" + type + "/m4399_gift_type_" + type + ".png");
    }

    @Test
    public void theStartLoadsAndCachesGiftsFacesLevelsAndTheConfig() throws InterruptedException {
        // A single initResources call starts all four loads checked below.
        LiveManager.getInstance().initResources(standIn.app);
        GiftInfoDBManager gifts = new GiftInfoDBManager(standIn.app);

        // Gifts: a row each, and their icons (and the quick-hit icon) on disk.
        MainLooper.until(() -> giftIcon(1).exists() && giftIcon(2).exists() && new File(files, "gift/m4399_gift_multi_10.png").exists());
        // The row for gift type 2 is read back from the gift table.
        assertEquals("火箭", gifts.query(2).getName());

        // Faces: the list, each face's picture, and the answer kept for the next start.
        MainLooper.until(() -> ChatFaceManager.getInstance().getFaceList() != null
                && new File(files, "ypsdk_emoji/yp/2.png").exists());
        assertEquals("大笑", ChatFaceManager.getInstance().getFaceList().get(1).getTitle());
        assertNotNull(FileUtils.loadObject(standIn.app, "face_list"));

        // Levels: the resource package unpacked and its description in the tables.
        LevelInfoDBManager levels = new LevelInfoDBManager(standIn.app);
        MainLooper.until(() -> levels.query(2L) != null);
        // The icon path stored in the level table points at a file that exists on disk.
        assertTrue(new File(levels.query(2L).getIcon()).exists());
        // Entry "c1" from the package description carries its colour string.
        assertEquals("#ff9800", ResourceManager.getInstance().getComeInfo("c1").getColor());

        // The report URL is built on the server's base URL, which shows the config was read from
        // the server's answer.
        assertEquals(standIn.server.baseUrl() + "/m.liveapp.example/report.html", ConfigManager.getInstance().getReportUrl());
    }

    @Test
    public void aGiftWhoseIconChangedIsFetchedAgain() throws InterruptedException {
        // The first request downloads the icon for type 1 before the answer changes.
        GiftManager.getInstance().init(standIn.app);
        GiftManager.getInstance().requestGift();
        MainLooper.until(() -> giftIcon(1).exists());
        String newIcon = standIn.server.baseUrl() + "/img.example/live/gift-1-v2.png";
        // From now on the reward list returns gift type 1 with a new icon URL on the same server.
        standIn.server.answer(LiveStandIn.API + "tvReward-list.html", "{\"code\":100,\"message\":\"\",\"result\":{\"data\":["
                + "{\"type\":1,\"title\":\"小花\",\"value\":1,\"gift_ico\":\"" + newIcon + "\"}]}}");

        // A second request receives the changed icon URL.
        GiftManager.getInstance().requestGift();

        GiftInfoDBManager gifts = new GiftInfoDBManager(standIn.app);
        // The icon file already exists from the first download, so the request for the new file is
        // what shows it was fetched again.
        MainLooper.until(() -> standIn.server.lastRequest("gift-1-v2.png") != null && giftIcon(1).exists());
        GiftInfo gift = gifts.query(1);
        // The stored row now holds the new icon URL.
        assertEquals(newIcon, gift.getIcon());
    }
}
