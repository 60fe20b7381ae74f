/*
 * Draws the toggle button for the danmaku overlay. initView inflates a named layout as an
 * ImageView and centers it. On click, it posts a "danmakuSwitcher" EventBus message whose bundle
 * holds the inverse of playerConfig's current danmaku-shown flag. The icon is flipped at once from
 * that same flag, before any subscriber reacts, and setState lets callers set the icon to a given
 * state later.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.letv.VisibilityUtils;
import com.m4399.renvania.letv.skin.base.BaseView;

import org.greenrobot.eventbus.EventBus;

public class RenvaNiaShowDanmakuBtn extends BaseView {
    private ImageView danmakuIcon;

    public RenvaNiaShowDanmakuBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaShowDanmakuBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaShowDanmakuBtn(Context context) {
        super(context);
    }


    @Override
    protected void initData() {

    }

    protected String getHideStyle() {
        return "m4399_png_fullscreen_danmu_icon_switch_close";
    }

    protected String getShowStyle() {
        return "m4399_png_fullscreen_danmu_icon_switch_open";
    }

    protected String getLayout() {
        return "m4399_skin_renvania_btn_show_danmaku_layout";
    }

    @Override
    protected void initView(Context context) {
        // The root of the inflated layout must be an ImageView, because it is cast directly.
        danmakuIcon = (ImageView) LayoutInflater.from(context).inflate(
                ReUtils.getLayoutId(context, getLayout()), null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(danmakuIcon, lp);

        danmakuIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bundle and the icon both use the negated flag, and playerConfig itself is
                // not changed by this handler.
                bundle.putBoolean("isShow", !playerConfig.isDanmakuShown());
                VisibilityUtils.setState(danmakuIcon, !playerConfig.isDanmakuShown());
                EventMessage eventMessage = new EventMessage("danmakuSwitcher");
                eventMessage.setData(bundle);
                // 发布注册过的消息
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    /**
     * Sets the icon for the given state through VisibilityUtils, the same call the click handler
     * uses.
     */
    public void setState(boolean visible) {
        VisibilityUtils.setState(danmakuIcon, visible);
    }
}
