/*
 * Home-page card for one activity block. The constructor inflates the layout into the view itself
 * and binds its children, and setModule fills the block icon, cover image and title from a
 * HotModule. A click opens either the detail page for that activity or the full activity list. The
 * parsed activity is kept in a field so the click handler can pass its id, url and title, which
 * means setModule has to run before a cover click.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.m4399.renvania.controllers.active.ActiveListPageActivity;
import com.m4399.renvania.util.JsonDataParser;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.Analytics;
import com.m4399.renvania.widget.MarqueeTextView;
import com.renvania.media.library.util.ImageUtil;

public class ActiveView extends FrameLayout {


    @BindView(R.id.iv_active_logo)
    ImageView mIvActiveLogo;
    @BindView(R.id.tv_active_title)
    MarqueeTextView mTvActiveTitle;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.ll_active_more)
    LinearLayout mLlActiveMore;
    @BindView(R.id.iv_active)
    ImageView mIvActive;

    /**
     * The latest activity parsed by setModule; onViewClicked reads its id, url and title.
     */
    private HotPageInfo.Activity activity;

    public ActiveView(Context context) {
        this(context, null);
    }

    public ActiveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ActiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_activity, this);
        // Fills the bound fields and the click handler from the inflated children; the fields stay
        // null until this runs.
        ButterKnife.bind(this, view);
        // Makes the "more" row clickable and visible whatever the layout's defaults are.
        mLlActiveMore.setEnabled(true);
        mTvMore.setVisibility(VISIBLE);
    }

    public void setModule(HotModule module) {
        ImageUtil.displayImage(getContext(), module.getBlockIcon(), mIvActiveLogo);
        // module.getData() holds the activity as JSON. Each call replaces the stored activity, so
        // a reused card clicks through to the data it was last given.
        activity = JsonDataParser.parseActivity(module.getData());
        // 设置封面图
        ImageUtil.displayImage(getContext(), activity.getPicUrl(), mIvActive);
        mTvActiveTitle.setText(activity.getTitle());
    }

    @OnClick({R.id.iv_active, R.id.ll_active_more})
    public void onViewClicked(View view) {
        // One handler serves both bound views and tells them apart by id. The cover opens the
        // detail page and the "more" row opens the list, and each logs its own analytics event
        // first.
        switch (view.getId()) {
            case R.id.iv_active:
                // 点击活动图进入活动详情
                Analytics.logEvent("hot_active_click");
                ActiveDetailPageActivity.enterActivity(getContext(), activity.getActId(), activity.getUrl(), activity.getTitle());
                break;
            case R.id.ll_active_more:
                // 点击更多进入活动列表
                Analytics.logEvent("hot_active_more_click");
                ActiveListPageActivity.enterActivity(getContext());
                break;
        }
    }
}
