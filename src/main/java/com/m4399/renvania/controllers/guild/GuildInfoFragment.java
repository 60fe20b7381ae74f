/*
 * Shows a guild's level image, growth value and a member grid, and lets the user quit it, disband
 * it or transfer it through an operation dialog. guildProvider reloads the guild on every resume
 * and refresh. Its callback sets needFullLoading, which decides whether the full loading view
 * shows before a request and whether the title-bar operation button responds. quitRequest and
 * dissolveRequest are sent from confirm dialogs and report back through toasts. A successful quit
 * finishes the activity and posts a quitGuild event, while a successful disband only marks the
 * provider as deleted; a loginOut event received over EventBus also closes the screen.
 */
package com.m4399.renvania.controllers.guild;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.GuildMemberAdapter2;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildInfoProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.GuildOperationDialog;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 公会页
 */

public class GuildInfoFragment extends BaseFragment {
    /**
     * Passed to GuildTransferActivity; when that screen returns RESULT_OK with this code,
     * onActivityResult sets the provider's manager flag.
     */
    public static final int REQUEST_CODE_TRANSFER = 1;
    private GuildInfoProvider guildProvider;
    private View guildLevelView;
    private View guildMemberView;
    private View guildDetailView;
    private ImageView levelImage;
    private TextView growValueText;
    private TextView memberCountText;
    private RecyclerView memberRecyclerView;
    private GuildMemberAdapter2 memberAdapter;
    private GenericDataProvider dissolveRequest;
    private GenericDataProvider quitRequest;
    private String groupId;
    /**
     * True until a guild load succeeds with data, and set back to true after any failed load.
     * While true, the next request shows the full loading view and the title-bar operation button
     * is ignored.
     */
    private boolean needFullLoading = true;
    private TitleBar guildTitleBar;

    @Override
    protected void initData() {
        super.initData();
        // A single provider is reused for every reload, so its code, message and guild always
        // describe the latest response.
        guildProvider = new GuildInfoProvider();
        guildProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Only the first load, or the first after a failure, covers the screen; later
                // reloads on resume or refresh update the shown data without it.
                if (needFullLoading) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // Responses can arrive after the activity is gone; the getActivity() calls below
                // need it alive.
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                // Code 100 with data counts as success, and code 99 closes the screen. Anything
                // else, including 100 without data, shows the network-anomaly view plus the server
                // message.
                if (guildProvider.getCode() == 100 && guildProvider.hasData()) {
                    needFullLoading = false;
                    showGuildInfo();
                } else if (guildProvider.getCode() == 99) {
                    getActivity().finish();
                } else {
                    needFullLoading = true;
                    showNetworkAnomaly();
                    ToastUtil.showToast(getActivity(), guildProvider.getMessage());
                }
                // Reached on all three branches, but not on the early return for a destroyed
                // activity.
                hideLoading();
            }

