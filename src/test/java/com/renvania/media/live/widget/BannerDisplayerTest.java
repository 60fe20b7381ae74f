/*
 * Checks that clicking a banner page built from one carousel entry starts LivePlayerActivity for
 * that entry's room. A plain Activity hosts the BannerDisplayer, which is given a single Carousel.
 * The test creates the current pager page through the adapter and clicks it. It then reads the
 * next started intent from the host's Robolectric shadow and checks its target class and the
 * LiveRoomInfo extra.
 */
package com.renvania.media.live.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.renvania.media.im.entity.Carousel;
import com.renvania.media.live.R;
import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class BannerDisplayerTest {

    @Test
    public void aBannerOfALiveRoomOpensThatRoom() {
        // The live setting page that shows the banner.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Carousel room = new Carousel();
        room.setType(5);
        // The room id is set as the int 9001, but the last assertion expects the string "9001"
        // from LiveRoomInfo.getRoomId, so the click path turns it into text.
        room.setRoomId(9001);
        BannerDisplayer banner = new BannerDisplayer(page);
        banner.setCarousels(Collections.singletonList(room));

        ViewPager pager = banner.findViewById(R.id.pager);
        ((android.view.View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The room info travels in the intent under the extra key "liveRoomInfo" as a Parcelable.
        assertEquals("9001", ((LiveRoomInfo) opened.getParcelableExtra("liveRoomInfo")).getRoomId());
    }
}
