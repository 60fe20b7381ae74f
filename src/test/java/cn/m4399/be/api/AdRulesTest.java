/*
 * Checks two ad SDK rules, each test against a freshly started SDK and local ad server: an
 * auto-close delay outside five to sixty seconds falls back to five, and showing a rewarded video
 * with none preloaded reports an error through the callback.
 */
package cn.m4399.be.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.m4399.ad.R;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private StandInAds ads;

    @Before
    public void setUp() throws Exception {
        ads = new StandInAds();
    }

    @After
    public void tearDown() {
        ads.stop();
    }

    @Test
    public void anAutoCloseDelayOutsideFiveToSixtySecondsBecomesFive() {
        // 3 and 61 both lie outside the range and come back as 5, while 60 is kept, so the upper
        // bound is inclusive.
        assertEquals(5, new BeCloseMode.DelayedAuto(3).getDelaySeconds());
        assertEquals(5, new BeCloseMode.DelayedAuto(61).getDelaySeconds());
        assertEquals(60, new BeCloseMode.DelayedAuto(60).getDelaySeconds());
    }

    @Test
    public void aRewardedVideoShownBeforeOneIsLoadedReportsIt() {
        VideoBeSingleton.getInstance().show(ads.host, ads.callback);

        assertEquals(Arrays.asList("error " + ads.app.getString(R.string.m4399be_error_no_preloaded_be)), ads.events);
    }
}
