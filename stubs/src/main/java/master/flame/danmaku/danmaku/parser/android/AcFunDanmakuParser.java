/*
 * Plain stand-in for DanmakuFlameMaster's AcFunDanmakuParser (the library is not served), written
 * from the app's callers, which load no AcFun data into it: it parses to no comments, and they are
 * added to the view later.
 */
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class AcFunDanmakuParser extends BaseDanmakuParser {
    @Override
    protected IDanmakus parse() {
        return new Danmakus();
    }
}
