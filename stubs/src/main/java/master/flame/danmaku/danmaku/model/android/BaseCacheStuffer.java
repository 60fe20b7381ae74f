/*
 * Plain stand-in for DanmakuFlameMaster's BaseCacheStuffer (the library is not served and its
 * renderer is not rebuilt), written from the app's callers: measures and draws one comment.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    /** Sets the comment's paintWidth and paintHeight for the paint it is drawn with. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    /** Draws the comment with its top left corner at (left, top). */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);

    /** Prepares and releases what a cached comment holds; the plain renderer caches nothing. */
    public abstract static class Proxy {
    }
}
