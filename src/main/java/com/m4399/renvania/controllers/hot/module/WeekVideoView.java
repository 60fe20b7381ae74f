/*
 * A home-page block that shows one weekly recommendation: a fixed logo plus an image and title
 * taken from the model, with the more label hidden and its row disabled. bindData stores the
 * recommendation. A later tap on the image then logs an analytics event and opens the activity
 * detail page with that item's id, link and title.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.entity.HomePageInfo;
import com.m4399.renvania.widget.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;
import com.renvania.media.library.util.ImageUtil;

/**
 * 首页每周精彩活动推荐模块
 *
 */

public class WeekVideoView extends FrameLayout {


    @BindView(R.id.iv_active_logo)
    ImageView          mIvActiveLogo;
    @BindView(R.id.tv_active_title)
    MarqueeTextView    mTvActiveTitle;
    @BindView(R.id.tv_more)
    TextView           mTvMore;
    @BindView(R.id.ll_active_more)
    LinearLayout       mLlActiveMore;
    @BindView(R.id.iv_active)
    ImageView          mIvActive;


    /**
     * Set by bindData and read by the click handler, so the image can only open an item after the
     * first bind.
     */
    private HomePageInfo.WeekVideoRec weekVideo;


    public WeekVideoView(Context context) {
        this(context, null);
    }

    public WeekVideoView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WeekVideoView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_activity, this);
        ButterKnife.bind(this, view);
        mIvActiveLogo.setImageResource(R.drawable.m4399_png_hot_week_rec_video);
        // Hiding the label and disabling its row leaves the image as the only part of this block
        // that reacts to taps.
        mTvMore.setVisibility(View.GONE);
        mLlActiveMore.setEnabled(false);
    }

    public void bindData(HomePageInfo homePageInfo) {
        weekVideo = homePageInfo.getWeekVideoRec();
        // getWeekVideoRec must return an object here, because its fields are read right away.
        ImageUtil.displayImage(getContext(), weekVideo.getPic_url(), mIvActive);
        mTvActiveTitle.setText(weekVideo.getTitle());

    }


    @OnClick({R.id.iv_active})
    public void onViewClicked(View view) {
        // Only the image is registered through @OnClick, so the default branch ignores any other
        // id.
        switch (view.getId()) {
            case R.id.iv_active:
                MobclickAgent.onEvent(getContext(), "hot_week_video_click");
                ActiveDetailPageActivity.enterActivity(
                        getContext(),
                        weekVideo.getAct_id(),
                        weekVideo.getUrl(),
                        weekVideo.getTitle());
                break;
            default:
                break;
        }
    }
}
