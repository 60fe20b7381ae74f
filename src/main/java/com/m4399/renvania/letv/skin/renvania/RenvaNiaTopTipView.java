/*
 * Shows a weak-network hint at the top of the player, timed through a Handler. Player state 5
 * calls scheduleTip, which queues message 1 five seconds later when the screen type is 2001 and
 * the current rate id matches the second or third rate item; state 6 drops that pending message.
 * Message 1 runs showTip, which checks the conditions again and shows the hint only on a weak
 * network, then queues message 2 to hide the view three seconds later. States 2020 and 2021 set a
 * 40 dp or zero top margin.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lecloud.leutils.PxUtils;
import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.UIObserver;
import com.m4399.renvania.letv.skin.base.BaseView;
import com.m4399.renvania.letv.skin.model.RateTypeItem;
import com.m4399.renvania.widget.MarqueeTextView;
import com.m4399.renvania.util.NetworkUtils;

import java.util.Observable;

public class RenvaNiaTopTipView extends BaseView implements UIObserver {

    private MarqueeTextView tipText;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so both
     * messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showTip();
                    break;
                case 2:
                    // Also removes any pending show, so a hidden tip does not come back from an
                    // earlier schedule.
                    handler.removeMessages(1);
                    setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    };

    public RenvaNiaTopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaTopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaTopTipView(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        playerController.attachObserver(this);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_top_tip_layout"), this);
        tipText = (MarqueeTextView) findViewById(ReUtils.getId(context, "mtv_tip_msg"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        // Starts hidden. A tap hides the view but does not remove a pending message 2.
        setVisibility(GONE);
    }

    private boolean hasRateItem() {
        // True only when a config exists and it has an item for the current rate id.
        return playerConfig != null && playerConfig.getRateTypeItem(playerConfig.getCurrentRateTypeId()) != null;
    }
    
    private boolean isRateLimited() {
        // Tests only whether the screen type is 2001.
        return playerConfig != null && playerConfig.getScreenType(context) == 2001;
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        Bundle bundle = (Bundle) arg1;
        switch (bundle.getInt("state")) {
            case 5:
                scheduleTip();
                break;
            case 6:
                handler.removeMessages(1);
                break;
            case 2021:
                setLocation(false);
                break;
            case 2020:
                setLocation(true);
                break;
            default:
                break;
        }
    }

    /**
     * Schedules only when the current rate id equals the id at list index 1 or 2, where the list
     * has them.
     */
    private void scheduleTip() {
        // The size > 1 test guards get(1). Because && binds tighter than ||, get(2) is read only
        // when size > 2. For example, items [a, b] with current id b schedule the tip, while [a,
        // b, c] with current id a do not.
        if (isRateLimited() && playerConfig.getRateTypeItems().size() > 1) {
            int rateId = playerConfig.getCurrentRateTypeId();
            int middleId = ((RateTypeItem) playerConfig.getRateTypeItems().get(1)).getTypeId();
            if (rateId == middleId || playerConfig.getRateTypeItems().size() > 2
                    && rateId == ((RateTypeItem) playerConfig.getRateTypeItems().get(2)).getTypeId()) {
                // Removing first keeps at most one show pending, and each qualifying state 5
                // restarts the 5 s wait.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    }

    public void showTip() {
        // The conditions are checked again because playback may have paused, completed or changed
        // screen type during the 5 s delay.
        if (hasRateItem() && playerController != null && playerController.isPlaying() && !playerController.isPlayCompleted() && isRateLimited()) {
            String tip = getTipContent();
            if (!TextUtils.isEmpty(tip)) {
                tipText.setText(tip);
                setVisibility(VISIBLE);
                bringToFront();
                // A hint that was shown is hidden 3 s later by message 2, unless a tap hides it
                // first.
                handler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    }

    private String getTipContent() {
        // Stays empty unless a config exists and the network is weak; an empty tip makes showTip
        // do nothing.
        String tip = "";
        if (playerConfig != null) {
            if (NetworkUtils.isWeakNetwork(context)) {
                tip = "当前网络较差，您可以切换清晰度~";
            }
        }
        return tip;
    }

    private void setLocation(boolean isTop) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = isTop ? PxUtils.dip2px(context, 40) : 0;
        lp.setMargins(0, margin, 0, 0);
        setLayoutParams(lp);
    }
}
