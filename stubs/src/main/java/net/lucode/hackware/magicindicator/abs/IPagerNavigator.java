// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves;
// written from the app's callers, with only the members they use.
package net.lucode.hackware.magicindicator.abs;

/**
 * A tab strip that a MagicIndicator shows.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
