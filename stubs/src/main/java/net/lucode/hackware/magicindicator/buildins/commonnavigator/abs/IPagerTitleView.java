// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves;
// written from the app's callers, with only the members they use.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of a CommonNavigator; told when it becomes selected, deselected, or is being scrolled
 * to or away from.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
