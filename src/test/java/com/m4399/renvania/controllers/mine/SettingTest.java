package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.view.MenuItemView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Job 23: the Mine tab's settings row opens the settings; clearing the data cache asks first, then
 * empties the image cache and shows its new size.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private StandInServer server;
    private SettingActivity setting;

    @Before
    public void start() throws IOException {
        server = StandInServer.startForTests();
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        AppScreens.tap(main.findViewById(R.id.rl_mine_setting));
        setting = AppScreens.startNext(main, SettingActivity.class, server).get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void clearingTheCacheAsksThenEmptiesIt() {
        MenuItemView clearCache = setting.findViewById(R.id.menu_clear_cache);
        assertTrue(AppScreens.texts(clearCache).contains(setting.getString(R.string.setting_clear_cache)));
        assertFalse("0.0B".equals(clearCache.getContent()));
        AppScreens.tap(clearCache);
        Dialog confirm = AppScreens.latestDialog();
        assertTrue(confirm.isShowing());
        AppScreens.tap(confirm.findViewById(R.id.btn_confirm));
        AppScreens.settle(server, 3000);
        assertEquals(setting.getString(R.string.cache_clean), ShadowToast.getTextOfLatestToast());
        assertEquals("0.0B", clearCache.getContent());

        AppScreens.tap(clearCache);
        assertEquals(setting.getString(R.string.cache_clean_empty), ShadowToast.getTextOfLatestToast());
    }
}
