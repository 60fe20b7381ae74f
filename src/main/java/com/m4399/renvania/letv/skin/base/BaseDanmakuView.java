/*
 * initView makes one DanmakuContext and prepares the view with a parser that yields an empty list,
 * so the layer starts with no items. When preparation completes, the view starts and the event
 * goes out, and items then arrive through addDanmaku or addUserDanmaku. getDanmakuContext shares
 * the same context, so callers build items with the factory this view uses. The show, hide,
 * resume, clear and release methods pass straight to the inner view, and release is the last of
 * these; nothing here prepares the view again.
 */
package com.m4399.renvania.letv.skin.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.entity.EventMessage;

import org.greenrobot.eventbus.EventBus;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The Letv skin's danmaku layer: the DanmakuView (id sv_danmaku) of the layout the subclass names.
 * When it is prepared it posts "danmakuViewPrepared", on which the skin loads the list.
 */
public abstract class BaseDanmakuView extends BaseView {

    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;

    public BaseDanmakuView(Context context) {
        super(context);
    }

    public BaseDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract String getLayout();

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, getLayout()), this);
        // The id is resolved by name at run time, and the cast needs that view to be a
        // DanmakuView.
        danmakuView = (DanmakuView) findViewById(ReUtils.getId(context, "sv_danmaku"));
        danmakuContext = DanmakuContext.create();
        // The callback is set before prepare so the prepared report reaches this handler.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Drawing starts before the event goes out, so whoever reacts by adding items adds
                // them to a running view.
                danmakuView.start();
                EventBus.getDefault().post(new EventMessage("danmakuViewPrepared"));
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        danmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                // An empty list; all content is added later.
                return new Danmakus();
            }
        }, danmakuContext);
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    @Override
    public boolean isShown() {
        // Answers from the inner DanmakuView, not from this container.
        return danmakuView.isShown();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Shows the user's own danmaku at once, framed so that it stands out.
     */
    public void addUserDanmaku(String text) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // The factory can return null, and then nothing is shown.
        if (danmaku == null) {
            return;
        }
        danmaku.text = text;
        danmaku.priority = 1;
        // Scaled by screen density: at density 3.0 this gives 48 px.
        danmaku.textSize = 16 * getResources().getDisplayMetrics().density;
        danmaku.textColor = Color.WHITE;
        danmaku.borderColor = Color.WHITE;
        // Timed 200 ms past the current position so it appears right away, not at a moment already
        // drawn.
        danmaku.setTime(danmakuView.getCurrentTime() + 200);
        danmakuView.addDanmaku(danmaku);
    }

    public void clearDanmakus() {
        danmakuView.removeAllDanmakus();
    }

    public void startDanmaku() {
        danmakuView.resume();
    }

    public void showDanmaku() {
        danmakuView.show();
    }

    public void hideDanmaku() {
        danmakuView.hide();
    }

    public void release() {
        danmakuView.release();
    }
}
