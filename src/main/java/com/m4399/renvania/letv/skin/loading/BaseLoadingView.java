/*
 * An abstract loading indicator that shows, hides or raises itself as player state notifications
 * arrive. Subclasses build the layout in setupView and control a second, separately switched
 * element through setLetvVisibility. bindData registers the view with the controller as an
 * observer, and onDetachedFromWindow removes it, so updates stop once the view leaves its window.
 * In each update a Bundle's int "state" picks one branch. States not listed leave the view
 * unchanged.
 */
package com.m4399.renvania.letv.skin.loading;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.lecloud.dispatcher.worker.MediaInfo;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.letv.skin.base.BaseView;

import java.util.Observable;

public abstract class BaseLoadingView extends BaseView implements UIObserver {

    private static final String TAG = BaseLoadingView.class.getSimpleName();
    /**
     * Stays true until the first state 200 arrives. It makes that one arrival a no-op and every
     * later 200 show the view.
     */
    private boolean isFirstLoad = true;

    public BaseLoadingView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoadingView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        // The BaseView hook is passed straight on, so layout building is left entirely to the
        // subclass.
        setupView(context);
    }

    protected abstract void setupView(Context context);


    @Override
    public void update(Observable observable, Object data) {
        Bundle bundle = (Bundle) data;
        int action = bundle.getInt("state");
        switch (action) {
            case 2:
                setVisibility(GONE);
                setLetvVisibility(GONE);
                break;
            case 5:
                setVisibility(VISIBLE);
                break;
            case 6:
                setVisibility(GONE);
                break;
            case 100:
            case 101:
            case 400:
                setVisibility(GONE);
                break;
            case 200:
                // The first time this state arrives the view is left as it is
                if (isFirstLoad) {
                    isFirstLoad = false;
                } else {
                    setVisibility(VISIBLE);
                }
                break;
            case 250:
                setVisibility(VISIBLE);
                break;
            // 4212 shows the view and moves it above its siblings, then falls into 268, which sets
            // VISIBLE again and ends the switch.
            case 4212:
                setVisibility(VISIBLE);
                this.bringToFront();
                // falls through
            case 268:
                setVisibility(VISIBLE);
                break;
            case 4005:
                // This is the only state that reads the Bundle's "data" entry. When that entry is
                // null, neither the cover config nor the second element's visibility changes.
                MediaInfo mediaInfo = (MediaInfo) bundle.get("data");
                if (mediaInfo != null) {
                    player.setCoverConfig(mediaInfo.getCoverConfig());
                    setLetvVisibility(VISIBLE);
                }
                break;
            case 4030:
                setLetvVisibility(VISIBLE);
                break;
            case 4211:
                setVisibility(GONE);
                break;
            case 4215:
                setVisibility(VISIBLE);
                break;
            case 4216:
            case 4217:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    protected abstract void setLetvVisibility(int visibility);

    @Override
    protected void bindData() {
        controller.attachObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null guard keeps detaching from throwing when no controller was set.
        if (controller != null) {
            controller.getObserver().deleteObserver(this);
        }
    }

}
