/*
 * Lists a guild's messages, including join applications that a manager can accept or reject. The
 * list provider fetches group-MsgList with the guild id from the intent, and each last-page result
 * replaces the adapter's contents. Both agree and refuse go through sendAuditRequest, which
 * records the row in pendingPosition and posts to the one shared audit provider. The audit success
 * callback updates that row and every still-pending application from the same user. A logout event
 * closes the activity.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.GuildMessageAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildApplyAuditProvider;
import com.m4399.renvania.dataprovider.guild.GuildMsgListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildMsgItem;
import com.m4399.renvania.entity.User;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GuildMessageListFragment extends BasePullToRefreshRecyclerTitleFragment implements GuildMessageAdapter.VerifyListener {

    /**
     * Sent as operate in the audit request.
     */
    public static final int OPERATE_ACCEPT = 1;  //同意
    public static final int OPERATE_REJECT = 2; //拒绝

    private String guildId;
    private GuildMsgListProvider provider;
    private GuildApplyAuditProvider auditProvider;
    /**
     * Set by sendAuditRequest and read when the audit reply arrives; only the position of the
     * latest request is kept.
     */
    private int pendingPosition;
    private GuildMessageAdapter guildMessageAdapter;

    /**
     * Tapping a message row does nothing; actions arrive only through the verify listener.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    protected void initData() {
        super.initData();


        // A single audit provider, reused for every agree or refuse request, with its callback
        // attached once here.
        auditProvider = new GuildApplyAuditProvider();
        auditProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String error, ResponseStatus status, JSONObject rawData) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // On code 100, the tapped item takes the status returned by the server.
                if (auditProvider.getCode() == 100) {
                    GuildMsgItem guildMsgItem = guildMessageAdapter.getItem(pendingPosition);
                    if (guildMsgItem != null) {
                        guildMsgItem.setStatus(auditProvider.getStatus());
                        guildMessageAdapter.notifyItemChanged(pendingPosition);

                        // 同一用户仍显示审核入口的申请一并更新状态
                        for (int i = 0; i < guildMessageAdapter.getDataSize(); i++) {
                            GuildMsgItem item = guildMessageAdapter.getItem(i);
                            if (item.getApplyUser().getId().equals(guildMsgItem.getApplyUser().getId())) {
                                if (item.showVerifyEntrance() ) {
                                    item.setStatus(auditProvider.getStatus());
                                    guildMessageAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), auditProvider.getMessage());
                }
                // The progress dialog is hidden only after the list update or the toast.
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        super.initIntentData(bundle, intent);
        guildId = intent.getStringExtra("guild_id");
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("group_id", guildId);
        provider.request("group-MsgList.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        if (provider == null) {
            provider = new GuildMsgListProvider();
        }
        return provider;
    }

    @Override
    protected void onLastPageReached() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Each last-page result replaces the whole list rather than appending to it.
        guildMessageAdapter.replaceAll(provider.getMsgList());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (guildMessageAdapter == null) {
            guildMessageAdapter = new GuildMessageAdapter(getActivity());
            guildMessageAdapter.setVerifyListener(this);
        }
        return guildMessageAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        if (event.getAction().equals("loginOut")) {
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (provider.getCode() != 100) {
            ToastUtil.showToast(getActivity(), provider.getMessage());
        }
    }

    @Override
    protected View getEmptyView() {
        // Shown when the list has no items.
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "暂无消息");
    }

    @Override
    public void onAgree(int position, User user) {
        sendAuditRequest(position, user, OPERATE_ACCEPT);
    }

    @Override
    public void onRefuse(int position, User user) {
        sendAuditRequest(position, user, OPERATE_REJECT);
    }

    private void sendAuditRequest(int position, User user, int operate) {
        // Stored before the request is sent, so the reply knows which row to update.
        pendingPosition = position;
        RequestParams params = new RequestParams();
        // uid is the applicant's id, and operate is OPERATE_ACCEPT or OPERATE_REJECT.
        params.put("uid", user.getId());
        params.put("operate", operate);
        params.put("group_id", guildId);
        auditProvider.request("group-ApplyAudit.html", 1, params);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Also issues the list request itself, just as loadData does.
        params.put("group_id", guildId);
        provider.request("group-MsgList.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected String getTitle() {
        return "消息";
    }
}
