/*
 * Shows the guardian's monthly task, hours completed and estimated profit, with links to profit
 * history and a log page. A GuardianTaskObserver created in initData receives the task; its start
 * and end callbacks drive the TipsView's loading and error states, and a success passes the task
 * to bindTask, which fills every text view. The first load happens in lazyLoad, and the TipsView's
 * refresh click repeats the same request.
 */
package com.renvania.media.live.player.ui.guardian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.TipsView;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GuardianTask;
import com.renvania.media.im.retrofit.observer.GuardianTaskObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

/**
 * 子页面:本月任务和收益详情
 */
public class GuardianTaskFragment extends BaseFragment {


    private YPTitleBar titleBar;
    private TipsView tipsView;
    private TextView taskContentView;
    private ColourTextView finishTimeView;
    private TextView finishStatusView;
    private TextView monthProfitView;
    private TextView profitHistoryView;
    private TextView profitIntroduceView;

    /**
     * Shared by the lazy load and the retry click; it must exist before either runs, so initData
     * has to come first.
     */
    private GuardianTaskObserver taskObserver;

    private void initTaskObserver() {
        taskObserver = new GuardianTaskObserver() {
            @Override
            protected void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                tipsView.hideLoading();
                tipsView.showError();

            }

            @Override
            protected void onStart() {
                super.onStart();
                tipsView.showLoading();
            }

            @Override
            protected void onSuccess() {
                // On success the loading view is hidden before the destroyed check, and the task
                // is bound only while the activity is alive.
                super.onSuccess();
                tipsView.hideLoading();
                tipsView.setVisibility(View.GONE);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                bindTask(getGuardianTask());
            }
        };
    }


    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_task_and_profit;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // A single request with no parameters; the result reaches bindTask through taskObserver.
        loadData(LiveManager.getInstance().getApiService().getGuardianTask(),
                taskObserver);
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        titleBar = (YPTitleBar) findViewById(R2.id.title_bar);
        tipsView = (TipsView) findViewById(R2.id.tips_view);

        taskContentView = (TextView) findViewById(R2.id.tv_guardian_task_content);
        finishTimeView = (ColourTextView) findViewById(R2.id.tv_task_finish_time);
        finishStatusView = (TextView) findViewById(R2.id.tv_task_finish_status);
        monthProfitView = (TextView) findViewById(R2.id.tv_month_profit);
        profitHistoryView = (TextView) findViewById(R2.id.tv_profit_history);
        profitIntroduceView = (TextView) findViewById(R2.id.tv_profit_introduce);
        StatusBarUtil.setImmersiveStatusBar(getActivity(), titleBar);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The title bar's custom text opens the log page; SingleClickListener is used here and for
        // the history link, while the retry click uses a plain listener.
        titleBar.setCustomTextOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ListenerUtil.onReceive("guardian_manage_profit_button_log_click",null);
                GuardianLogActivity.startActivity(getActivity());
            }
        });
        tipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the same observer, so its onStart shows loading again.
                loadData(LiveManager.getInstance().getApiService().getGuardianTask(),taskObserver);
            }
        });
        profitHistoryView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ListenerUtil.onReceive("guardian_manage_profit_button_history_click",null);
                ProfitHistoryActivity.startActivity(getActivity());
            }
        });
        // Created last, after the listeners are set; nothing in this method sends a request.
        initTaskObserver();
    }

    private void bindTask(GuardianTask task) {
        taskContentView.setText(
                "任务:每月直播时长达" + task.getTaskTime() + "小时，每日最高" + task.getDayTime() + "小时");
        // Remaining hours never go negative: for example a 30-hour task with 12 finished shows 18,
        // while 35 finished shows 0.
        int differentTime = task.getTaskTime() - task.getFinishTime();
        if (differentTime < 0) {
            differentTime = 0;
        }
        // The two numbers are passed as the substrings to highlight in the primary colour.
        finishTimeView.setHighlightText("本月已完成" + task.getFinishTime() + "小时，还差" + differentTime + "小时",
                R2.Colors.renvania_framework_primary_color, new String[]{"" + task.getFinishTime(), "" + differentTime});
        // Zero or negative profit shows the placeholder text instead of a number.
        if (task.getProfit() > 0) {
            monthProfitView.setText("预估本月守护收益:" + task.getProfit() + "盒币");
        } else {
            monthProfitView.setText("预估本月守护收益:" + "暂无");
        }
        // The enabled flag follows completion, so the view can look different for finished and
        // unfinished tasks.
        finishStatusView.setEnabled(task.isFinish());
        finishStatusView.setText(task.isFinish() ? "已完成" : "未完成");

        profitIntroduceView.setText(task.getProfitIntroduce());
    }
}
