/*
 * Tests MaterialLoader's request rules. A unit id asked for again within two seconds is refused at
 * once while another unit still loads, nothing reaches the server once the SDK is released, and an
 * image ad answer without its image ends in a load error. Each test gets a started SDK and local
 * server from setUp.
 */
package cn.m4399.be.model.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.m4399.ad.R;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.MaterialLoader;
import cn.m4399.be.api.MobileBes;
import cn.m4399.be.api.StandInAds;
import cn.m4399.be.view.CeilingBeView;

@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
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
    public void aUnitAskedForAgainWithinTwoSecondsIsRefusedButAnotherUnitIsNot() throws Exception {
        final List<String> results = new ArrayList<>();
        MaterialLoader.LoadListener listener = new MaterialLoader.LoadListener() {
            @Override
            public void onLoaded(BePresenter be) {
                results.add("loaded");
            }

            @Override
            public void onError(String message) {
                results.add(message);
            }
        };
        new MaterialLoader().setBuilder(unit("first")).setCallback(listener).loadWithoutCache();
        new MaterialLoader().setBuilder(unit("first")).setCallback(listener).loadWithoutCache();
        new MaterialLoader().setBuilder(unit("second")).setCallback(listener).loadWithoutCache();

        // Only the repeat for "first" fails, and it fails synchronously, so before the looper has
        // run the list holds just that error.
        assertEquals(Arrays.asList(ads.app.getString(R.string.m4399be_error_request_not_cool_down)), results);
        // Both network loads finish through the main looper, giving three results in all; indexes
        // 1 and 2 are both "loaded" whichever finishes first.
        StandInAds.until(() -> results.size() == 3);
        assertEquals("loaded", results.get(1));
        assertEquals("loaded", results.get(2));
    }

    @Test
    public void nothingIsAskedForBeforeTheSdkIsStarted() throws Exception {
        // Releasing the SDK that setUp started puts the loader back in its uninitialised state.
        MobileBes.release();

        assertNull(ads.load(unit("early"), false));
        assertEquals("load error " + ads.app.getString(R.string.m4399be_error_not_initialed), ads.events.get(0));
        // The refusal happens before any bid request is sent for the unit.
        assertNull(ads.server.lastRequest("v1/bid/early"));
    }

    @Test
    public void anImageAdWithoutItsImageIsNotShown() throws Exception {
        // The answer has a target URL but no img field, which is what the load error is about.
        ads.server.answer("ads.example/be/v1/bid/blank", "{\"code\": 200, \"data\": [{\"type\": 1, \"actionType\": 1,"
                + " \"targetInfo\": {\"url\": \"${base}/ads.example/be/landing.htm\"}}]}");

        assertNull(ads.load(unit("blank"), false));
        assertEquals("load error " + ads.app.getString(R.string.m4399be_error_fill_img_content), ads.events.get(0));
    }

    private CeilingBeView.Prototype unit(String id) {
        return new CeilingBeView.Prototype().withContainer(ads.container).withUnitId(id);
    }
}
