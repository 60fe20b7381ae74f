/*
 * Plain stand-in for DanmakuFlameMaster's DrawHandler (the library is not served and its drawing
 * engine is not rebuilt), written from the app's callers. It keeps the comments added to a view,
 * runs the danmaku clock (paused, resumed, seeked), reports prepared through the callback and, on
 * each frame the view draws, lays the comments on screen at the clock's time and draws them with
 * the context's stuffer: scrolling ones right to left in rows, fixed ones centred at the top or
 * bottom. Callbacks come on the main looper.
 */
package master.flame.danmaku.controller;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        default void danmakuShown(BaseDanmaku danmaku) {
        }

        void drawingFinished();
    }

    private final View view;
    /**
     * Parsing in prepare and every callback run on the main looper here; the library's DrawHandler
     * runs on the looper passed to it, by default a handler thread of its own that DanmakuView
     * starts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Danmakus danmakus = new Danmakus();
    private final Map<BaseDanmaku, Integer> rows = new HashMap<>();
    private final Set<BaseDanmaku> shownOnce = Collections.newSetFromMap(new IdentityHashMap<BaseDanmaku, Boolean>());
    private Callback callback;
    private DanmakuContext config;
    private boolean prepared;
    private boolean running;
    private boolean pendingStart;
    private boolean shown = true;
    private boolean finishReported;
    private long basePosition;
    private long startedAt;

    public DrawHandler(View view) {
        this.view = view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        handler.post(new Runnable() {
            @Override
            public void run() {
                IDanmakus parsed = parser == null ? null : parser.getDanmakus();
                if (parsed != null) {
                    parsed.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                        @Override
                        public int accept(BaseDanmaku danmaku) {
                            danmakus.addItem(danmaku);
                            return ACTION_CONTINUE;
                        }
                    });
                }
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
                if (pendingStart) {
                    pendingStart = false;
                    resume();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStop() {
        return !running;
    }

    public boolean isShown() {
        return shown;
    }

    public long getCurrentTime() {
        return running ? basePosition + SystemClock.uptimeMillis() - startedAt : basePosition;
    }

    public void start(long position) {
        seekTo(position);
        if (prepared) {
            resume();
        } else {
            pendingStart = true;
        }
    }

    public void resume() {
        if (prepared && !running) {
            startedAt = SystemClock.uptimeMillis();
            running = true;
            view.invalidate();
        }
    }

    public void pause() {
        pendingStart = false;
        if (running) {
            basePosition = getCurrentTime();
            running = false;
        }
    }

    public void seekTo(long position) {
        basePosition = Math.max(0, position);
        startedAt = SystemClock.uptimeMillis();
        rows.clear();
        finishReported = false;
        view.invalidate();
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        view.invalidate();
    }

    /** Stops the clock and drops every comment; a new prepare is needed. */
    public void quit() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        running = false;
        pendingStart = false;
        basePosition = 0;
        danmakus.clear();
        rows.clear();
        shownOnce.clear();
        view.invalidate();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmakus.addItem(danmaku)) {
            finishReported = false;
            view.invalidate();
        }
    }

    public void removeAllDanmakus() {
        danmakus.clear();
        rows.clear();
        view.invalidate();
    }

    public void clearDanmakusOnScreen() {
        for (BaseDanmaku danmaku : visibleAt(getCurrentTime())) {
            danmakus.removeItem(danmaku);
            rows.remove(danmaku);
        }
        view.invalidate();
    }

    public IDanmakus getVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        if (shown) {
            for (BaseDanmaku danmaku : visibleAt(getCurrentTime())) {
                visible.addItem(danmaku);
            }
        }
        return visible;
    }

    private long lifeOf(BaseDanmaku danmaku) {
        long life = danmaku.duration == null ? DanmakuFactory.MIN_DANMAKU_DURATION : danmaku.duration.value;
        if (danmaku.getType() == BaseDanmaku.TYPE_SCROLL_RL && config != null) {
            life = (long) (life * config.scrollSpeedFactor);
        }
        return Math.max(1, life);
    }

    private List<BaseDanmaku> visibleAt(final long now) {
        final List<BaseDanmaku> visible = new ArrayList<>();
        if (!prepared) {
            return visible;
        }
        danmakus.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
            @Override
            public int accept(BaseDanmaku danmaku) {
                if (danmaku.getTime() > now) {
                    return ACTION_BREAK;
                }
                boolean blocked = config != null && config.isUserIdBlocked(danmaku.userId);
                if (!blocked && now < danmaku.getTime() + lifeOf(danmaku)) {
                    visible.add(danmaku);
                }
                return ACTION_CONTINUE;
            }
        });
        return visible;
    }

    /** Called from the view's onDraw. */
    public void draw(Canvas canvas) {
        long now = getCurrentTime();
        timer.currMillisecond = now;
        List<BaseDanmaku> visible = visibleAt(now);
        rows.keySet().retainAll(visible);
        if (shown && config != null) {
            float density = view.getResources().getDisplayMetrics().density;
            for (BaseDanmaku danmaku : visible) {
                drawDanmaku(canvas, danmaku, now, density);
            }
        }
        if (callback != null) {
            callback.updateTimer(timer);
            BaseDanmaku last = lastDanmaku();
            if (running && !finishReported && (last == null || now >= last.getTime() + lifeOf(last))) {
                finishReported = true;
                callback.drawingFinished();
            }
        }
        if (running) {
            view.postInvalidateOnAnimation();
        }
    }

    private BaseDanmaku lastDanmaku() {
        final BaseDanmaku[] last = new BaseDanmaku[1];
        danmakus.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
            @Override
            public int accept(BaseDanmaku danmaku) {
                last[0] = danmaku;
                return ACTION_CONTINUE;
            }
        });
        return last[0];
    }

    private void drawDanmaku(Canvas canvas, BaseDanmaku danmaku, long now, float density) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : 25f * density) * config.scaleTextSize);
        paint.setColor(danmaku.textColor);
        paint.setStyle(Paint.Style.FILL);
        if (danmaku.textShadowColor != 0 && config.strokeWidth > 0) {
            paint.setShadowLayer(config.strokeWidth, 0, 0, danmaku.textShadowColor);
        }
        config.cacheStuffer.measure(danmaku, paint, false);
        int width = view.getWidth();
        int row = rowOf(danmaku, Math.max(1, (int) (view.getHeight() / danmaku.paintHeight)));
        float left;
        // Only right-to-left comments move; every other type, the library's left-to-right and
        // special comments included, is drawn centred in a row from the top, or from the bottom
        // for TYPE_FIX_BOTTOM.
        if (danmaku.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
            float progress = (now - danmaku.getTime()) / (float) lifeOf(danmaku);
            left = width - (width + danmaku.paintWidth) * progress;
        } else {
            left = (width - danmaku.paintWidth) / 2;
        }
        float top = danmaku.getType() == BaseDanmaku.TYPE_FIX_BOTTOM
                ? view.getHeight() - (row + 1) * danmaku.paintHeight : row * danmaku.paintHeight;
        danmaku.layout(left, top);
        config.cacheStuffer.drawDanmaku(danmaku, canvas, left, top, paint);
        if (shownOnce.add(danmaku) && callback != null) {
            callback.danmakuShown(danmaku);
        }
    }

    /** Gives a comment the first row that no other shown comment of its kind holds. */
    private int rowOf(BaseDanmaku danmaku, int rowCount) {
        Integer row = rows.get(danmaku);
        if (row == null) {
            boolean[] used = new boolean[rowCount];
            for (Map.Entry<BaseDanmaku, Integer> entry : rows.entrySet()) {
                if (entry.getKey().getType() == danmaku.getType() && entry.getValue() < rowCount) {
                    used[entry.getValue()] = true;
                }
            }
            row = rows.size() % rowCount;
            for (int i = 0; i < rowCount; i++) {
                if (!used[i]) {
                    row = i;
                    break;
                }
            }
            rows.put(danmaku, row);
        }
        return row;
    }
}
