// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves;
// written from the app's callers, with only the members they use.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title that tells where its content lies, in its parent's coordinates, so that an indicator
 * can wrap the content rather than the whole title.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
