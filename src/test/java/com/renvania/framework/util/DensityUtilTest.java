/*
 * Checks DensityUtil's dp and px conversions at hdpi, density 1.5, where half pixels round away
 * from zero.
 */
package com.renvania.framework.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class DensityUtilTest {

    @Test
    public void conversionsRoundHalfPixelsAwayFromZero() {
        Context context = RuntimeEnvironment.getApplication();
        // The hdpi qualifier set by @Config is the density name reported back.
        assertEquals("hdpi", DensityUtil.getDensityName(context));
        // 45dp is 67.5px at density 1.5: up to 68, and an offset of -45dp down to -68.
        assertEquals(68, DensityUtil.dip2px(context, 45));
        assertEquals(-68, DensityUtil.dp(context, -45));
        // 1dp is 1.5px at this density, which rounds up to 2.
        assertEquals(2, DensityUtil.dpToPx(context, 1));
        // 68px is about 45.33dp, which rounds down to 45.
        assertEquals(45, DensityUtil.px2dip(context, 68));
    }
}
