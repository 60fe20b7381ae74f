/*
 * Puts a single image button in the center of this view. A tap posts a createDanmaku event message
 * on the default EventBus and leaves the handling to subscribers. The view needs nothing from the
 * player, so onPlayerSet is empty.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.letv.skin.base.BaseView;

import org.greenrobot.eventbus.EventBus;

public class RenvaNiaCreateDanmakuBtn extends BaseView {
    private ImageView button;

    public RenvaNiaCreateDanmakuBtn(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaCreateDanmakuBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaCreateDanmakuBtn(Context context) {
        super(context);
    }

    @Override
    protected void onPlayerSet() {

    }

    /**
     * The layout name is resolved to a resource id during inflation. A subclass can override this
     * method to inflate a different button layout.
     */
    protected String getLayout() {
        return "m4399_skin_renvania_btn_create_danmaku_layout";
    }

    @Override
    protected void initView(Context context) {
        // The layout is inflated with no parent. Its root must therefore be an ImageView, and its
        // size comes from the wrap-content params added below rather than from the layout's own
        // params.
        button = (ImageView) LayoutInflater.from(context).inflate(
                ReUtils.getLayoutId(context, getLayout()), null);
        RelativeLayout.LayoutParams playerLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(button, playerLp);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage("createDanmaku"));
            }
        });
    }

}
