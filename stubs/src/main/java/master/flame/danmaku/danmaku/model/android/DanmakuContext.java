/*
 * Plain stand-in for DanmakuFlameMaster's DanmakuContext (the library is not served and its
 * renderer is not rebuilt), written from the app's callers: the settings the plain renderer reads
 * (text scale, scroll speed, stroke, the stuffer that draws, the blocked user ids) and the factory
 * that makes comments.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = DanmakuFactory.create();

    public float scaleTextSize = 1.0f;
    /** Scrolling comments stay this many times their duration; larger is slower. */
    public float scrollSpeedFactor = 1.0f;
    public float strokeWidth;
    public BaseCacheStuffer cacheStuffer = new SimpleTextCacheStuffer();
    private final Set<Integer> userIdBlackList = new HashSet<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** With DANMAKU_STYLE_STROKEN the first value is the stroke width. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        strokeWidth = style == DANMAKU_STYLE_STROKEN && values.length > 0 ? values[0] : 0;
        return this;
    }

    /** The plain renderer shows repeated comments as they come. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferAdapter) {
        this.cacheStuffer = cacheStuffer == null ? new SimpleTextCacheStuffer() : cacheStuffer;
        return this;
    }

    /** The plain renderer gives each comment its own row, so comments don't overlap anyway. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledTypes) {
        return this;
    }

    public DanmakuContext setUserIdBlackList(Integer... ids) {
        synchronized (userIdBlackList) {
            userIdBlackList.clear();
            userIdBlackList.addAll(Arrays.asList(ids));
        }
        return this;
    }

    public DanmakuContext removeUserIdBlackList(Integer... ids) {
        synchronized (userIdBlackList) {
            userIdBlackList.removeAll(Arrays.asList(ids));
        }
        return this;
    }

    public boolean isUserIdBlocked(int userId) {
        synchronized (userIdBlackList) {
            return userIdBlackList.contains(userId);
        }
    }
}
