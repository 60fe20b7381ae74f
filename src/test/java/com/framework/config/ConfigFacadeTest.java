/*
 * Checks ConfigFacade round trips: typed SysConfigKey values through commit and set, defaults when
 * nothing is stored, and the legacy Array type stored under a raw string key.
 */
package com.framework.config;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigFacadeTest {

    @Test
    public void sysConfigValuesAreSavedAndReadBack() {
        // Values from commit and from set are both read straight back.
        ConfigFacade.commit(SysConfigKey.APP_UDID, "udid-1");
        ConfigFacade.set(SysConfigKey.IS_PREVIEW_MODE, true);

        assertEquals("udid-1", ConfigFacade.get(SysConfigKey.APP_UDID));
        assertEquals(true, ConfigFacade.get(SysConfigKey.IS_PREVIEW_MODE));
        // a default is read when nothing is stored; a supplied one when it is asked for
        assertEquals(3, (int) ConfigFacade.get(SysConfigKey.HTTP_RETRY_COUNT_HOST));
        assertEquals(Build.MODEL, ConfigFacade.get(SysConfigKey.DEVICE_NAME));
    }

    @Test
    public void aListKeepsItsItemsAndAnEmptyOneReadsBackAsNothing() {
        // The list keeps its order and its duplicate "a".
        ConfigFacade.setLegacy(ConfigValueType.Array, "pref.test.list", new ArrayList<>(Arrays.asList("a", "b", "a")));
        assertEquals(Arrays.asList("a", "b", "a"), ConfigFacade.getOrDefault(ConfigValueType.Array, "pref.test.list", null));

        // An empty list is not read back as an empty list: the supplied null default comes back
        // instead.
        ConfigFacade.setLegacy(ConfigValueType.Array, "pref.test.list", new ArrayList<String>());
        assertEquals(null, ConfigFacade.getOrDefault(ConfigValueType.Array, "pref.test.list", null));
    }
}
