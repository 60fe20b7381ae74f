/*
 * Shows a grid of recommended games loaded from "rss-rec.html" and subscribes the user to the ones
 * they pick. Confirm subscribes through SubscriptionManager when logged in; otherwise it starts
 * login, and the "loginSuccess" EventBus event finishes the subscription with the selection still
 * in the adapter. After a successful subscription it logs analytics, clears the first-subscribe
 * flag, saves each selected game locally, posts "refreshSubscriptionList" and closes the activity.
 * EventBus registration spans onCreate to onDestroy. The shouldRefresh flag links the load
 * callbacks so that only the first load, or a load after an uncached failure, shows the loading
 * overlay.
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
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.GameSelectAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.search.SearchActivity;
import com.m4399.renvania.dataprovider.ApiCallback;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.subscription.SubscriptionProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.SubscriptionManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.NameValidator;
import com.m4399.renvania.util.PrefUtil;
import com.m4399.renvania.util.Analytics;
import com.m4399.renvania.util.SubscribeUtil;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.media.library.util.ToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 更多订阅列表
 */
public class SubscriptionMoreFragment extends BaseFragment {

    private static final String TAG = "SubscriptionMoreFragment";
    private GameSelectAdapter adapter;
    private SubscriptionProvider provider;
    private SubscriptionManager subscribeManager;
    private LoginManager loginManager;
    private Button confirmButton;
    /**
     * True until a load succeeds; onBefore shows the loading overlay only while this is true, so
     * reloads after a success run silently, and a failure with no cached response sets it back to
     * true.
     */
    private boolean shouldRefresh = true;

    /**
     * Delivered on the main thread, so the adapter and manager are touched on the UI thread. The
     * null check covers events that arrive after onCreate but before initViews, and the
     * subscription is skipped when no game is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        if ("loginSuccess".equals(message.getAction())
                && subscribeManager != null
                && !NameValidator.isEmpty(adapter.getSelectedIdString())) {
            subscribeManager.subscribe(adapter.getSelectedIdString());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus accepts this registration because onEvent
        // is a @Subscribe method.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_subscription_more, container, false);
        return view;
    }

    @Override
    protected void initViews() {
        // Runs first so that the managers exist before the confirm button or a login event can use
        // them.
        initManagers();
        // Views are found through the host activity's view hierarchy rather than the fragment's
        // inflated root.
        TitleBar titleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
        titleBar.setOnCustomImageButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("所属页面", "订阅更多");
                Analytics.onEvent("subscription_button_search_click", map);
                SearchActivity.enterActivity(getActivity());
            }
        });

        titleBar.setBackPressListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Analytics.onEvent("subscription_button_back_click");
                getActivity().finish();
            }
        });

        confirmButton = (Button) getActivity().findViewById(R.id.btn_confirmMore);
        // Stays disabled until the adapter reports a selection; the listener below toggles it as
        // selection changes, e.g. deselecting the last game disables it again.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When logged out, only login starts here; the subscription is then sent by
                // onEvent when "loginSuccess" arrives, so the user need not tap again.
                if (LoginManager.isLogin()) {
                    subscribeManager.subscribe(adapter.getSelectedIdString());
                } else {
                    loginManager.login();
                }
            }
        });

        GridView gridView = (GridView) getActivity().findViewById(R.id.gv_chooseMore_games);
        adapter = new GameSelectAdapter(getActivity());
        adapter.setOnSelectionChangeListener(new GameSelectAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(boolean anySelected) {
                confirmButton.setEnabled(anySelected);
            }
        });
        gridView.setAdapter(adapter);
    }

    //初始化订阅管理器
    private void initManagers() {
        loginManager = new LoginManager(getActivity());
        subscribeManager = new SubscriptionManager(getActivity());
        subscribeManager.setSubscribeListener(new SubscriptionManager.SubscribeListener() {
            @Override
            public void onSubscribeSuccess() {
                // The response can arrive after the activity is gone; in that case everything is
                // skipped, including the local save and the refresh event.
                if (getActivity() == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // The count is read before finish(), while the adapter still holds the selection.
                map.put("订阅个数", adapter.getSelectedCount() + "");
                Analytics.onEvent("subscription_button_subscription_click", map);
                PrefUtil.setFirstSubscribe(false);
                //本地订阅添加对应游戏
                subscribeGames(adapter.getSelectedGameIds());
                //通知订阅列表刷新
                EventBus.getDefault().post(new EventMessage("refreshSubscriptionList"));
                // Last step, because the steps above still need getActivity().
                getActivity().finish();
            }
        });
    }

    /**
     * 本地订阅添加对应游戏
     *
     * @param ids 游戏Id
     */
    public void subscribeGames(int[] ids) {
        // Each nonzero id is stored with the current Unix time in seconds, e.g. 1700000000123 ms
        // becomes 1700000000. An id of 0 is skipped.
        for (int gameID : ids) {
            long startTime = System.currentTimeMillis() / 1000;//当前时间
            if (gameID != 0) {
                SubscribeUtil.addSubscription(getActivity(), gameID, startTime);
            }
        }
    }

    @Override
    protected void initData() {
        //初始化请求数据
        provider = new SubscriptionProvider();
        provider.setCallback(new ApiCallback() {
            @Override
            public void onBefore() {
                // The overlay appears only on the first load or after an uncached failure.
                if (shouldRefresh) showLoading();
            }

            @Override
            public void onSuccess() {
                // When there is no data, the adapter keeps its previous games and only the toast
                // is shown.
                if (provider.hasData()) {
                    adapter.clear();
                    adapter.addData(provider.getGameList());
                } else {
                    ToastUtil.show(RenvaNiaApplication.getContext(), "已经没货，你太贪心了~");
                }
                hideLoading();
                shouldRefresh = false;
                onPageHidden();
            }

            @Override
            public void onFailure(Throwable throwable, String error, ApiResponse response, JSONObject errorResponse) {
                // When a cached response exists, the network-anomaly view is not shown and
                // shouldRefresh keeps its value.
                if (!response.hasCache()) {
                    showNetworkAnomaly();
                    shouldRefresh = true;
                }
                onPageHidden();
            }
        });
    }

    @Override
    protected void loadData() {
        provider.request("rss-rec.html", 0, null);
    }

    /**
     * 加载数据
     */
    @Override
    protected void handleRefresh() {
        // A refresh reissues the same request; whether the overlay shows depends on shouldRefresh.
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Looked up on the host activity on every call instead of being cached.
        ViewGroup v = (ViewGroup) getActivity().findViewById(R.id.fl_container);
        return v;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the fragment during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
