/*
 * Shows a loading overlay for a player and watches its download speed. show() stores the player
 * and starts a handler loop that reads player.getTcpSpeed() every 500 ms while a player is set.
 * setSpeed() counts slow samples and, on every 2 × timeoutThreshold-th one, shows the retry text,
 * calls the SlowLoadingCallback and, only the first time for this instance, a toast. hide() and
 * detaching stop the loop and drop the player.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.click.SingleClickListener;

import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.live.res.R;
import com.renvania.media.player.listener.LoadingListener;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 直播加载中
 */
public class YPPlayerLoading extends FrameLayout implements LoadingListener {

    /**
     * Samples from getTcpSpeed() below this value count as slow.
     */
    private final static long SLOW_THRESHOLD_MS = 80*1000;// 网速下降阀值
    private final static int SPEED_INTERVAL_MS = 500;
    private final static int MSG_SPEED_CHECK = 999;

    private TextView messageView;/*直播状态*/

    protected IjkMediaPlayer player;
    protected long networkSpeed;
    protected Handler handler;

    private SlowLoadingCallback slowLoadingCallback;

    /**
     * Reset only by show(); fast samples do not reset it, so slow samples add up across the whole
     * loading period.
     */
    private int slowCount = 0;/*网速过慢的次数*/
    private boolean showing = false;/*是否显示当前view*/
    private boolean tipShown = false;/*过慢提示*/
    private int timeoutThreshold;/*缓存超时时间*/

    public YPPlayerLoading(Context context) {
        this(context,null);
    }

    private void setSpeed(long speed) {
        this.networkSpeed = speed;
        if(!showing) return;
        // Only slow samples go on to the checks below; a fast sample returns right after being
        // stored.
        if(networkSpeed <SLOW_THRESHOLD_MS){
            slowCount++;
        }else{
            return;
        }
        if(slowCount ==0){
            // 还没有出现过慢网速，直接跳出
            return;
        }
        // With timeoutThreshold 5 this fires on the 10th, 20th, 30th and later slow samples, which
        // at one sample per 500 ms is at least 5 s of slow loading between alerts.
        if(slowCount % (2*timeoutThreshold)==0){
            // tipShown is never cleared in this class, so the toast shows at most once per
            // instance, or never after suppressSlowTip().
            if(!tipShown){
                Toast.makeText(getContext(),R.string.ypsdk_network_state_bad, Toast.LENGTH_SHORT).show();
                tipShown = true;
            }
            if(messageView.getVisibility() != VISIBLE){
                messageView.setVisibility(VISIBLE);
            }
            if(slowLoadingCallback != null){
                slowLoadingCallback.onSlowLoading();
            }
        }
    }

    protected void initView(){
        LayoutInflater.from(getContext())
                .inflate(R.layout.m4399_ypsdk_widget_yp_player_loading_view,this);
        // The loop re-queues itself only while player is non-null, so clearing player in hide() or
        // on detach ends it after the current tick.
        handler = new Handler(getContext().getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(player != null){
                    setSpeed(player.getTcpSpeed());/*tcp 连接速度*/
                    handler.removeMessages(MSG_SPEED_CHECK);
                    handler.sendEmptyMessageDelayed(MSG_SPEED_CHECK,SPEED_INTERVAL_MS);
                }
            }
        };
        messageView = (TextView) findViewById(R.id.tv_loading_msg);
        messageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(slowLoadingCallback != null){
                    slowLoadingCallback.onRetryClick(v);
                }
            }
        });
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return showing;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    @Override
    public void onBufferingUpdate(int percent, long networkSpeed) {
        //do nothing
    }

    @Override
    public void hide() {
        showing = false;
        messageView.setVisibility(GONE);
        setVisibility(GONE);
        if(handler != null){
            handler.removeMessages(MSG_SPEED_CHECK);
        }
        player = null;
    }

    @Override
    public boolean isShowing() {
        // Reads the view's visibility, while isLoading() reads the flag set by show() and hide();
        // the two can differ if visibility is changed elsewhere.
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        if(handler != null){
            handler.removeMessages(MSG_SPEED_CHECK);
        }
        player = null;
        super.onDetachedFromWindow();
    }

    /**
     * 设置拖慢回调
     */
    public void setOnSlowLoadingCallback(SlowLoadingCallback slowLoadingCallback) {

        this.slowLoadingCallback = slowLoadingCallback;
    }

    @Override
    public void show(IjkMediaPlayer player) {
        this.showing = true;
        // Each show starts a fresh slow count and replaces any queued check with an immediate one.
        this.slowCount = 0;
        this.player = player;
        setVisibility(VISIBLE);
        if(handler != null){
            handler.removeMessages(MSG_SPEED_CHECK);
            handler.sendEmptyMessage(MSG_SPEED_CHECK);
        }
    }

    public YPPlayerLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPPlayerLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        timeoutThreshold = ConfigManager.getInstance().getPlayerLoadTimeout();
        // The configured timeout is raised to at least 5, so alerts come no sooner than every 10
        // slow samples.
        if(timeoutThreshold < 5){
            timeoutThreshold =5;
        }
    }

    public void suppressSlowTip(){
        tipShown = true;
    }

    /**
     *播放器加载慢接口
     *
     */
    public interface SlowLoadingCallback{
        /**网速慢加载，逻辑处理，查看是否显示网络不佳的文字*/
        void onSlowLoading();

        /**点击加载提示文字的处理*/
        void onRetryClick(View view);
    }
}
