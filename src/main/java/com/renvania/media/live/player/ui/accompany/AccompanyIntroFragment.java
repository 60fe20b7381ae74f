/*
 * Shows the accompany service introduction as HTML-rendered text and posts operation code 3 when
 * the back button is tapped. Like the edit form, it renders from both setAccompanyInfo and
 * initData, so whichever runs last with both data and view in place fills the text.
 */
package com.renvania.media.live.player.ui.accompany;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.live.player.entity.AccompanyInfo;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.res.R2;

import org.greenrobot.eventbus.EventBus;

import app.ui.click.SingleClickListener;

/**
 * @file 陪玩服务介绍界面
 */
public class AccompanyIntroFragment extends BaseFragment {
    private TextView introText;

    private AccompanyInfo accompanyInfo;


    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_accompany_intro;
    }

    @Override
    protected void initView(@Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        introText = (TextView) findViewById(R2.id.tv_content);
        findViewById(R2.id.iv_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EventBus.getDefault().post(new AccompanyOperationEvent(3));
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tryLazyLoad();
    }

    public void tryLazyLoad() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // An empty or missing intro leaves the text the layout already shows. Otherwise
        // Html.fromHtml turns the markup into styled text for the TextView.
        if (null != accompanyInfo && !TextUtils.isEmpty(accompanyInfo.accompanyIntro)) {
            introText.setText(Html.fromHtml(accompanyInfo.accompanyIntro));
        }
    }

    /**
     * Renders at once through tryLazyLoad, which uses introText directly, so the view must already
     * be bound unless the activity check returns first.
     */
    public void setAccompanyInfo(AccompanyInfo accompanyInfo) {
        this.accompanyInfo = accompanyInfo;
        tryLazyLoad();
    }
}
