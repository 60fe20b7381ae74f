/*
 * Shows a pull-to-refresh list for managing stealth ranks and lets the user toggle or add entries.
 * stealthRankProvider, created in createDataProvider, fetches privilege-stealthRankList.html, and
 * onLastPageReached copies its results into stealthRankAdapter. Tapping a row's stealth control
 * sends privilege-setStealthRank.html with the opposite status through setStealthProvider. On code
 * 100, that callback flips the status of the row recorded in clickedPosition locally instead of
 * reloading. The title bar's custom text opens a nickname dialog, and confirming sends
 * privilege-addStealthRank.html through addStealthProvider. A successful add refreshes the list
 * and closes the dialog.
 */
package com.m4399.renvania.controllers.privilege;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.StealthRankAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.privilege.StealthRankProvider;
import com.m4399.renvania.entity.StealthRankInfo;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.InputDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 隐身榜管理
 *
 */

public class StealthRankSettingFragment extends BasePullToRefreshRecyclerFragment {


    /**
     * Created in getAdapter; used by both provider callbacks, the toggle listener and onItemClick.
     */
    private StealthRankAdapter stealthRankAdapter;

    /**
     * Assigned in createDataProvider; handleRefresh and addRequestParams send the list request
     * through it.
     */
    private StealthRankProvider stealthRankProvider;
    //隐身操作
    private GenericDataProvider setStealthProvider;
    //添加隐身
    private GenericDataProvider addStealthProvider;
    /**
     * The most recent add dialog; the title-bar click checks it to avoid opening a second one, and
     * the add callback dismisses it.
     */
    private InputDialog addDialog;
    //标记点击的item
    private int clickedPosition = -1;
    /**
     * True from the toggle request's onBefore until its success or error callback; while true,
     * onStealthClick drops further taps, so only one toggle is in flight at a time.
     */
    private boolean stealthRequestRunning = false;

