/*
 * Plain stand-in for DanmakuFlameMaster's BaseDanmakuParser (the library is not served), written
 * from the app's callers: parse() gives the comments a view starts with; the displayer gives the
 * screen's density.
 */
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {
    private IDanmakus danmakus;
    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    public IDisplayer getDisplayer() {
        return displayer;
    }

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
