/*
 * Plain stand-in for DanmakuFlameMaster's DanmakuSurfaceView (the library is not served and its
 * drawing engine is not rebuilt), written from the app's callers, which use it only as an
 * IDanmakuView: it works and draws as the plain DanmakuView, on the view's own canvas.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DanmakuSurfaceView extends DanmakuView {
    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
