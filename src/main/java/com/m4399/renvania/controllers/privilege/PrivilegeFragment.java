/*
 * Lists the user's privileges with on/off switches and sends each change to the server. A
 * PrivilegeProvider loads the list into the adapter and moves the TipsView between loading,
 * network error and retry. A tap on a switch flips the item in the list at once, stores its key in
 * pendingKey and calls the open or close endpoint through one shared GenericDataProvider. The
 * switching flag lets only one change be in flight at a time, and a failed or rejected change
 * flips the item back. The description text opens a detail page for logged-in users.
 */
package com.m4399.renvania.controllers.privilege;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.PrivilegeAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.privilege.PrivilegeProvider;
import com.m4399.renvania.entity.PrivilegeInfo;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.TipsView;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivilegeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PrivilegeAdapter adapter;
    private TextView descriptionView;
    private TipsView privilegeTipsView;

    /**
     * Loads the privilege list. Its callback shows loading before the request, a network error on
     * failure, and hides the tips view on success.
     */
    private PrivilegeProvider dataProvider;
    // 开启/关闭特权
    private GenericDataProvider apiRequest;

    /**
     * Key of the privilege whose switch request is in flight. It is used to find the item and flip
     * it back on failure, and it is reset to null once the request ends either way.
     */
    private String pendingKey;
    // 保存正在切换的状态
    private boolean switching = false;

    @Override
    protected void initData() {
        super.initData();
        dataProvider = new PrivilegeProvider();
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                privilegeTipsView.showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                privilegeTipsView.showLoading();
            }

            @Override
            public void onSuccess() {
                privilegeTipsView.hideLoading();
                if (adapter != null) {
                    // Replaces the whole list with the freshly parsed privileges. The null check
                    // skips the update if the views were not built.
                    adapter.replaceAll(dataProvider.getPrivileges());
                }
            }
        });

        apiRequest = new GenericDataProvider(ApiType.Dynamic);
        apiRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                // Undo path: the switch was already flipped when tapped, so calling switchStatus
                // on the matching item restores the state shown before the tap. Only the first
                // item with that key is flipped.
                if (!TextUtils.isEmpty(pendingKey)) {
                    for (PrivilegeInfo item : adapter.getData()) {
                        if (pendingKey.equals(item.getKey())) {
                            // 恢复操作
                            item.switchStatus();
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // Clearing both fields unlocks the switches for the next tap, whatever the
                // outcome.
                pendingKey = null;
                switching = false;
                if (!TextUtils.isEmpty(s)) {
                    ToastUtil.showToast(getActivity(), s);
                }
            }

            @Override
            public void onBefore() {
                // Set when the request starts, so further taps are ignored until onSuccess or
                // onError resets it.
                switching = true;
            }

            @Override
            public void onSuccess() {
                // Code 100 is the only accepted result. Any other code is routed through onError
                // with the server's message, which flips the switch back and shows the message as
                // a toast if it is not empty.
                if (apiRequest.getCode() == 100) {
                    // success...
                    pendingKey = null;
                    switching = false;
                } else {
                    onError(null, apiRequest.getMessage(), null, null);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_privilege_list);
        descriptionView = (TextView) findViewById(R.id.tv_privilege_description);
        privilegeTipsView = (TipsView) findViewById(R.id.tips_view);

        // 点击详情
        descriptionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("privilege_btn_detail_click");
                // Opens the level-privilege page only when the user is logged in and a URL is
                // configured. Logged-out users get a login-timeout toast instead.
                if (LoginManager.isLoggedIn()) {
                    String url = SwitchManager.getInstance().getLevelPrivilegeUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ActiveDetailPageActivity.enterActivity(v.getContext(), url);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.login_time_out);
                }
            }
        });

        adapter = new PrivilegeAdapter();
        adapter.setSwitchListener(new PrivilegeAdapter.OnPrivilegeSwitchListener() {
            @Override
            public void onPrivilegeSwitch(PrivilegeInfo item) {
                // 正在切换中...
                if (switching) {
                    // A tap while a request is running is dropped, and the switch keeps its
                    // current state.
                    return;
                }

                // Flips first so the switch moves immediately; the new state then picks the
                // endpoint. For example, a closed item becomes open, goes to privilege-open.html,
                // and is flipped back by onError if that fails.
                item.switchStatus();
                adapter.notifyDataSetChanged();
                pendingKey = item.getKey();
                if (item.isOpen()) {
                    // 开启
                    openPrivilege(pendingKey);
                } else {
                    // 关闭
                    closePrivilege(pendingKey);
                }

                // The analytics event records the state after the flip, so "on" means the user
                // turned the privilege on.
                Map<String, String> params = new HashMap<>();
                params.put("type", item.getKey());
                params.put("state", item.isOpen() ? "on" : "off");
                AnalyticsUtil.trackEventWithParams("privilege_switch_click", params);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        // The tips view's retry action reloads the list.
        privilegeTipsView.setOnRefreshListener(new TipsView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Skips the request if initData has not yet created the provider.
        if (dataProvider != null) {
            dataProvider.request("privilege.html", 0);
        }
    }

    /**
     * 关闭特权
     *
     * @param key
     */
    private void closePrivilege(String key) {
        // Sends the key as a form parameter to the close endpoint. The shared apiRequest callback
        // handles the result, including the undo on failure.
        if (apiRequest != null) {
            RequestParams params = new RequestParams();
            params.put("key", key);
            apiRequest.request("privilege-close.html", 0, params);
        }
    }

    /**
     * 打开特权
     *
     * @param key
     */
    private void openPrivilege(String key) {
        // Same as closePrivilege but against the open endpoint, with the same shared callback.
        if (apiRequest != null) {
            RequestParams params = new RequestParams();
            params.put("key", key);
            apiRequest.request("privilege-open.html", 0, params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_privilege;
    }
}
