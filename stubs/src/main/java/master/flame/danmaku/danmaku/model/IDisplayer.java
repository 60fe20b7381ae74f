/*
 * Plain stand-in for DanmakuFlameMaster's IDisplayer (the library is not served and its renderer
 * is not rebuilt), written from the app's callers, which size comments by the display density.
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
