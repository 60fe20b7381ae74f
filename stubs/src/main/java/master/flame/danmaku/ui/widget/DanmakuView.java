/*
 * Plain stand-in for DanmakuFlameMaster's DanmakuView (the library is not served and its drawing
 * engine is not rebuilt), written from the app's callers: a transparent view that keeps the added
 * comments, reports prepared through its callback, shows, hides, pauses, resumes and seeks them,
 * and draws the visible texts simply on its canvas through DrawHandler.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    protected final DrawHandler handler = new DrawHandler(this);

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        handler.draw(canvas);
    }

    @Override
    public boolean isPrepared() {
        return handler.isPrepared();
    }

    @Override
    public boolean isPaused() {
        return handler.isStop();
    }

    /** The plain renderer draws each frame directly and keeps no cache. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** The plain renderer shows no frame rate. */
    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        handler.addDanmaku(item);
    }

    @Override
    public void removeAllDanmakus() {
        handler.removeAllDanmakus();
    }

    /**
     * The flag is ignored in this stub, so this always acts like removeAllDanmakus(), unlike
     * DanmakuFlameMaster, which passes it on to its draw handler to decide whether comments
     * already on screen are cleared too.
     */
    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        handler.removeAllDanmakus();
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        return handler.getVisibleDanmakus();
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        handler.setCallback(callback);
    }

    @Override
    public long getCurrentTime() {
        return handler.getCurrentTime();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isShown() {
        return handler.isShown() && super.isShown();
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        handler.prepare(parser, config);
    }

    @Override
    public void seekTo(Long ms) {
        handler.seekTo(ms == null ? 0 : ms);
    }

    @Override
    public void start() {
        handler.start(0);
    }

    @Override
    public void stop() {
        handler.quit();
    }

    @Override
    public void pause() {
        handler.pause();
    }

    @Override
    public void resume() {
        handler.resume();
    }

    @Override
    public void release() {
        handler.quit();
        handler.setCallback(null);
    }

    @Override
    public void show() {
        handler.setShown(true);
    }

    @Override
    public void hide() {
        handler.setShown(false);
    }

    @Override
    public void showAndResumeDrawTask(Long position) {
        handler.setShown(true);
        if (position != null) {
            handler.seekTo(position);
        }
        handler.resume();
    }

    @Override
    public long hideAndPauseDrawTask() {
        handler.setShown(false);
        handler.pause();
        return handler.getCurrentTime();
    }

    @Override
    public void clearDanmakusOnScreen() {
        handler.clearDanmakusOnScreen();
    }
}
