/*
 * Shows a short tip that links to a game's collection, driven by player-controller notifications.
 * State 1315 shows the subscribe prompt and state 1316 shows an update prompt with a video count;
 * each is hidden again after 3 seconds. States 2020 and 2021 place the view 40 dp down or at the
 * top edge. Tapping the tip logs an analytics event labelled by tipState, opens the game screen
 * with the last gameId and gameName received, and hides the tip. Those three fields are shared
 * between the observer callback and the click handler.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.leutils.PxUtils;
import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.controllers.game.GameActivity;
import com.m4399.renvania.letv.skin.base.BaseView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Observable;

public class RenvaNiaSubscripTipView extends BaseView implements UIObserver {
    private int gameId;
    private String gameName;
    /**
     * Set to 0 after a subscription tip and to 1 after an update tip; it picks the label sent with
     * the click event.
     */
    private int tipState;
    private View updateTipView;
    private View subscriptionTipView;
    private TextView gameNameText;
    private TextView updateMsgText;

    public RenvaNiaSubscripTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaSubscripTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initData() {
        playerController.attachObserver(this);
        // Applies the 40 dp top offset before any position notification arrives.
        setLocation(true);
    }

    @Override
    protected void initView(final Context context) {
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_subscrip_tip_layout"), this);
        gameNameText = (TextView) findViewById(ReUtils.getId(context, "tv_game_name"));
        updateMsgText = (TextView) findViewById(ReUtils.getId(context, "tv_update_msg"));
        updateTipView = findViewById(ReUtils.getId(context, "rl_video_tip_update"));
        subscriptionTipView = findViewById(ReUtils.getId(context, "rl_video_tip_subscription"));


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The label reflects whichever tip was shown most recently.
                if (tipState == 0) {
                    map.put("状态", "提示订阅合集");
                } else {
                    map.put("状态", "提示合集有更新视频");
                }
                MobclickAgent.onEvent(context, "playvideo_button_update_click", map);
                GameActivity.startWithGame(context, gameId, gameName);
                setVisibility(GONE);
            }
        });
        // Stays hidden until a 1315 or 1316 notification arrives.
        setVisibility(GONE);
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        Bundle bundle = (Bundle) arg1;
        int key = bundle.getInt("state");
        switch (key) {
            case 2020:
                setLocation(true);
                break;
            case 2021:
                setLocation(false);
                break;
            case 1315:
                gameId = bundle.getInt("gameId");
                gameName = bundle.getString("gameName");
                // Unlike the update tip, the subscription tip does not write gameNameText, so that
                // label keeps whatever it held before.
                showTip(false);
                tipState = 0;
                break;
            case 1316:
                gameId = bundle.getInt("gameId");
                gameName = bundle.getString("gameName");
                gameNameText.setText(gameName);
                // The count comes from the bundle's num key: num 3 puts 3 between the fixed prefix
                // and the arrow suffix.
                updateMsgText.setText("更新了" + bundle.getInt("num") + "个视频 >");
                showTip(true);
                tipState = 1;
                break;
        }
    }

    private void showTip(boolean update) {
        setTipType(update);
        setVisibility(VISIBLE);
        // Pending hides are not cancelled: if a second tip appears 2 s after the first, the first
        // tip's hide still runs at the 3 s mark and hides the second tip after 1 s.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 3000);
    }

    private void setLocation(boolean isTop) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Uses a 40 dp top margin converted through PxUtils when isTop is true, and no margin
        // otherwise.
        int margin = isTop ? PxUtils.dip2px(context, 40) : 0;
        lp.setMargins(0, margin, 0, 0);
        setLayoutParams(lp);
    }

    private void setTipType(boolean update) {
        if (update) {
            updateTipView.setVisibility(VISIBLE);
            subscriptionTipView.setVisibility(GONE);
        } else {
            updateTipView.setVisibility(GONE);
            subscriptionTipView.setVisibility(VISIBLE);
        }
    }


}
