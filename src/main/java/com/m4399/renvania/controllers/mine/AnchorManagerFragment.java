/*
 * Shows the anchor's list of room managers and lets the anchor add and remove them through a
 * title-bar button and per-row remove actions. The base pull-to-refresh fragment loads pages
 * through ManagerListProvider, and onLastPageReached copies the provider's total into
 * managerCount, refreshes the tip and add button, and replaces all adapter rows. Adding goes from
 * an input dialog to addRequest, which reloads the list on code 100. Removing goes from a confirm
 * dialog to removeRequest, which on code 100 edits the list and count locally. managerCount is
 * compared with getManagerNum() both to enable the add button and to show remaining slots.
 */
package com.m4399.renvania.controllers.mine;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.AnchorManageAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.ManagerListProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.InputDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class AnchorManagerFragment extends BasePullToRefreshRecyclerTitleFragment {

    /**
     * Built in createDataProvider; supplies the rows, the current total and the allowed maximum
     * (getManagerNum).
     */
    private ManagerListProvider managerDataProvider;
    /**
     * Both request providers are created and given callbacks in initData.
     */
    private GenericDataProvider removeRequest;
    private GenericDataProvider addRequest;
    private TextView tipView;
    //当前主播设置的管理人数
    private int managerCount;

    /**
     * Kept as a field because the dialog does not close on confirm; the addRequest success
     * callback dismisses it.
     */
    private InputDialog inputDialog;
    /**
     * Assigned in getAdapter and read by the request callbacks and onItemClick.
     */
    private AnchorManageAdapter managerAdapter;

    /**
     * The result arrives in the addRequest callback set up in initData.
     */
    private void addManager(String nick) {
        RequestParams params = new RequestParams();
        params.put("nick", nick);
        params.put("ver", "now");
        addRequest.request("tvManager-add.html", 0, params);
    }

    /**
     * Takes the manager's user id; the result arrives in the removeRequest callback.
     */
    private void cancelManager(String manageUid) {
        RequestParams params = new RequestParams();
        params.put("manager_uid", manageUid);
        removeRequest.request("tvManager-cancel.html", 0, params);
    }

    private void showAddManagerDialog() {
        // Remaining slots, clamped at zero: a maximum of 5 with 3 managers gives 2, while 7
        // managers against a maximum of 5 gives 0, not -2.
        int count = Math.max(managerDataProvider.getManagerNum() - managerCount, 0);
        inputDialog = new InputDialog(getActivity(), "添加房管", "输入昵称(个人主页长按昵称可复制)", "取消", "添加");
        inputDialog.setTip("当前可添加房管 " + count + " 人");
        // Keeping the dialog open lets the user fix an empty or rejected nickname without
        // retyping.
        inputDialog.setDismissOnConfirm(false);
        inputDialog.setListener(new InputDialog.InputCallback() {
            @Override
            public void onConfirm(String nick) {
                // 添加统计
                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "房管");
                AnalyticsUtil.trackEventWithParams("livemanage_dialog_button_add_click", map);
                // The analytics event above is sent before this check, so empty submissions are
                // counted too.
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),
                            "请输入用户昵称");
                } else {
                    addManager(nick);
                }
            }
        });
        inputDialog.show();
    }

    /**
     * The add button is enabled only while the count is below the maximum: 3 of 5 enables it, 5 of
     * 5 disables it.
     */
    private void updateManagerCount() {
        tipView.setText(getString(R.string.anchor_manager_tip,
                managerCount));
        setAddButtonState(managerCount < managerDataProvider.getManagerNum());
    }

    /**
     * 设置添加按钮状态
     *
     * @param isEnable 是否可以添加
     */
    private void setAddButtonState(boolean isEnable) {
        titleBar.setCustomTextColor(getResources().
                getColor(isEnable ? R.color.m4399youpai_primary_color
                        : R.color.m4399youpai_text_disabled_color));
        titleBar.setCustomTextViewEnable(isEnable);
    }

    @Override
    protected void initData() {
        super.initData();
        addRequest = new GenericDataProvider(ApiType.Dynamic);
        addRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String strMsg, ResponseStatus responseStatus, JSONObject rawData) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // Only a live activity with code 100 closes the dialog and reloads; the toast and
                // hiding the progress run for any server answer, so rejection messages are shown
                // as well.
                if (!ActivityUtil.isActivityDestroyed(getActivity()) && addRequest.getCode() == 100) {
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                    int total = managerAdapter.getDataSize();
                    // An empty adapter goes through handleRefresh, which clears the provider's
                    // stored managers first; otherwise loadData is called without clearing them.
                    if (total == 0) {
                        handleRefresh();
                    } else {
                        loadData();
                    }
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(), addRequest.getMessage());
                hideProgressDialog();
            }
        });
        removeRequest = new GenericDataProvider(ApiType.Dynamic);
        removeRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String strMsg, ResponseStatus responseStatus, JSONObject rawData) {
                // Errors only hide the progress dialog; no message is shown.
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // Unlike the add callback, this returns before the toast and before hiding the
                // progress dialog.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (removeRequest.getCode() == 100) {
                    // The list is updated locally instead of reloaded; managerCount is set again
                    // from the server total in onLastPageReached.
                    managerCount--;
                    managerAdapter.removeSelectedUser();
                    updateManagerCount();
                    // If the last visible row was removed but the provider has more pages, a
                    // refresh fetches them; otherwise hideEmpty is called.
                    if (managerAdapter.getItemCount() == 0) {
                        if (managerDataProvider.hasMore()) {
                            handleRefresh();
                        } else {
                            hideEmpty();
                        }
                    }
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(), removeRequest.getMessage());
                hideProgressDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_anchor_manager;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("房管设置");
        // updateManagerCount writes to this view, so it must be found before the list's last page
        // arrives.
        tipView = (TextView) getView().findViewById(R.id.tv_manage_count);
        // The title bar's custom text acts as the add button; its enabled state is set by
        // setAddButtonState.
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 添加统计
                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "房管");
                AnalyticsUtil.trackEventWithParams("livemanage_button_add_click", map);
                showAddManagerDialog();
            }
        });
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Sends the same list request as loadData, directly from here.
        params.put("ver", "now");
        params.put("type", "manager");
        managerDataProvider.request("tvManager-list.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Kept with its concrete type so the fragment can call getManagers, getTotalCount and
        // clearManagers.
        managerDataProvider = new ManagerListProvider();
        return managerDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Resyncs the count from the server total, replacing any local decrements made after
        // removals.
        managerCount = managerDataProvider.getTotalCount();
        updateManagerCount();
        // Replaces every row with all managers the provider holds, rather than appending the new
        // page.
        managerAdapter.replaceAll(managerDataProvider.getManagers());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        managerAdapter = new AnchorManageAdapter();
        // Removal is confirmed through a dialog before any request is sent.
        managerAdapter.setRemoveListener(new AnchorManageAdapter.OnRemoveListener() {
            @Override
            public void onRemove(User manager) {
                String message = "是否解除 " +
                        manager.getUserNick() + " 的直播间房管";
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), message,
                        "取消", "解除");
                // Colours the nickname within the message.
                dialog.setHighlightText(R.color.m4399youpai_primary_color, manager.getUserNick());
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        cancelManager(manager.getId());
                    }
                });
                dialog.show();
            }
        });
        return managerAdapter;
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("ver", "now");
        params.put("type", "manager");
        managerDataProvider.request("tvManager-list.html", 0, params);
    }

    @Override
    protected void handleRefresh() {
        // Clearing first makes the refresh rebuild the list from an empty provider.
        managerDataProvider.clearManagers();
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty,
                "添加房管，管理你的直播间");
    }

    @Override
    public void onItemClick(View view, int position) {
        // 添加统计
        HashMap<String, String> map = new HashMap<>();
        map.put("类型", "房管");
        AnalyticsUtil.trackEventWithParams("livemanage_list_item_click", map);
        User user = managerAdapter.getItem(position);
        // When the adapter returns no user for the position, nothing opens.
        if (user != null) {
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

}
