// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves;
// written from the app's callers, with only the members they use.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Lets a MagicIndicator follow a ViewPager.
 */
public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
