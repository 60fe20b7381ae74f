/*
 * Robolectric tests of PluginApplication: while a PluginPackage is set, the application reports
 * that package's version and returns its AssetManager, and after recycle it goes back to its own.
 * A second test stores a value for the upgrade no-remind key through ConfigFacade, after checking
 * it starts at 0.
 */
package com.m4399.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import com.framework.config.ConfigFacade;
import com.m4399.upgrade.UpgradeConfigKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class PluginApplicationTest {

    @Test
    public void aPluginServesItsOwnAssetsUntilItIsRecycled() {
        PluginApplication app = PluginApplication.getApplication();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // The application's own assets are kept to compare against after recycle.
        AssetManager own = app.getAssets();

        PackageInfo info = new PackageInfo();
        info.versionName = "2.1";
        info.versionCode = 21;
        AssetManager pluginAssets = RuntimeEnvironment.getApplication().getResources().getAssets();
        PluginPackage pluginPackage = new PluginPackage(info, pluginAssets);
        app.setPluginPackage(pluginPackage);

        assertEquals("2.1", app.getPluginVersionName());
        assertEquals(21, app.getPluginVersionCode());
        assertSame(pluginAssets, app.getAssets());
        // Recycling the package makes getAssets fall back to the application's own.
        pluginPackage.recycle();
        assertSame(own, app.getAssets());
    }

    @Test
    public void theUpgradeRemindVersionIsKept() {
        // The key reads as 0 before anything is stored.
        assertEquals(0, (int) ConfigFacade.get(UpgradeConfigKey.NO_REMIND_APP_UPGRADE_VERSION));
        ConfigFacade.commit(UpgradeConfigKey.NO_REMIND_APP_UPGRADE_VERSION, 591);
        assertEquals(591, (int) ConfigFacade.get(UpgradeConfigKey.NO_REMIND_APP_UPGRADE_VERSION));
    }
}
