/*
 * Lists the users muted in the anchor's live room and lets the anchor add or lift mutes. The
 * pull-to-refresh base fragment drives list loading through listProvider, which createDataProvider
 * creates, and onLastPageReached copies the provider's managers into ForbidListAdapter. Adding
 * runs through the input dialog, then checkUserNick, then nickCheckProvider; a success with code
 * 100 opens LiveForbidDialog for the found user. Confirming that dialog, or confirming a lift in
 * ConfirmDialog, calls ForbidManager. The list reacts to ForbidEvent messages from the EventBus: a
 * mute reloads it, and a lifted mute removes the row locally.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.ForbidListAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.AnchorUserProvider;
import com.m4399.renvania.dataprovider.account.ManagerListProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.InputDialog;
import com.renvania.media.im.event.ForbidEvent;
import com.renvania.media.im.manager.ForbidManager;
import com.renvania.media.im.widget.LiveForbidDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AnchorForbidFragment extends BasePullToRefreshRecyclerTitleFragment {

    /**
     * Created in getAdapter. It is used by the event handler, the row clicks and
     * onLastPageReached.
     */
    private ForbidListAdapter adapter;
    /**
     * Assigned in createDataProvider. loadData, addRequestParams and handleRefresh all rely on
     * that having run first.
     */
    private ManagerListProvider listProvider;

    /**
     * Kept so the nickname-check success can dismiss the input dialog.
     */
    private InputDialog addUserDialog;
    /**
     * Created once in initViews and reused; each successful check sets the user on it before
     * showing it.
     */
    private LiveForbidDialog forbidDialog;
    private AnchorUserProvider nickCheckProvider;

    /**
     * Builds a new input dialog on each tap. Because confirm does not dismiss it, the dialog stays
     * open after empty input or a failed check so the nickname can be corrected. Only a successful
     * check closes it.
     */
    private void showAddUserDialog() {
        addUserDialog = new InputDialog(getActivity(), "添加禁言用户", "输入昵称(个人主页长按昵称可复制)", "取消", "添加");
        addUserDialog.resetConfirmTextColor();
        addUserDialog.setDismissOnConfirm(false);
        addUserDialog.setListener(new InputDialog.InputCallback() {
            @Override
            public void onConfirm(String content) {
                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "禁言");
                AnalyticsUtil.trackEventWithParams("livemanage_dialog_button_add_click", map);
                // Empty input only shows a toast and sends no request.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入用户昵称");
                } else {
                    checkUserNick(content);
                }
            }
        });
        addUserDialog.show();

    }

    @Override
    protected void initData() {
        super.initData();
        nickCheckProvider = new AnchorUserProvider();
        nickCheckProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String content, ResponseStatus status, JSONObject response) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // If the activity is gone, nothing is touched, including the progress dialog.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Code 100 dismisses the input dialog and opens the mute dialog with the found
                // user's id and nickname. Any other code shows the server message and leaves the
                // input dialog open.
                if (nickCheckProvider.getCode() == 100) {
                    if (addUserDialog != null) {
                        addUserDialog.dismiss();
                    }
                    forbidDialog.setUserInfo(nickCheckProvider.getAnchorUser().getId(), nickCheckProvider.getAnchorUser().getUserNick());
                    forbidDialog.show();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), nickCheckProvider.getMessage());
                }

                // The progress dialog is hidden in both branches.
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("直播禁言列表");
        // The title bar's custom text acts as the add button.
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "禁言");
                AnalyticsUtil.trackEventWithParams("livemanage_button_add_click", map);
                showAddUserDialog();
            }
        });
        // Created with empty values; the real user is set before each show.
        forbidDialog = new LiveForbidDialog(getActivity(), "", 2, "");
        forbidDialog.setDialogCallback(new LiveForbidDialog.DialogCallback() {
            @Override
            public void onConfirm(String userId, int second) {
                // The user id and the duration in seconds chosen in the dialog are passed straight
                // to ForbidManager. The list changes only when the resulting event arrives.
                ForbidManager.getInstance().forbidUser(getActivity(), userId, second);
            }
        });
    }

    @Override
    protected void loadData() {
        // Fetches the mute settings from ForbidManager on every load, alongside the list request.
        ForbidManager.getInstance().getForbidSetting();
        RequestParams params = new RequestParams();
        params.put("ver", "now");
        params.put("type", "ban");
        // Requests page 0 of the mute list with ver=now and type=ban.
        listProvider.request("tvManager-list.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        listProvider = new ManagerListProvider();
        return listProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Replaces the rows with all managers the provider holds. handleRefresh clears them first,
        // so a refresh does not keep old rows.
        adapter.replaceAll(listProvider.getManagers());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new ForbidListAdapter();
        // The row action lifts a mute, after a confirm dialog that highlights the user's nickname.
        adapter.setOnForbidClickListener(new ForbidListAdapter.OnForbidClickListener() {
            @Override
            public void onForbid(final User user) {
                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "禁言");
                AnalyticsUtil.trackEventWithParams("livemanage_button_cancel_click", map);
                String title = "是否解除 " + user.getUserNick() + " 的禁言";
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), title, "取消", "解除");
                dialog.setHighlightText(R.color.m4399youpai_primary_color, user.getUserNick());
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The row is not removed here; removal waits for the TYPE_FREEDOM event.
                        ForbidManager.getInstance().cancelForbidUser(getActivity(), user.getId());
                    }
                });
                dialog.show();
            }
        });
        return adapter;
    }

    @Override
    protected void handleRefresh() {
        // Empties the provider's manager list before reloading page 0. A plain loadData does not
        // do this.
        listProvider.clearManagers();
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so EventBus is never asked to drop a subscriber it
        // does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForbidEvent event) {
        // A new mute triggers a full refresh when the list is empty. Otherwise it calls loadData,
        // which re-requests page 0 without clearing the provider.
        if (event.getType() == ForbidEvent.TYPE_FORBID) {
            if (adapter.getDataSize() == 0) {//禁言列表为空，则完整刷新
                handleRefresh();
            } else {
                loadData();
            }
        } else if (event.getType() == ForbidEvent.TYPE_FREEDOM) {
            // A lifted mute is removed from the adapter by uid. If that empties the list, a
            // refresh runs when the provider reports more data, and hideEmpty runs otherwise.
            adapter.removeUserById(event.getUid());
            if (adapter.getItemCount() == 0) {
                if (listProvider.hasMore()) {//还有更多数据，则刷新
                    handleRefresh();
                } else {
                    hideEmpty();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("类型", "禁言");
        AnalyticsUtil.trackEventWithParams("livemanage_list_item_click", map);
        // The item at the position may be null, and in that case the click opens nothing.
        final User user = adapter.getItem(position);
        if (user != null) {
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "暂无禁言用户");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_anchor_forbid;
    }

    /**
     * 检查用户昵称是否有效
     */
    private void checkUserNick(String inputText) {
        // Sends the typed nickname as "nick". The result arrives in the callback set up in
        // initData.
        RequestParams params = new RequestParams();
        params.put("nick", inputText);
        nickCheckProvider.request("tvManager-checkUserNick.html", 0, params);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Uses the same ver and type values as loadData and sends the list request with the given
        // params at page 0.
        params.put("ver", "now");
        params.put("type", "ban");
        listProvider.request("tvManager-list.html", 0, params);
    }


}
