package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.z;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.HotMatchActiveAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.active.ActiveListPageActivity;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.AnalyticsUtil;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.renvania.framework.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 比赛活动
 * <p>
 */

public class MatchActiveView extends FrameLayout {

    private View coverView;
    private ImageView icon;
    private View divider;
    private View entranceArea;
    private DiscreteScrollView scrollView;

    private HotMatchActiveAdapter adapter;
    private List<HotPageInfo.MactchActive> actives;

    private HotModule module;

    // 动画相关
    private Disposable autoScrollTimer;
    /**
     * Starts at the last adapter position on attach and goes down by one on each auto-scroll step.
     * It is passed through adapter.getRealPosition before indexing actives.
     */
    private int currentPosition;
    private int activeCount;
    private int matchCount;
    /**
     * 180 ms for each item transition and 3000 ms between automatic steps.
     */
    private final int transitionTimeMillis = 180;
    private final int scrollIntervalMillis = 3000;

    public MatchActiveView(@NonNull Context context) {
        this(context, null);
    }

    public MatchActiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchActiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.m4399_view_home_hot_match_active, this);
        coverView = view.findViewById(R.id.cover_view);
        icon = view.findViewById(R.id.icon);
        divider = view.findViewById(R.id.divider);
        entranceArea = view.findViewById(R.id.entrance_area);
        scrollView = view.findViewById(R.id.ds_match_active);
        adapter = new HotMatchActiveAdapter(getContext());
        scrollView.setAdapter(adapter);
        // 设置切换动画时间
        scrollView.setItemTransitionTimeMillis(transitionTimeMillis);
        // 设置Item点击事件
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotPageInfo.MactchActive item = actives.get(adapter.getRealPosition(currentPosition));
                if (item != null) {
                    AnalyticsUtil.trackEvent("hot_entry_active_click");
                    ActiveDetailPageActivity.enterActivity(getContext(), item.getActiveId());
                }

            }
        });
        // 判断活动还是官方赛事
        entranceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotPageInfo.MactchActive item = actives.get(adapter.getRealPosition(currentPosition));
                if (item == null) {
                    return;
                }
                // Any type other than 1 counts as an activity, the same rule countActiveTypes
                // uses.
                if (item.getType() == 1) {
                    // 官方赛事
                    AnalyticsUtil.trackEvent("hot_entry_activelist_click");
                    ActiveListPageActivity.enterActivity(getContext());
                } else {
                    // 活动
                    AnalyticsUtil.trackEvent("hot_entry_active_click");
                    ActiveDetailPageActivity.enterActivity(getContext(), item.getActiveId());
                }
            }
        });
    }

    /**
     * A null or empty list returns after storing the module, so the previous items, counts and
     * adapter stay. Otherwise the timer is stopped and not restarted here. Scrolling resumes on
     * the next attach or startAutoScroll call.
     */
    public void setData(HotModule module) {
        this.module = module;
        List<HotPageInfo.MactchActive> data = module.getMactchActives();
        if (data == null || data.size() == 0) {
            return;
        }
        // 停止当前动画
        stopAutoScroll();
        // 数据
        actives = data;
        countActiveTypes(actives);
        // 隐藏显示入口
        if (activeCount == 0 || matchCount == 0) {
            icon.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
            adapter.setData(actives, false, "", "");
        } else {
            icon.setVisibility(GONE);
            divider.setVisibility(GONE);
            adapter.setData(actives, true, this.module.getMatchIcon(), this.module.getActiveIcon());
        }
        // 入口Icon
        ImageUtil.load(getContext(), activeCount == 0 ? this.module.getActiveIcon() : this.module.getMatchIcon(), icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A single item or no items never auto-scrolls.
        if (actives == null || actives.size() < 2) {
            stopAutoScroll();
        } else {
            // Starts from the last adapter position. With 5 items in the adapter that is 4, then
            // 3, 2 and so on as steps run.
            currentPosition = adapter.getItemCount() - 1;
            scrollView.scrollToPosition(currentPosition);
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void stopAutoScroll() {
        if (autoScrollTimer != null && !autoScrollTimer.isDisposed()) {
            autoScrollTimer.dispose();
            autoScrollTimer = null;
        }
    }

    public void startAutoScroll() {
        // 首先要视图可见
        if (!z.Z(this)) {
            return;
        }

        if (actives == null || actives.size() < 2) {
            stopAutoScroll();
        } else {
            // At most one timer runs, so repeated calls do not stack. stopAutoScroll clears the
            // field so the next start creates a new one.
            if (autoScrollTimer == null) {
                autoScrollTimer = io.reactivex.z.d(scrollIntervalMillis, scrollIntervalMillis, TimeUnit.MILLISECONDS)
                        .a(AndroidSchedulers.mainThread())
                        .i(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                try {
                                    // The position is lowered before scrolling, so it still moves
                                    // if the scroll throws. The exception is only printed and the
                                    // step is not retried.
                                    currentPosition--;
                                    scrollView.smoothScrollToPosition(currentPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 统计活动和官方赛事数量
     */
    private void countActiveTypes(List<HotPageInfo.MactchActive> actives) {
        // The counts are reset on every call. Type 1 is an official match and everything else is
        // an activity. For example, types [1, 2, 1] give matchCount 2 and activeCount 1.
        matchCount = 0;
        activeCount = 0;
        for (int i = 0; i < actives.size(); i++) {
            HotPageInfo.MactchActive item = actives.get(i);
            if (item.getType() == 1) {
                // 官方赛事
                matchCount++;
            } else {
                // 活动
                activeCount++;
            }
        }
    }
}
