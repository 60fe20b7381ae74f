/*
 * Title bar for the landscape player. It inflates its layout, forces the header visible and caches
 * its child views once at construction. The back button asks the hosting Activity for portrait
 * orientation. Paidou and collect taps post sticky EventBus messages carrying the id stored by
 * setVideoId, and the collect tap also reports a statistics event. The remaining public setters
 * only change how the cached views look; no data is loaded here.
 */
package com.m4399.renvania.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import app.ui.click.SingleClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.StatisticsUtil;
import com.m4399.renvania.util.NumberFormatUtil;
import com.m4399.renvania.util.ViewUtil;
import com.m4399.renvania.widget.MarqueeTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放器Title 信息控件
 */
public class VideoLandTopInfoView extends FrameLayout {
    private ImageButton backButton;
    private MarqueeTextView titleView;
    private TextView danmuSwitchView;//弹幕开关标题
    private ImageView paidouIcon;//拍一拍图标
    private RelativeLayout paidouLayout;//拍一拍布局
    private TextView paidouCountView;//拍一拍统计
    private ImageView collectButton;
    /**
     * Read at click time by the paidou and collect listeners, so the id sent is whatever
     * setVideoId last stored; it is 0 until then.
     */
    private int videoId;

    public VideoLandTopInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoLandTopInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoLandTopInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.m4399_skin_renvania_large_top_title_layout, this);
        // Forces the header container visible whatever the layout declares.
        findViewById(R.id.rl_video_player_header).setVisibility(View.VISIBLE);
        backButton = (ImageButton) findViewById(R.id.btn_video_play_back);
        titleView = (MarqueeTextView) findViewById(R.id.mtv_full_title);
        danmuSwitchView = (TextView) findViewById(R.id.tv_switch_danmu);
        paidouIcon = (ImageView) findViewById(R.id.iv_paidou);//拍一拍图标
        paidouCountView = (TextView) findViewById(R.id.tv_paidou_count);//拍一拍统计
        paidouLayout = (RelativeLayout) findViewById(R.id.rl_paidou);//拍一拍布局
        collectButton = (ImageView) findViewById(R.id.btn_collect);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Only an Activity context can change orientation; with any other context the tap
                // does nothing.
                if (VideoLandTopInfoView.this.getContext() instanceof Activity) {
                    ((Activity) VideoLandTopInfoView.this.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        //拍一拍点击事件
        paidouLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EventMessage eventMessage = new EventMessage("paidouClick");
                eventMessage.setIntParam(videoId);
                // Posted sticky, so EventBus keeps it for subscribers that register later. Because
                // both taps post EventMessage, each sticky post replaces the previous one of that
                // class.
                EventBus.getDefault().postSticky(eventMessage);

            }
        });

        collectButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                EventMessage eventMessage = new EventMessage("collectClick");
                eventMessage.setIntParam(videoId);
                EventBus.getDefault().postSticky(eventMessage);
                // Only the collect tap is reported to statistics; the paidou tap is not.
                reportSupernatantClick("收藏");
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置弹幕开关状态
     */
    public void setDanmakuStatus(boolean isOpen) {
        // true picks the open icon and "开启弹幕", false the close icon and "关闭弹幕". ViewUtil applies
        // the icon in the left position.
        int resId = isOpen ? R.drawable.m4399_png_player_full_danmu_switch_open : R.drawable.m4399_png_player_full_danmu_switch_close;
        ViewUtil.setDrawable(getContext(), danmuSwitchView, ViewUtil.Direction.left, resId);
        danmuSwitchView.setText(isOpen ? "开启弹幕" : "关闭弹幕");
    }

    /**
     * 设置拍一拍图标状态
     */
    public void setPaidouStatus(boolean isPaidou) {
        if (isPaidou) {
            paidouIcon.setBackgroundResource(R.drawable.m4399_png_video_paidou_btn_checked);
        } else {
            paidouIcon.setBackgroundResource(R.drawable.m4399_png_video_paidou_btn_default);
        }

    }

    public void setPaidouCount(int paidouCount) {
        // Zero or a negative count clears the text. For example, 0 shows "", while 25 shows
        // NumberFormatUtil.format(25).
        paidouCountView.setText(paidouCount > 0 ? NumberFormatUtil.format(paidouCount) : "");
    }

    public void setCollectState(boolean isCollect) {
        // Only the selected flag changes; the button keeps no other record of the state.
        collectButton.setSelected(isCollect);
    }

    /**
     * No listener is set on this view here, so callers use this getter to wire the toggle
     * themselves.
     */
    public TextView getDanmuToggleView() {
        return danmuSwitchView;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * 统计控制面板浮层点击事件
     */
    public void reportSupernatantClick(String position) {
        Map<String, String> params = new HashMap<>();
        params.put("位置", position);
        // Any orientation other than landscape, including undefined, reports "竖屏".
        String condition = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "横屏" : "竖屏";
        params.put("横竖屏", condition);
        // Sends both the position passed in and the current orientation under one event name.
        StatisticsUtil.reportEvent("videopage_list_item_supernatant_click", params);
    }
}
