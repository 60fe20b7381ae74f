/*
 * Plain stand-in for DanmakuFlameMaster's DanmakuFactory (the library is not served), written from
 * the app's callers: makes scrolling, top and bottom comments, each on screen for 3.8 s.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {
    public static final long MIN_DANMAKU_DURATION = 3800;

    public static DanmakuFactory create() {
        return new DanmakuFactory();
    }

    /** Null for a type other than TYPE_SCROLL_RL, TYPE_FIX_TOP and TYPE_FIX_BOTTOM. */
    public BaseDanmaku createDanmaku(final int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_TOP && type != BaseDanmaku.TYPE_FIX_BOTTOM) {
            return null;
        }
        BaseDanmaku danmaku = new BaseDanmaku() {
            @Override
            public int getType() {
                return type;
            }
        };
        danmaku.duration = new Duration(MIN_DANMAKU_DURATION);
        return danmaku;
    }
}
