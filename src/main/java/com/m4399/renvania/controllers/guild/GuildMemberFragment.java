/*
 * Shows a guild's member list and lets a manager act on one member through a chain of dialogs and
 * network calls. The list comes from the provider returned by createDataProvider, keyed by the
 * guild id and visit flag read in initIntentData; when the last page arrives, the title count and
 * the adapter are filled from that provider. Tapping a row's more button first asks the server
 * what the caller may do to that member, then opens a manage dialog whose callbacks lead to
 * appoint, demote, lift-mute or remove requests, each patching just that row on success. A logout
 * event on the bus closes the hosting activity.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.GuildMemberAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildAuthProvider;
import com.m4399.renvania.dataprovider.guild.GuildMemberProvider;
import com.m4399.renvania.dataprovider.guild.GuildTypePicProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildManage;
import com.m4399.renvania.entity.GuildMember;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.GuildDesignateDialog;
import com.m4399.renvania.widget.GuildManageDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GuildMemberFragment extends BasePullToRefreshRecyclerTitleFragment implements GuildMemberAdapter.OnMoreClickListener {

    /**
     * Values sent as operate by appointMember. On success, OPERATE_MANAGE stores the chosen job
     * locally, while the other value resets the member to the ordinary-member job.
     */
    public static final int OPERATE_MANAGE = 1;  //任命
    public static final int OPERATE_BAN = 2; //解除


    /**
     * Created lazily in createDataProvider and then shared: loadData requests on it, and
     * onLastPageReached and removeMember read the count, manager flags and member list from it.
     */
    private GuildMemberProvider mGuildMemberProvider;
    private GuildMemberAdapter mAdapter;
    /**
     * Read from the "guild_id" extra and sent as group_id by every request in this class.
     */
    private String groupId;
    /**
     * Read from the "is_visit" extra, defaulting to false. When true, list requests carry from=2
     * and the adapter is made read-only.
     */
    private boolean isVisit;

    @Override
    protected void loadData() {
        // handleRefresh calls this, so pull-to-refresh and the reloads after a code 88 reply all
        // come through here, with the same parameters as addRequestParams.
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        if (isVisit) {
            params.put("from", 2);
        }
        mGuildMemberProvider.request("group-member.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Built only once, so every later call returns the same instance that loadData requests on
        // and the other methods read from.
        if (mGuildMemberProvider == null) {
            mGuildMemberProvider = new GuildMemberProvider();
        }
        return mGuildMemberProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The reply can arrive after the activity is gone; in that case the title bar and adapter
        // are left untouched.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // The title shows the provider's total. For example, a count of 12 gives "公会成员(12)". The
        // adapter receives the manager flag and the caller's user type along with the list.
        titleBar.setTitle("公会成员(" + mGuildMemberProvider.getCount() + ")");
        mAdapter.updateData(mGuildMemberProvider.isManager(), mGuildMemberProvider.getCurrentUserType(), mGuildMemberProvider.getMemberList());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Built once. This fragment is the more-button listener, and in visit mode the adapter is
        // set read-only.
        if (mAdapter == null) {
            mAdapter = new GuildMemberAdapter(getActivity());
            mAdapter.setMoreListener(this);
            mAdapter.setReadOnly(isVisit);
        }
        return mAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finishing the activity happens on the UI thread. Only the
     * "loginOut" action is acted on; all other actions are ignored.
     */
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
    public void onItemClick(View view, int position) {
        // Rows with a null item are ignored. Otherwise the tap is tracked and the member's uid
        // opens their personal page.
        if (adapter.getItem(position) != null) {
            AnalyticsUtil.trackEvent("guild_member_list_click");
            PersonalActivity.enterActivity(getActivity(), ((GuildMember) adapter.getItem(position)).getUid());
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Base success handling runs first. Any code other than 100 only adds a toast with the
        // server message.
        if (mGuildMemberProvider.getCode() != 100) {
            ToastUtil.showToast(getActivity(), mGuildMemberProvider.getMessage());
        }
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        super.initIntentData(bundle, intent);
        groupId = intent.getStringExtra("guild_id");
        isVisit = intent.getBooleanExtra("is_visit", false);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Sends the same parameters as loadData, and it issues the list request itself rather than
        // only filling params.
        params.put("group_id", groupId);
        if (isVisit) {
            params.put("from", 2);
        }
        mGuildMemberProvider.request("group-member.html", 0, params);
    }



    @Override
    public void onMoreClick(final int position, final GuildMember member) {
        // A new auth provider for each tap, so each tap gets its own callback and its own result.
        final GuildAuthProvider mGuidAhthProvider = new GuildAuthProvider();
        // The callback closes over position and member, so the dialogs that follow act on the row
        // that was tapped.
        mGuidAhthProvider.setCallback(new ProviderCallback() {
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
                hideProgressDialog();
                // Only code 100 with data opens the manage dialog; any other reply shows the
                // server message instead.
                if (mGuidAhthProvider.getCode() == 100 && mGuidAhthProvider.hasData()) {
                    showManageDialog(mGuidAhthProvider.getGuildManage(),position,member);
                }else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), mGuidAhthProvider.getMessage());
                }
                // Code 88 also reloads the whole list, after the toast above has already been
                // shown.
                if (mGuidAhthProvider.getCode() == 88) {
                    handleRefresh();
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("uid", member.getUid());
        // Asks the server what the caller may do to this uid in this guild. The reply's
        // GuildManage drives the manage dialog.
        mGuidAhthProvider.request("group-auth.html", 0, params);

    }

    /**
     * 管理成员弹窗
     */
    private void showManageDialog(GuildManage guildManage, int position, GuildMember member) {
        GuildManageDialog guildManageDialog = new GuildManageDialog(getActivity(),guildManage);
        // The callback keeps the GuildManage so that onAppoint can later read its designate list
        // without another request.
        guildManageDialog.setListener(new ManageActionCallback(this, guildManage, position, member));
        guildManageDialog.show();
    }

    /**
     * 任命职位选择弹窗，没有可选职位时不显示
     */
    private void showDesignateDialog(List<GuildManage.DesignateType> designateTypeList, int position, GuildMember member) {
        if (designateTypeList == null || designateTypeList.size() < 1) {
            return;
        }
        GuildDesignateDialog guildDesignateDialog = new GuildDesignateDialog(getActivity(),designateTypeList);
        // DesignateCallback carries the same member and position, so the confirm step calls
        // appointMember for that row.
        guildDesignateDialog.setListener(new DesignateCallback(this, member, position));
        guildDesignateDialog.show();
    }

    /**
     * 任命/降级 成员
     */
    final void appointMember(final int operate, final int position, final GuildMember member, final int typeJob, final String jobName) {
        // Each call builds its own provider. The callback below closes over operate, position,
        // member, typeJob and jobName.
        final GuildTypePicProvider mGuidReplyProvider = new GuildTypePicProvider();
        mGuidReplyProvider.setCallback(new ProviderCallback() {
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
                hideProgressDialog();
                // On code 100 the row is patched in place instead of reloading the list. Appoint
                // stores the chosen type and name; otherwise the name becomes "普通成员" and the job
                // type 100. In both cases the icon comes from the reply, and only that row is
                // redrawn.
                if (mGuidReplyProvider.getCode() == 100) {
                    if (OPERATE_MANAGE == operate) {
                        member.setJobType(typeJob);
                        member.setJobName(jobName);
                    }else {
                        member.setJobName("普通成员");
                        member.setJobType(100);
                    }
                    member.setJobIcon(mGuidReplyProvider.getTypePic());
                    mAdapter.notifyItemChanged(position);
                }else if (mGuidReplyProvider.getCode() == 88) {
                    handleRefresh();
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(), mGuidReplyProvider.getMessage());
            }
        });
        RequestParams params = new RequestParams();
        params.put("appoint_uid", member.getUid());
        params.put("set_manager_type", typeJob);
        params.put("operate", operate);
        params.put("group_id", groupId);
        // For a demotion, set_manager_type carries the member's current job type, passed in by
        // DemoteConfirmListener.
        mGuidReplyProvider.request("group-Appoint.html", 1, params);
    }

    /**
     * 请求移除成员
     */
    final void removeMember(final int position, final GuildMember member){
        // Only the code and message of this provider are read in the callback.
        final GenericDataProvider dataProvider = new GenericDataProvider(ApiType.Dynamic);
        dataProvider.setCallback(new ProviderCallback() {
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
                hideProgressDialog();
                if (dataProvider.getCode() == 100) {
                    // The row is dropped by position. checkLoadMoreFilled runs afterwards, so it
                    // sees the shortened list.
                    mAdapter.remove(position);
                    mAdapter.checkLoadMoreFilled();
                    // The title reads getCount after the provider is handed count minus one, so
                    // the number shown depends on that call running first.
                    mGuildMemberProvider.showToast(mGuildMemberProvider.getCount() - 1);
                    titleBar.setTitle("公会成员(" + mGuildMemberProvider.getCount() + ")");
                }else if (dataProvider.getCode() == 88) {
                    handleRefresh();
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(),dataProvider.getMessage());
            }
        });
        RequestParams params = new RequestParams();
        params.put("uid", member.getUid());
        params.put("group_id", groupId);
        // The position is used only locally when the reply arrives, so it must still refer to the
        // same row then.
        dataProvider.request("group-remove.html", 1, params);
    }

    /**
     * 请求解除用户禁言
     * @param position 列表位置
     */
    final void banMember(final int position, final GuildMember member){
        final GenericDataProvider dataProvider = new GenericDataProvider(ApiType.Dynamic);
        dataProvider.setCallback(new ProviderCallback() {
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
                hideProgressDialog();
                // Code 100 sets the member's forbid flag to 0 and redraws only that row.
                if (dataProvider.getCode() == 100) {
                    member.setIsForbid(0);
                    mAdapter.notifyItemChanged(position);
                }else if (dataProvider.getCode() == 88) {
                    handleRefresh();
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(),dataProvider.getMessage());
            }
        });
        RequestParams params = new RequestParams();
        params.put("ban_uid",member.getUid());
        // operate is fixed at 2 and ban_uid names the target member.
        params.put("operate", 2);
        params.put("group_id",groupId);
        dataProvider.request("group-ban.html", 1, params);

    }

    @Override
    protected int getRefreshMode() {
        // Refresh mode value consumed by the base fragment.
        return 2;
    }

    @Override
    public String getTitle() {
        return "公会成员";
    }

    /**
     * Turns the job picked in GuildDesignateDialog for one member into a confirmation before any
     * request is sent. As a static nested class, it holds the fragment, member and position in
     * explicit fields.
     */
    static class DesignateCallback implements GuildDesignateDialog.DesignateListener {
        final GuildMemberFragment fragment;
        final GuildMember member;
        final int position;

        DesignateCallback(GuildMemberFragment fragment, GuildMember member, int position) {
            this.fragment = fragment;
            this.member = member;
            this.position = position;
        }

        @Override
        public void onDesignate(GuildManage.DesignateType designateType) {
            // A full job stops here with a toast, and neither a confirmation nor a request
            // follows.
            if (designateType.isFull()) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(),"该职位无空缺");
                return;
            }
            final ConfirmDialog mExitConfirmDialog =
                    new ConfirmDialog(fragment.getActivity(), "任命提示", "确定将 " + member.getUserNick() + " 任命为" + designateType.getJobName());
            // The member's nickname and the job name are highlighted in the confirmation text.
            mExitConfirmDialog.setHighlightText(R.color.m4399youpai_primary_color, member.getUserNick(), designateType.getJobName());
            mExitConfirmDialog.hideCloseButton();
            // Only onConfirm is overridden. Confirming sends OPERATE_MANAGE with the picked job's
            // type and name.
            mExitConfirmDialog.setOnConfirmListener(new AppointConfirmListener(this, designateType));
            mExitConfirmDialog.show();
        }

        static class AppointConfirmListener extends ConfirmDialog.OnConfirmListener {
            final DesignateCallback callback;
            final GuildManage.DesignateType designateType;

            AppointConfirmListener(DesignateCallback callback, GuildManage.DesignateType designateType) {
                this.callback = callback;
                this.designateType = designateType;
            }

            @Override
            public void onConfirm() {
                callback.fragment.appointMember(OPERATE_MANAGE, callback.position, callback.member, designateType.getJobType(), designateType.getJobName());
            }
        }
    }

    /**
     * Handles the manage dialog's four actions for one member. Appoint opens the job chooser,
     * unappoint and delete ask for confirmation first, and unforbid sends its request at once.
     */
    static class ManageActionCallback implements GuildManageDialog.ManageListener {
        final GuildMemberFragment fragment;
        private GuildManage guildManage;
        final int position;
        final GuildMember member;

        ManageActionCallback(GuildMemberFragment fragment, GuildManage guildManage, int position, GuildMember member) {
            this.fragment = fragment;
            this.guildManage = guildManage;
            this.position = position;
            this.member = member;
        }

        @Override
        public void onUnappoint() {
            // The confirmation names the job the member holds at the moment the dialog opens.
            final ConfirmDialog mExitConfirmDialog =
                    new ConfirmDialog(fragment.getActivity(), "解除任命", "确定将 " + member.getUserNick() + " 解除任命 " + member.getJobName());
            mExitConfirmDialog.setHighlightText(R.color.m4399youpai_primary_color,member.getUserNick(),member.getJobName());
            mExitConfirmDialog.hideCloseButton();
            mExitConfirmDialog.setOnConfirmListener(new DemoteConfirmListener(this));
            mExitConfirmDialog.show();
        }

        @Override
        public void onUnforbid() {
            // No confirmation step here, unlike unappoint and delete.
            fragment.banMember(position, member);
        }

        @Override
        public void onDelete() {
            final ConfirmDialog mExitConfirmDialog =
                    new ConfirmDialog(fragment.getActivity(), "移出公会", "确定将 " + member.getUserNick() + " 移出公会");
            mExitConfirmDialog.setHighlightText(R.color.m4399youpai_primary_color, member.getUserNick());
            mExitConfirmDialog.hideCloseButton();
            mExitConfirmDialog.setOnConfirmListener(new RemoveConfirmListener(this));
            mExitConfirmDialog.show();
        }

        @Override
        public void onAppoint() {
            // Uses the designate list from the group-auth reply captured at construction; a null
            // or empty list shows nothing.
            fragment.showDesignateDialog(guildManage.getDesignateTypeList(), position, member);
        }

        static class DemoteConfirmListener extends ConfirmDialog.OnConfirmListener {
            final ManageActionCallback callback;

            DemoteConfirmListener(ManageActionCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onConfirm() {
                // The demotion goes through appointMember with OPERATE_BAN and the member's
                // current job type and name. On success, appointMember resets the member to the
                // ordinary-member values.
                callback.fragment.appointMember(OPERATE_BAN,callback.position,callback.member,callback.member.getJobType(),callback.member.getJobName());
            }
        }

        static class RemoveConfirmListener extends ConfirmDialog.OnConfirmListener {
            final ManageActionCallback callback;

            RemoveConfirmListener(ManageActionCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onConfirm() {
                // Removal runs only after the confirmation, with the member and position captured
                // by the manage callback.
                callback.fragment.removeMember(callback.position, callback.member);
            }
        }
    }


}
