/*
 * Title bar of a home live module: shows the module title, a live count when the module is marked
 * as living, and a more button. setData stores the HotModule that the more button later reads, so
 * it must run before the button is clicked.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.live.LiveGameDetailActivity;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * 直播模块标题
 */

public class LiveModuleTitleView extends RelativeLayout {

    private View moreView;
    private TextView countTipView;
    private TextView countView;
    private TextView titleView;
    /**
     * Set by setData and read on every more click; null until setData runs.
     */
    private HotModule module;

    public LiveModuleTitleView(Context context) {
        this(context, null);
    }

    public LiveModuleTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveModuleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View inflate = inflate(getContext(), R.layout.m4399_layout_home_hot_live_module_title, this);
        moreView = inflate.findViewById(R.id.more_view);
        countTipView = inflate.findViewById(R.id.tv_count_tip);
        countView = inflate.findViewById(R.id.tv_count);
        titleView = inflate.findViewById(R.id.tv_title);
        moreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An empty zoneKey stands for the general home live section: it logs
                // hot_live_more_click and opens the live label list. A non-empty key is logged as
                // module_id and opens the game detail page for that key.
                String zoneKey = module.getZoneKey();
                if (TextUtils.isEmpty(zoneKey)) {//为空，首页直播更多
                    AnalyticsUtil.trackEvent("hot_live_more_click");
                    LiveLabelActivity.enterActivity(getContext());
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("module_id",zoneKey);
                    AnalyticsUtil.trackEventWithParams("hot_live_module_more_click", map);
                    //用户直播跳转游戏合集页
                    LiveGameDetailActivity.enterActivity(getContext(),zoneKey);
                }
            }
        });
    }

    public void setData(HotModule module) {
        this.module = module;
        titleView.setText(module.getTitle());
        //正在直播
        if (module.isLivingModule()) {
            countView.setText(module.getLivingNum());
            countView.setVisibility(VISIBLE);
            countTipView.setVisibility(VISIBLE);
        } else {
            //没有在直播
            countView.setVisibility(GONE);
            countTipView.setVisibility(GONE);
        }
    }
}