    /**
     * 添加隐身操作需要主播昵称
     */
    private void showAddDialog() {
        // Each call builds a new dialog and addDialog points at the latest one, which the add callback
        // dismisses on success.
        addDialog = new InputDialog(getActivity(), "输入主播昵称", "可在主播个人主页，长按复制昵称");
        // The dialog stays open after confirm, so an empty nickname or a failed add leaves it up
        // for another try; only a successful add closes it.
        addDialog.setDismissOnConfirm(false);
        addDialog.setListener(new InputDialog.InputCallback() {
            @Override
            public void onConfirm(String text) {
                // An empty nickname only shows a toast; no request is sent.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入用户昵称");
                } else {
                    addStealthRank(text);
                }
            }
        });
        addDialog.show();
    }

    @Override
    protected void initData() {
        super.initData();

        setStealthProvider = new GenericDataProvider(ApiType.Dynamic);
        setStealthProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                stealthRequestRunning = true;
            }

            @Override
            public void onSuccess() {
                stealthRequestRunning = false;
                // Stop if the activity is gone, since every later step needs getActivity for
                // toasts.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Any code other than 100 is a failure: the server message is shown, or the
                // network error string when the message is empty, and the row is left unchanged.
                if (setStealthProvider.getCode() != 100) {
                    ToastUtil.showToast(getActivity(), !TextUtils.isEmpty(setStealthProvider.getMessage()) ? setStealthProvider.getMessage() : getString(R.string.network_error));
                    return;
                }
                // The row's status is flipped locally to match the value sent in onStealthClick: a
                // stealthed row was sent status 0 and is set to 0 here, and any other row was sent
                // 1 and is set to 1.
                if (clickedPosition != -1) {
                    // The position is rechecked because a refresh may have shortened the list
                    // since the tap.
                    if (clickedPosition < stealthRankAdapter.getDataSize()) {
                        StealthRankInfo info = stealthRankAdapter.getItem(clickedPosition);
                        if (info.isStealth()) {
                            info.setStatus(0);
                            ToastUtil.showToast(getActivity(), "已解除隐身");
                        } else {
                            info.setStatus(1);
                            ToastUtil.showToast(getActivity(), "隐身成功");
                        }
                        stealthRankAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject responseJson) {
                // No toast on failure; the tap lock is released so the user can try again.
                stealthRequestRunning = false;
                // Clearing clickedPosition on failure means no row is marked as the target of a pending toggle.
                clickedPosition=-1;
            }
        });

        addStealthProvider = new GenericDataProvider(ApiType.Dynamic);
        addStealthProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Only code 100 counts as success; otherwise the server message is shown, falling
                // back to the network error string.
                if (addStealthProvider.getCode() == 100) {
                    ToastUtil.showToast(getActivity(), "添加成功");
                    //如果添加成功，刷新列表
                    onRefresh();
                    // The dialog is closed only after a successful add.
                    if (addDialog != null && addDialog.isShowing()) {
                        addDialog.dismiss();
                    }
                } else if (!TextUtils.isEmpty(addStealthProvider.getMessage())) {
                    ToastUtil.showToast(getActivity(), addStealthProvider.getMessage());
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.network_error));
                }
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject responseJson) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), getString(R.string.network_error));
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_stealth_rank_setting;
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_privilege_empty_icon, "暂无数据");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title bar's custom text acts as the add button; the analytics event is sent on every
        // click, even when the dialog is already open.
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                Map<String, String> params = new HashMap<>();
                params.put("type", "add");
                AnalyticsUtil.trackEventWithParams("privilege_rank_operate_click", params);

                // A dialog that is still showing is reused rather than stacked.
                if (addDialog != null && addDialog.isShowing()) {
                    return;
                }
                showAddDialog();
            }
        });
    }

    @Override
    protected int getHeaderLayoutId() {
        //头部容器
        return R.layout.m4399_layout_stealth_rank_setting_header;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load and pull-to-refresh take the same path, both requesting the list from the
        // start.
        handleRefresh();
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        //请求网络
        stealthRankProvider.request("privilege-stealthRankList.html", 0);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        super.addRequestParams(params);
        // On load-more, the superclass first adds its own entries to params, and the list request
        // is then sent with them; handleRefresh sends the same request without params.
        stealthRankProvider.request("privilege-stealthRankList.html", 0, params);
    }


    /**
     * 关联Provider
     *
     * @return 隐身榜
     */
    @Override
    protected NetworkDataProvider createDataProvider() {
        stealthRankProvider = new StealthRankProvider();
        return stealthRankProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Loading more appends the new page; any other load replaces the whole list.
        if (isLoadingMore()) {
            stealthRankAdapter.addAll(stealthRankProvider.getStealthRanks());
        } else {
            stealthRankAdapter.replaceAll(stealthRankProvider.getStealthRanks());
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        stealthRankAdapter = new StealthRankAdapter();
        //隐身操作
        stealthRankAdapter.setOnStealthClickListener(new StealthRankAdapter.OnStealthClickListener() {
            @Override
            public void onStealthClick(int position, StealthRankInfo stealthRankInfo) {
                if (stealthRequestRunning) {
                    return;
                }
                // Remembers the tapped row for the success callback, which flips that row.
                clickedPosition = position;
                RequestParams params = new RequestParams();
                params.put("anchor_uid", stealthRankInfo.getUid());
                //1 隐身 0 取消隐身
                params.put("status", stealthRankInfo.isStealth() ? 0 : 1);
                // The status is chosen from the row's current state: 0 clears stealth, 1 sets it.
                setStealthProvider.request("privilege-setStealthRank.html", 0, params);

                Map<String, String> params1 = new HashMap<>();
                // Analytics reports "unchecked" when clearing stealth and "choose" when setting
                // it.
                params1.put("type", stealthRankInfo.isStealth() ? "unchecked" : "choose");
                AnalyticsUtil.trackEventWithParams("privilege_rank_operate_click", params1);
            }
        });
        return stealthRankAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the personal page of the tapped row's uid.
        PersonalActivity.enterActivity(activity, stealthRankAdapter.getItem(position).getUid());
    }

    /**
     * 添加隐身
     *
     * @param nickName 主播昵称
     */
    private void addStealthRank(String nickName) {
        RequestParams params = new RequestParams();
        // The nickname typed in the dialog goes to the server as "nick".
        params.put("nick", nickName);
        addStealthProvider.request("privilege-addStealthRank.html", 0, params);
    }

}
