/*
 * Shows the paged list of live-room managers and lets the user add a manager by nickname or remove
 * one by tapping a row. Three providers do the network work: managerProvider loads the list, first
 * through loadData and then page by page with a startKey; addProvider adds a manager;
 * cancelProvider removes one. Their callbacks share fragment state. firstLoad decides whether a
 * load shows the loading view and scrolls to the top. managerCount holds the server total and is
 * compared with getMaxCount to gate the add button. removeIndex carries the tapped row from the
 * confirm dialog to the removal callback. The callbacks touch views that are set up in initViews.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.ManagerAdapter;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.DataProvider;
import com.m4399.renvania.dataprovider.RequestResult;
import com.m4399.renvania.dataprovider.live.ManagerListProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.listener.OnItemClickListener;
import com.m4399.renvania.util.StatisticsUtil;
import com.m4399.renvania.view.LoadMoreRecyclerView;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.InputDialog;

import app.ui.click.SingleClickListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Rows in managerAdapter report taps back here through onItemClick.
 */
public class LiveManagerListFragment extends BaseDelayFragment implements OnItemClickListener {

    private LoadMoreRecyclerView loadMoreList;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private ManagerAdapter managerAdapter;

    private ImageView addButton;
    private TextView manageCountText;

    private ManagerListProvider managerProvider;
    private DataProvider addProvider;
    private DataProvider cancelProvider;

    private InputDialog addDialog;

    /**
     * Set from the server total on each successful list load and decremented by one on each local
     * removal. A successful add is not counted here, because it triggers a reload instead.
     */
    private int managerCount;
    /**
     * Holds the position of the row whose removal was confirmed last; the cancel success callback
     * removes the row at this index.
     */
    private int removeIndex;
    /**
     * True at start and after handleRefresh, and set to false only by a successful list load. A
     * failed load leaves it unchanged, so the next attempt again shows the loading view.
     */
    private boolean firstLoad = true;

