/*
 * Plain stand-in for DanmakuFlameMaster's IDanmakuView (the library is not served and its
 * renderer is not rebuilt), written from the app's callers; DanmakuView and DanmakuSurfaceView
 * implement it through DrawHandler.
 */
package master.flame.danmaku.controller;

import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    boolean isPrepared();

    boolean isPaused();

    void enableDanmakuDrawingCache(boolean enable);

    void showFPS(boolean show);

    void addDanmaku(BaseDanmaku item);

    void removeAllDanmakus();

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    IDanmakus getCurrentVisibleDanmakus();

    void setCallback(DrawHandler.Callback callback);

    long getCurrentTime();

    View getView();

    boolean isShown();

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void seekTo(Long ms);

    void start();

    void stop();

    void pause();

    void resume();

    void release();

    void show();

    void hide();

    void showAndResumeDrawTask(Long position);

    long hideAndPauseDrawTask();

    void clearDanmakusOnScreen();
}
