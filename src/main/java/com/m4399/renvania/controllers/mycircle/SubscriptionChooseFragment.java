/*
 * Shows recommended games in a grid and subscribes to the selected ones. A logged-in tap
 * subscribes at once. A logged-out tap stores the selected ids in pendingIds and starts login, and
 * the loginSuccess event then subscribes them and clears the field. A successful subscription asks
 * the parent SubscriptionFragment to show its list tab, clears the subscribe flag and saves a
 * subscription time for each selected game. Each successful load replaces the grid data and resets
 * every item to selected.
 */
package com.m4399.renvania.controllers.mycircle;

import com.renvania.media.library.listener.OnSingleClickListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GameSelectAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiCallback;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.mycircle.SubscriptionProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SubscriptionManager;
import com.m4399.renvania.util.Analytics;
import com.m4399.renvania.util.NameValidator;
import com.m4399.renvania.util.PrefUtil;
import com.m4399.renvania.util.SubscribeUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SubscriptionChooseFragment extends BaseFragment {
    private static final String TAG = "SubscriptionChooseFragment";

    private Button confirmButton;
    private GameSelectAdapter subscribeAdapter;

    private SubscriptionManager subscriptionManager;
    private LoginManager userManager;
    private SubscriptionProvider subscriptionProvider;
    /**
     * Set only by a logged-out tap. A second tap before login overwrites it, and it is cleared
     * after use.
     */
    private String pendingIds;

    private boolean needRefresh = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }

        if ("loginSuccess".equals(event.getAction())) {
            //登录成功回调
            if (subscriptionManager != null && !NameValidator.isEmpty(pendingIds)) {
                subscriptionManager.subscribe(pendingIds);
                // Clearing it stops a later loginSuccess event from subscribing the same ids
                // again.
                pendingIds = null;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_subscription_choose, container, false);
        return view;
    }

    @Override
    protected void initViews() {
        initManagers();

        // The grid and button are found in the whole activity, so their ids must be unique there.
        GridView gridView = (GridView) getActivity().findViewById(R.id.gv_choose_games);
        confirmButton = (Button) getActivity().findViewById(R.id.btn_confirm);
        // Stays disabled until the adapter reports a selection.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //主动订阅
                if (LoginManager.isLogin()) {
                    //已登录
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("订阅个数", subscribeAdapter.getSelectedCount() + "");
                    Analytics.onEvent("subscriptionchoose_button_subscription_login_click", params);

                    subscriptionManager.setActivity(getActivity());
                    subscriptionManager.subscribe(subscribeAdapter.getSelectedIds());
                } else {
                    //未登录先调用登录后订阅
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("订阅个数", subscribeAdapter.getSelectedCount() + "");
                    Analytics.onEvent("subscriptionchoose_button_subscription_nologin_click", params);

                    // The ids are captured now, so selection changes made during login do not
                    // affect the pending request.
                    pendingIds = subscribeAdapter.getSelectedIds();
                    userManager.login();
                }
            }
        });

        subscribeAdapter = new GameSelectAdapter(getActivity());
        subscribeAdapter.setOnSelectionChangeListener(new GameSelectAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(boolean hasSelect) {
                //设置确认按钮可用
                confirmButton.setEnabled(hasSelect);
            }
        });
        gridView.setAdapter(subscribeAdapter);
    }

    /**
     * Example: at 12,345,678 ms, each non-zero id is saved with 12,345 seconds; an id of 0 is
     * skipped.
     */
    public void recordSubscriptions(int ids[]) {
        for (int id : ids) {
            //记录订阅时间（秒）
            long currentSecond = System.currentTimeMillis() / 1000;
            if (id != 0) {
                SubscribeUtil.saveSubscribeTime(getActivity(), id, currentSecond);
            }

        }
    }

    /**
     * 初始化manager组件
     */
    public void initManagers() {
        // The LoginManager serves the logged-out path of the confirm button.
        userManager = new LoginManager(getActivity());
        subscriptionManager = new SubscriptionManager(getActivity());
        subscriptionManager.setSubscribeListener(new SubscriptionManager.SubscribeListener() {
            // The cast requires a SubscriptionFragment parent; any other parent throws
            // ClassCastException.
            @Override
            public void onSuccess() {
                //订阅完成切换到订阅列表界面
                ((SubscriptionFragment) getParentFragment()).showTab(SubscriptionFragment.TAB_LIST);
                PrefUtil.setSubscribeFlag(false);
                //记录订阅时间
                recordSubscriptions(subscribeAdapter.getSelectedGameIds());
            }
        });
    }

    @Override
    protected void initData() {
        subscriptionProvider = new SubscriptionProvider();
        subscriptionProvider.setCacheEnabled(false);
        subscriptionProvider.setApiCallback(new ApiCallback() {
            @Override
            public void onBefore() {
                // Loading shows only while needRefresh is true: on the first load and after a
                // failure with no cache.
                if (needRefresh) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {

                if (subscriptionProvider.hasData()) {
                    //按钮状态
                    confirmButton.setEnabled(false);
                    //设置选择状态
                    subscribeAdapter.setSelectAll(true);
                    // Old items are cleared before the new set, so a reload replaces the grid
                    // instead of adding to it.
                    subscribeAdapter.clearData();
                    //设置游戏数据
                    subscribeAdapter.setData(subscriptionProvider.getData());
                }

                hideLoading();
                needRefresh = false;
                onPageHidden();

            }

            @Override
            public void onFailure(Throwable throwable, String s, ApiResponse apiResponse,
                          JSONObject jsonObject) {

                // A cached response keeps the current grid. Without one the anomaly view shows,
                // and the next load displays loading again.
                if (!apiResponse.hasCache()) {
                    showNetworkAnomaly();
                    needRefresh = true;
                }
                onPageHidden();
            }
        });
    }

    @Override
    protected void loadData() {
        if (subscriptionProvider != null) {
            // No request parameters are sent; handleRefresh repeats this same request.
            subscriptionProvider.request("rss-rec.html", 0, null);
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        // The loading container is looked up in the activity rather than in this fragment's view.
        return (ViewGroup) getActivity().findViewById(R.id.fl_container);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);//注销事件分发
        super.onDestroy();
    }

}