    @Override
    public ViewGroup getContentContainer() {
        // Returns fl_content from this fragment's own layout, so the view must already be
        // inflated.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    protected void initData() {
        managerProvider = new ManagerListProvider();
        managerProvider.setCallback(new DataCallback() {
            @Override
            public void onFailure(Throwable throwable, String msg, RequestResult result, JSONObject jsonObject) {
                // A failure on the first load shows the network-anomaly view; a later failure,
                // such as during load-more, only ends the footer and the loading state.
                if (firstLoad) {
                    showNetworkAnomaly();
                } else {
                    firstLoad = false;
                }
                hideLoading();
                loadMoreList.setLoadMoreComplete(null);
                onPageHidden();
            }

            @Override
            public void onBefore() {
                if (firstLoad) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // The adapter gets the provider's whole user list on every success, and the list
                // jumps back to the top only on the first load.
                if (managerProvider.isSuccess()) {
                    managerAdapter.setData(managerProvider.getUsers());
                    loadMoreList.getAdapter().notifyDataSetChanged();
                    if (firstLoad) {
                        loadMoreList.scrollToPosition(0);
                    }
                    // The total comes from the server rather than from the loaded list, so the
                    // count text can be higher than the number of rows on screen.
                    managerCount = managerProvider.getTotalCount();
                    updateManagerCount();
                }
                // The empty view shows when the request did not succeed or no managers came back.
                boolean hasUsers = managerProvider.isSuccess() && managerProvider.getUsers().size() > 0;
                emptyView.setVisibility(hasUsers ? View.GONE : View.VISIBLE);
                dataView.setVisibility(hasUsers ? View.VISIBLE : View.GONE);
                // hasMore tells the list whether to keep offering load-more after this page.
                loadMoreList.setLoadMoreComplete(managerProvider.hasMore());
                firstLoad = false;
                hideLoading();
                onPageHidden();
            }
        });

        addProvider = new DataProvider(ApiType.Dynamic);
        addProvider.setCallback(new DataCallback() {
            @Override
            public void onFailure(Throwable throwable, String msg, RequestResult result, JSONObject jsonObject) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success. Any other code shows the server's message, and
                // the add dialog is not dismissed.
                if (addProvider.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "房管添加成功");
                    // The getView check skips dismissing once this fragment's view is gone.
                    if (addDialog != null && getView() != null) {
                        addDialog.dismiss();
                    }
                    // The list reloads from the first page instead of inserting a row, so the new
                    // manager and total come from the server. firstLoad is already false by now,
                    // so this reload shows no loading view and does not scroll.
                    loadData();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), addProvider.getMessage());
                }
                hideProgressDialog();
            }
        });

        cancelProvider = new DataProvider(ApiType.Dynamic);
        cancelProvider.setCallback(new DataCallback() {
            @Override
            public void onFailure(Throwable throwable, String msg, RequestResult result, JSONObject jsonObject) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                if (cancelProvider.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "房管权限已解除");
                    // The row and count are updated locally without a refetch. For example, with 3
                    // managers and removeIndex 1, managerCount drops to 2 and the former row 2
                    // moves up to position 1.
                    managerCount--;
                    managerAdapter.removeItem(removeIndex);
                    loadMoreList.getAdapter().notifyItemRemoved(removeIndex);
                    // Every remaining row is rebound, since each row after removeIndex has moved
                    // up by one position.
                    loadMoreList.getAdapter().notifyItemRangeChanged(0, managerAdapter.getItemCount());
                    loadMoreList.setLoadMoreComplete(null);

                    // The last loaded entry was removed but the server has more: reload the list
                    if (managerAdapter.getItemCount() == 0 && managerProvider.hasMore()) {
                        // handleRefresh resets firstLoad, so this reload shows the loading view
                        // and scrolls back to the top.
                        handleRefresh();
                    } else {
                        // Visibility and the count text are updated here only when no refresh was
                        // started; otherwise the list load's onSuccess sets them.
                        emptyView.setVisibility(managerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        dataView.setVisibility(managerAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                        updateManagerCount();
                    }


                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), cancelProvider.getMessage());
                }
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initViews() {
        setTitle("房管列表");

        emptyView = (LinearLayout) getView().findViewById(R.id.ll_empty);
        dataView = (LinearLayout) getView().findViewById(R.id.ll_data);

        managerAdapter = new ManagerAdapter(getActivity(), 0);
        managerAdapter.setOnItemClickListener(this);

        loadMoreList = (LoadMoreRecyclerView) getView().findViewById(R.id.user_list);
        loadMoreList.setHasFixedSize(true);
        loadMoreList.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadMoreList.setAdapter(managerAdapter);
        // Only the first page comes from loadData; each later page is requested here with the
        // provider's next key.
        loadMoreList.setOnLoadMoreListener(new LoadMoreRecyclerView.OnRecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (managerProvider.hasMore()) {
                    RequestParams params = new RequestParams();
                    // startKey comes from the provider's previous response; loadData sends no
                    // startKey, which requests the first page.
                    params.put("startKey", managerProvider.getNextKey());
                    params.put("ver", "now");
                    params.put("type", "manager");
                    managerProvider.request("tvManager-list.html", 0, params);
                } else {
                    // With no more pages, no request is sent.
                    onPageHidden();
                }
            }
        });

        manageCountText = (TextView) getView().findViewById(R.id.tv_manageCount);
        addButton = (ImageView) getView().findViewById(R.id.iv_manageAdd);
        addButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("类型", "房管");
                StatisticsUtil.onEvent("livemanage_button_add_click", parms);
                // The remaining quota is the maximum minus the current count, floored at 0. For
                // example, a max of 5 with 3 managers gives 2. The dialog still opens when the
                // quota is 0.
                int addCount = managerProvider.getMaxCount() - managerCount;
                if (addCount > 0) {
                    showAddDialog(addCount);
                } else {
                    showAddDialog(0);
                }
            }
        });
    }

    private void updateManagerCount() {
        manageCountText.setText("已添加房管" + managerCount + "人");
        // The add button is enabled only while the count is below the server maximum. For example,
        // with a max of 5 and 5 managers, the button is disabled.
        addButton.setEnabled(managerCount < managerProvider.getMaxCount());
    }

    @Override
    protected void handleRefresh() {
        // Resetting firstLoad makes the next load show the loading view and scroll to the top,
        // just like the first one.
        firstLoad = true;
        loadData();
    }

    @Override
    protected void loadData() {
        // Before initData creates the provider, this does nothing.
        if (managerProvider != null) {
            RequestParams params = new RequestParams();
            params.put("ver", "now");
            params.put("type", "manager");
            managerProvider.request("tvManager-list.html", 0, params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_live_manager_list, container, false);
    }

    @Override
    public void onItemClick(View v, final int position) {
        // A position past the end of the provider's user list returns without opening a dialog.
        if (position >= managerProvider.getUsers().size()) {
            return;
        }

        // The user is captured when the row is tapped, so the confirm acts on this user even if
        // the list changes while the dialog is open.
        final User user = managerProvider.getUsers().get(position);

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("类型", "房管");
        StatisticsUtil.onEvent("livemanage_button_cancel_click", parms);

        String message = "解除 " + user.getUserNick() + " 的直播间房管";
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "解除房管", message);
        confirmDialog.setHighlightText(R.color.m4399youpai_primary_color, user.getUserNick());
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // removeIndex is set only on confirm, right before the request, so a cancelled
                // dialog leaves it unchanged.
                removeIndex = position;
                cancelManager(user.getId());
            }
        });
        confirmDialog.show();
    }

    private void addManager(String userNick) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("nick", userNick);
        requestParams.put("ver", "now");
        addProvider.request("tvManager-add.html", 0, requestParams);
    }

    private void cancelManager(String userID) {
        RequestParams requestParams = new RequestParams();
        // Removal identifies the manager by user id, while addManager sends a nickname.
        requestParams.put("manager_uid", userID);
        cancelProvider.request("tvManager-cancel.html", 0, requestParams);
    }

    private void showAddDialog(int addCount) {
        // A new dialog is built on each tap. The field keeps the latest one so that the add
        // success callback can dismiss it.
        addDialog = new InputDialog(getActivity(), "添加房管", "输入昵称(个人主页长按昵称可复制)", "取消", "添加");
        addDialog.setTip("当前可添加房管 " + addCount + " 人");
        addDialog.setListener(new InputDialog.InputCallback() {
            @Override
            public void onConfirm(String text) {
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("类型", "房管");
                StatisticsUtil.onEvent("livemanage_dialog_button_add_click", parms);
                // An empty entry shows a toast and sends no request.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入用户昵称");
                } else {
                    addManager(text);
                }
            }
        });
        addDialog.show();
    }
}
