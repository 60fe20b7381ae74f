/*
 * Lists guild members who can take over the guild and returns the chosen one to the calling
 * screen. It gets the guild id from the launching intent, and both loadData and addRequestParams
 * send "group-transferMember.html" with that id through a TransferMemberProvider. When the base
 * class reports the last page, the adapter is refilled with the provider's full member list. A tap
 * on a member whose level is below the provider's required level only shows a toast; any other
 * member is sent back as "uid" and "nick" with RESULT_OK and the activity finishes. A "loginOut"
 * event on the EventBus also finishes the activity.
 */
package com.m4399.renvania.controllers.guild;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.GuildMemberChooseAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.guild.TransferMemberProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildMember;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：公会成员选择页面
 */
public class GuildPresidentChooseFragment extends BasePullToRefreshRecyclerTitleFragment {

    private String guildId;
    private TransferMemberProvider memberProvider;
    private GuildMemberChooseAdapter memberAdapter;

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        // May be null when the activity was started without the extra; the value is then sent as
        // group_id unchanged.
        guildId = intent.getStringExtra(GuildPresidentChooseActivity.EXTRA_GUILD_ID);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Created once and reused, so loadData, addRequestParams and the level check all read the
        // same provider.
        if (memberProvider == null) {
            memberProvider = new TransferMemberProvider();
        }
        return memberProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The response can arrive after the activity is gone; the adapter is then left alone.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // replaceAll swaps the whole list for the provider's members instead of appending a page.
        memberAdapter.replaceAll(memberProvider.getMemberList());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Created lazily once so that getAdapter and onLastPageReached share the same adapter.
        if (memberAdapter == null) {
            memberAdapter = new GuildMemberChooseAdapter();
        }
        return memberAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Pull-to-refresh simply repeats the full member request.
        loadData();
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected String getTitle() {
        return "选择会长";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the loginOut handler stays active while the
        // fragment exists.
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
        //登录失效，关闭当前界面
        if (event.getAction().equals("loginOut")) {
            // Finishing is skipped when the activity is already destroyed.
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The member list is always requested for the guild id that came from the intent.
        params.put("group_id", guildId);
        memberProvider.request("group-transferMember.html", 0, params);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Positions with no item, such as the empty view, are ignored.
        if(adapter.getItem(position) != null){
            GuildMember guildMember = (GuildMember) adapter.getItem(position);
            //只有达到成为会长要求等级的玩家才可以被选为会长
            if (guildMember.getLevel() < memberProvider.getRequireLevel()) {
                // Example: a member of level 5 when the required level is 10 gets the toast naming
                // 10 and is not returned.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "等级达到" + memberProvider.getRequireLevel() + "级，才能成为会长哟~");
                return;
            }
            // The caller reads the picked member from the "uid" and "nick" extras of this result
            // intent.
            Intent intent = new Intent();
            intent.putExtra("uid", guildMember.getUid());
            intent.putExtra("nick", guildMember.getUserNick());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected View getEmptyView() {
        // Shown when the guild has no other member to transfer to.
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "无其他公会成员可转让");
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Fills in group_id and also sends the request itself, using the same endpoint as
        // loadData.
        params.put("group_id", guildId);
        memberProvider.request("group-transferMember.html", 0, params);
    }
}
