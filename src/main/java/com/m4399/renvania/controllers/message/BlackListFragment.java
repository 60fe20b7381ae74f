/*
 * Lists the users on the blacklist in a pull-to-refresh list and lets the user remove one after
 * confirming. One provider loads the list: a refresh asks with the refresh flag on, while later
 * pages ask with it off, and the last page replaces the adapter's rows with the provider's users.
 * A second provider sends the delete request. Its callback reads curPosition, which was set when
 * the dialog opened, to drop that row locally and shows the empty view once no rows are left.
 * Tapping a user opens their personal page.
 */
package com.m4399.renvania.controllers.message;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.BlackListAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.message.BlacklistProvider;
import com.m4399.renvania.dataprovider.message.BlacklistListProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 黑名单
 */
public class BlackListFragment extends BasePullToRefreshRecyclerTitleFragment implements BlackListAdapter.OnBlackListListener {

    private BlackListAdapter blackListAdapter;
    /**
     * Sends the remove-from-blacklist request. Its callback is set once in initData, so the delete
     * is only safe to request after initData has run.
     */
    private BlacklistProvider blackListProvider;
    //记录当前下标
    private int curPosition;
    /**
     * Loads the blacklist itself. It is null until createDataProvider assigns it, so loadData and
     * addRequestParams depend on that call coming first.
     */
    private BlacklistListProvider blackListDataProvider;

    @Override
    protected void initData() {
        super.initData();

        blackListProvider = new BlacklistProvider();
        blackListProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // Only a code of 100 counts as a removed entry. Any other code leaves the list as
                // it is and shows the server's message instead.
                if (blackListProvider.getCode() == 100) {
                    //删除本地
                    adapter.remove(curPosition);
                    //提示
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已移出黑名单");

                    // When the removed row was the last one, the empty view replaces the now-blank
                    // list.
                    if (adapter.getDataSize() == 0) {
                        showEmpty();
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), blackListProvider.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, String statusMessage, ResponseStatus status, JSONObject content) {
                hideProgressDialog();
                // A failed request changes nothing locally, so the row stays in the list.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The flag is true here so the provider treats the request as a fresh load from the start.
        // addRequestParams sets it to false for paging.
        blackListDataProvider.setRefresh(true);
        blackListDataProvider.request("msg-blacklist.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        blackListDataProvider = new BlacklistListProvider();
        return blackListDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The rows are replaced with every user the provider holds, not appended, so the
        // provider's list is what the user sees.
        blackListAdapter.replaceAll(blackListDataProvider.getUsers());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The fragment passes itself as the listener, so row taps come back to onUserClick and
        // onRemoveFromBlackList.
        blackListAdapter = new BlackListAdapter(getActivity(), this);
        return blackListAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "暂无黑名单");
    }


    @Override
    protected void addRequestParams(RequestParams params) {
        // Paging requests keep the flag off, so the provider does not treat them as a fresh load.
        blackListDataProvider.setRefresh(false);
        blackListDataProvider.request("msg-blacklist.html", 0, params);
    }

    @Override
    public void onUserClick(String uid) {
        PersonalActivity.enterActivity(getActivity(), uid);
    }

    @Override
    public void onRemoveFromBlackList(final String uid, int position) {
        // The button tap is counted before the dialog opens, so it is counted even if the user
        // then cancels.
        AnalyticsUtil.trackEvent("chat_blacklist_button_delete_click");
        //移除黑名单dialog
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, "提示", "确定移出黑名单，将可以收到该用户发送的消息");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The delete only goes out after confirming. The uid is captured by the inner
                // class, which is why it is final.
                RequestParams params = blackListProvider.buildDeleteParams(uid);
                blackListProvider.request("msg-user.html", 1, params);

                HashMap<String, String> map = new HashMap<>();
                map.put("二次确认类型", "确定");
                AnalyticsUtil.trackEventWithParams("chat_blacklist_dialog_delete_click", map);
            }

            @Override
            public void onCancel() {
                HashMap<String, String> map = new HashMap<>();
                map.put("二次确认类型", "取消");
                AnalyticsUtil.trackEventWithParams("chat_blacklist_dialog_delete_click", map);
            }
        });
        // Stored before show so the success callback removes this row. A second remove tap before
        // the response arrives would overwrite it.
        curPosition = position;
        confirmDialog.show();
    }

    @Override
    public String getTitle() {
        return "黑名单";
    }
}
