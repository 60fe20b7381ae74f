/*
 * Top bar for the large player, with a back button, a scrolling title, a collect button, and a
 * paidou block holding an icon and a count. Each click logs an analytics event with a button
 * label. The collect and paidou clicks are then forwarded as EventBus messages instead of being
 * handled here. The title, collect state and paidou state are read from the player config when the
 * player is set, and again on state 4, 1310 and 1312 notifications. Each time a config is set,
 * visibility follows the config's top-title-hidden flag.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lecloud.leutils.PxUtils;
import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.letv.skin.base.BaseView;
import com.m4399.renvania.letv.skin.utils.PlayerConfig;
import com.m4399.renvania.widget.MarqueeTextView;
import com.m4399.renvania.util.NumberFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

public class RenvaNiaLargeTopTitleView extends BaseView implements UIObserver {

    public RenvaNiaLargeTopTitleView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaLargeTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaLargeTopTitleView(Context context) {
        super(context);
    }

    @Override
    protected void onPlayerSet() {
        player.attachObserver(this);
        refreshTitle();
    }

    @Override
    public void setPlayerConfig(PlayerConfig config) {
        // Visibility is read from playerConfig after the base call. A null config leaves the
        // current visibility unchanged.
        super.setPlayerConfig(config);
        if (playerConfig != null) {
            if (playerConfig.isTopTitleHidden()) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null title keeps the previous text, while the collect and paidou parts still refresh. With
     * no config, nothing changes.
     */
    private void refreshTitle() {
        if (playerConfig != null) {
            String t = playerConfig.getTitle();
            if (t != null) {
                titleView.setText(t);
            }
            refreshCollectState();
            refreshPaidouState();
        }
    }

    /**
     * Found in initView. The refresh methods dereference these views without null checks, so they
     * rely on initView having run first.
     */
    private MarqueeTextView titleView;
    private ImageButton collectBtn;
    private View paidouLayout;
    private ImageView paidouIcon;
    private TextView paidouCount;

    @Override
    protected void initView(final Context context) {
        // Inflated into this view, so the ids below are found among its own children, looked up by
        // name through ReUtils.
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_large_top_title_layout"), this);
        findViewById(ReUtils.getId(context, "btn_video_play_back")).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All three buttons log the same event id and differ only in the label
                        // value.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("按钮", "返回");
                        MobclickAgent.onEvent(context, "playvideo_fullscreen_button_top_click", map);
                        if (playerConfig != null) {
                            // Back finishes the activity when the config allows only full screen
                            // or the screen type is 2000; otherwise it asks the player for screen
                            // resolution 2012. The context is cast to Activity, so this view must
                            // be created with an activity context. With no config, a tap only logs
                            // the event.
                            if (playerConfig.isOnlyFullScreen()) {
                                ((Activity) context).finish();
                            } else {
                                if (playerConfig.getScreenType(context) == 2000) {
                                    ((Activity) context).finish();
                                } else {
                                    // Without a player, the resolution request is skipped and the
                                    // tap has no further effect.
                                    if (player == null) return;
                                    player
                                            .setScreenResolution(2012);
                                }
                            }
                        }
                    }
                });
        titleView = (MarqueeTextView) findViewById(ReUtils.getId(context, "mtv_full_title"));
        paidouLayout = findViewById(ReUtils.getId(context, "rl_paidou"));
        paidouIcon = (ImageView) findViewById(ReUtils.getId(context, "iv_paidou"));
        paidouCount = (TextView) findViewById(ReUtils.getId(context, "tv_paidou_count"));
        paidouLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("按钮", "拍豆");
                MobclickAgent.onEvent(context, "playvideo_fullscreen_button_top_click", map);
                // The icon does not change here. It changes only when a state 1312 notification
                // triggers refreshPaidouState.
                EventBus.getDefault().post(new EventMessage("paidouClick"));
            }
        });
        collectBtn = ((ImageButton) findViewById(ReUtils.getId(context, "btn_collect")));
        collectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("按钮", "收藏");
                MobclickAgent.onEvent(context, "playvideo_fullscreen_button_top_click", map);
                // The button background changes only when a later state 1310 notification triggers
                // refreshCollectState.
                EventBus.getDefault().post(new EventMessage("collectClick"));
            }
        });
    }

    /**
     * Picks one of two backgrounds from the config's collected flag. It runs when the player is
     * set and on states 4 and 1310.
     */
    private void refreshCollectState() {
        if (playerConfig != null) {
            if (playerConfig.isCollected()) {
                collectBtn.setBackgroundResource(R.drawable.m4399_png_video_collect_btn_collected);
            } else {
                collectBtn.setBackgroundResource(R.drawable.m4399_png_video_collect_btn_default);
            }
        }
    }

    private void refreshPaidouState() {
        if (playerConfig != null) {
            if (playerConfig.isPaidouChecked()) {
                paidouIcon.setBackgroundResource(R.drawable.m4399_png_video_paidou_btn_checked);
            } else {
                paidouIcon.setBackgroundResource(R.drawable.m4399_png_video_paidou_btn_default);
            }
            // A count of zero or less leaves the previous text in place instead of clearing it.
            if (playerConfig.getPaidouCount() > 0) {
                paidouCount.setText(NumberFormatUtil.formatCount(playerConfig.getPaidouCount()));
            }
            // The margin is recomputed after the count text may have changed, since the block's
            // width depends on it.
            adjustTitleMargin();
        }
    }

    // keep the title clear of the paidou block on its left
    private void adjustTitleMargin() {
        // Measures the block without constraints to get its natural width, then sets the title's
        // left margin to that width plus 10dp. For example, a block 48px wide on a screen where
        // 10dp is 30px gives a 78px margin. The cast requires the title's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        paidouLayout.measure(widthMeasureSpec, heightMeasureSpec);
        layoutParams.setMargins(paidouLayout.getMeasuredWidth() + PxUtils.dip2px(context, 10), 0, 0, 0);
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    public void update(Observable observable, Object data) {
        Bundle bun = (Bundle) data;
        // Unlisted states are ignored. State 4 refreshes the title and both buttons, 1310 only the
        // collect button, and 1312 only the paidou block.
        switch (bun.getInt("state")) {
            case 4:
                refreshTitle();
                break;
            case 1310:
                refreshCollectState();
                break;
            case 1312:
                refreshPaidouState();
                break;
        }
    }
}