            @Override
            public void onError(Throwable e, String json, ResponseStatus status, JSONObject response) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                // Re-arms the loading view for the next request and disables the operation button
                // until a load succeeds.
                needFullLoading = true;
                showNetworkAnomaly();
            }
        });

        quitRequest = new GenericDataProvider(ApiType.Dynamic);
        quitRequest.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showProgressDialog("请稍后...", false, false, null);
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                if (quitRequest.getCode() == 100) {
                    // The activity is finished first, then quitGuild is posted with isManualQuit
                    // so subscribers can tell a quit made by the user from other removals.
                    getActivity().finish();
                    EventMessage eventMessage = new EventMessage("quitGuild");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isManualQuit", true);
                    eventMessage.setData(bundle);
                    EventBus.getDefault().post(eventMessage);
                }
                // The server message is toasted whether or not the quit succeeded. The application
                // context is used because the activity may already be finishing.
                if (!TextUtils.isEmpty(quitRequest.getMessage()))
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), quitRequest.getMessage());
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                // Falls back to the network_anomaly string when the provider holds no server
                // message.
                if (TextUtils.isEmpty(quitRequest.getMessage()))
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),
                            R.string.network_anomaly);
                else
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),
                            quitRequest.getMessage());
                hideProgressDialog();
            }
        });

        dissolveRequest = new GenericDataProvider(ApiType.Dynamic);
        dissolveRequest.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showProgressDialog("请稍后...", false, false, null);
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                if (dissolveRequest.getCode() == 100) {
                    // A successful disband keeps the screen open and only flags the provider; the
                    // next operation dialog is built with this deleted flag.
                    guildProvider.setDeleted(true);
                }
                if (!TextUtils.isEmpty(dissolveRequest.getMessage()))
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), dissolveRequest.getMessage());
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                // Unlike onSuccess, this callback has no destroyed-activity guard, and it hides
                // the dialog before the toast.
                hideProgressDialog();
                if (TextUtils.isEmpty(dissolveRequest.getMessage()))
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                else
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), dissolveRequest.getMessage());
            }
        });
    }

    @Override
    protected void initViews() {
        guildTitleBar = (TitleBar) findViewById(R.id.title_bar);
        levelImage = (ImageView) findViewById(R.id.iv_guild_level);
        growValueText = (TextView) findViewById(R.id.tv_grow_value);
        memberCountText = (TextView) findViewById(R.id.tv_member_count);
        guildLevelView = findViewById(R.id.ll_guild_level);
        guildMemberView = findViewById(R.id.ll_guild_member);
        guildDetailView = findViewById(R.id.ll_guild_detail);

        memberRecyclerView = (RecyclerView) findViewById(R.id.rv_guild_member);
        // Members are laid out four per row, with overscroll glow turned off.
        memberRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        memberRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter receives groupId as it stands when the views are built.
        memberAdapter = new GuildMemberAdapter2(getActivity(), groupId);
        memberRecyclerView.setAdapter(memberAdapter);

        guildMemberView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_info_member_button_more_click");
                GuildMemberActivity.enterActivity(getActivity(), groupId);
            }
        });
        guildDetailView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_info_button_data_click");
                GuildInfoEditActivity.enterActivity(getActivity(), groupId);
            }
        });
        guildLevelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_info_button_level_click");
                // The level page opens only when the last load supplied a level URL; otherwise the
                // tap does nothing beyond the analytics event.
                if (!TextUtils.isEmpty(guildProvider.getLevelUrl())) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), guildProvider.getLevelUrl());
                }
            }
        });
        guildTitleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Until a load has succeeded, the dialog would be built from provider data that is
                // not loaded yet, so the tap is dropped.
                if (needFullLoading) {
                    return;
                }
                showOperationDialog();
            }
        });
    }

    private void showOperationDialog() {
        // The second argument is the negation of isManager, and the third is the deleted flag that
        // a successful disband sets.
        GuildOperationDialog operationDialog = new GuildOperationDialog(getActivity(),
                !guildProvider.isManager(), guildProvider.isDeleted());
        operationDialog.setListener(new GuildOperationDialog.GuildOperationListener() {
            @Override
            public void onQuit() {
                showQuitDialog();
            }

            @Override
            public void onTransfer() {
                // Starts the transfer screen for a result, passing the fragment, groupId and the
                // provider's transfer value. The outcome comes back through onActivityResult with
                // REQUEST_CODE_TRANSFER.
                GuildTransferActivity.start(getActivity(), GuildInfoFragment.this, REQUEST_CODE_TRANSFER, groupId, guildProvider.getTransferHb());
            }

            @Override
            public void onDisband() {
                showDissolveDialog();
            }
        });
        operationDialog.show();
    }

    private void showDissolveDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                "申请解散公会", guildProvider.getDismissToast(), "取消", "申请解散");
        confirmDialog.hideCloseButton();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The outcome is handled in dissolveRequest's callback, which shows and hides the
                // progress dialog around the request.
                dissolveRequest.request("group-dismiss.html", 1);
                // 解散公会
                AnalyticsUtil.trackEvent("guild_info_operate_dissolve_click");
            }
        });
        confirmDialog.show();
    }

    private void showQuitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "提示",
                guildProvider.getOutToast(), "取消", "确定退出");
        confirmDialog.hideCloseButton();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // No analytics event is sent here, unlike disband; the result is handled in
                // quitRequest's callback.
                quitRequest.request("group-outgroup.html", 1);
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        // Reuses the same guild request as onResume, so the loading view on refresh also depends
        // on needFullLoading.
        requestGuildInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TRANSFER) {
                // Only a successful transfer result changes the flag, and the next operation
                // dialog is built with it.
                guildProvider.setManager(true);
            }
        }
    }

    private void requestGuildInfo() {
        RequestParams params = new RequestParams();
        // groupId comes from the intent extra guild_id; each call starts a new request on the
        // shared provider.
        params.put("group_id", groupId);
        guildProvider.request("group-groupInfo.html", 0, params);
    }

    private void showGuildInfo() {
        Guild guild = guildProvider.getGuild();
        // For example, a count of 12 renders as 共12人 and a growth value of 350 renders as 成长值 350.
        memberCountText.setText("共" + guild.getMemberCurrentCount() + "人");
        growValueText.setText("成长值 " + guild.getGrowthValue());
        ImageUtil.load(getActivity(), guild.getLevelPic(), levelImage);
        // The member limit flag is set before the rows are replaced, so the adapter builds the new
        // rows with the current limit state.
        memberAdapter.setLimitReached(guildProvider.isFull());
        memberAdapter.replaceAll(guild.getMemberList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_guild_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while visible, so the event handler
        // checks that the activity is alive before finishing it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        // Read before the views and requests use it; a missing extra leaves groupId null.
        groupId = intent.getStringExtra("guild_id");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) return;
        // Logging out closes the guild screen.
        if (event.getAction().equals("loginOut")) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) return;
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the guild, so returning from the member, edit or transfer screens
        // shows fresh data.
        requestGuildInfo();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Content goes into fl_container inside this fragment's view once that view exists; before
        // then the base class container is used.
        if (getView() != null)
            return (ViewGroup) getView().findViewById(R.id.fl_container);
        return super.getContentContainer();
    }
}
