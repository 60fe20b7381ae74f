/*
 * Lists the anchors the current user guards, under a header showing how many there are, and lets
 * the user wear or take off each anchor's badge. tryLazyLoad only builds anchorObserver, from
 * initData. isParentVisibleToUser sends the request, from onResume and from the tips view's retry
 * tap, so the list reloads every time the fragment resumes. Wearing or removing a badge updates
 * the adapter's marker and posts a BadgeOperationEvent with 0 or 1 and the anchor uid. While
 * registered on EventBus, between initData and onDestroy, the fragment shows an upgrade dialog for
 * BuyGuardianEvent purchases that upgrade a badge.
 */
package com.renvania.media.live.player.ui.guardian;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.TipsView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.GuardianCardBuyInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.GuardianAnchorObserver;
import com.renvania.media.im.ui.active.WebViewActivity;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.adapter2.GuardianAnchorAdapter;
import com.renvania.media.live.player.event.BadgeOperationEvent;
import com.renvania.media.live.player.event.BuyGuardianEvent;
import com.renvania.media.live.player.widget.BadgeUpgradeDialog;
import com.renvania.media.live.res.R2;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.click.SingleClickListener;

public class GuardianAnchorFragment extends BaseFragment implements GuardianAnchorAdapter.AnchorListener {


    private TipsView tipsView;
    private RelativeLayout noGuardianLayout;
    private View instructionView;
    private RecyclerView recyclerView;
    private GuardianAnchorAdapter adapter;
    private GuardianAnchorObserver anchorObserver;
    private View headerView;
    private ColourTextView guardianNumText;

    private void tryLazyLoad() {
        // Builds the observer only and sends no request. Loading goes through
        // isParentVisibleToUser, which needs this observer to exist.
        anchorObserver = new GuardianAnchorObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                tipsView.hideLoading();
                tipsView.showNetworkError();
            }

            @Override
            protected void onStart() {
                super.onStart();
                // The loading state is shown when the request starts. Both outcomes hide it again.
                tipsView.showLoading();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                tipsView.hideLoading();
                adapter.hasLoadMore();
                // getCount comes from the response. Zero shows the empty view, which initData set
                // to noGuardianLayout, instead of filling the list.
                if (getCount() == 0) {
                    tipsView.showEmpty();
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    // The count is coloured within the header text; for example, a count of 3
                    // colours "3" with the primary colour.
                    guardianNumText.setColourText("已守护:" + getCount() + "位主播",
                            R2.Colors.renvania_framework_primary_color,
                            new String[]{getCount() + ""});
                    adapter.replaceAll(getGuardianAnchorList());
                    tipsView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * The only place getMyGuardianAnchor is requested. It is called from onResume and the retry
     * tap.
     */
    private void isParentVisibleToUser() {
        loadData(LiveManager.getInstance().getApiService().getMyGuardianAnchor(), anchorObserver);
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        tipsView = (TipsView) findViewById(R2.id.tips_view);
        noGuardianLayout = (RelativeLayout) findViewById(R2.id.rl_no_guardian);
        instructionView = findViewById(R2.id.tv_guardian_instruction);
        recyclerView = (RecyclerView) findViewById(R2.id.rlv_guardian_anchor);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Makes tipsView.showEmpty display the no-guardian layout.
        tipsView.setEmptyView(noGuardianLayout);
        tipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isParentVisibleToUser();
            }
        });
        instructionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuardianRule();
            }
        });
        // Inflated with no parent, so the header's own root layout params from its XML are not
        // applied.
        headerView = LayoutInflater.from(getActivity()).inflate(R2.Layouts.m4399_ypsdk_view_guardian_anchor_header_item, null);
        guardianNumText = (ColourTextView) headerView.findViewById(R2.id.tv_guardian_num);
        // This listener is on the copy of tv_guardian_instruction inside the header. The one found
        // in initView belongs to the fragment layout.
        headerView.findViewById(R2.id.tv_guardian_instruction).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openGuardianRule();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // the header at position 0 gets no bottom spacing
                if (position != 0) {
                    outRect.bottom = DensityUtil.dp2px(getActivity(), 10.0F);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GuardianAnchorAdapter();
        // The header holder binds nothing in initView. The count text is updated directly through
        // guardianNumText in anchorObserver.onSuccess.
        adapter.setHeaderViewHolder(new RefreshViewHolder(getActivity(), headerView) {

            @Override
            protected void initView() {
            }
        });
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // A zero change duration stops rows changed by switchUse and clearUse from cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        tryLazyLoad();
        // Registered after the adapter and observer are ready, so events arriving later find the
        // views set up.
        EventBus.getDefault().register(this);
    }

    private void openGuardianRule() {
        HashMap<String, String> params = new HashMap<>();
        params.put("位置", "我的守护");
        ListenerUtil.onReceive("guardianbuy_button_rule_click", params);
        WebViewActivity.startActivity(getActivity(),
                getString(R2.ResourceStrings.ypsdk_what_is_guardian_badge),
                ConfigManager.getInstance().getGuardianRuleUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyGuardianEvent event) {
        GuardianCardBuyInfo cardBuyInfo = event.getGuardianCardBuyInfo();

        // Events that arrive while the fragment is detached are dropped.
        if (getActivity() == null) return;

        // Only upgrades produce a dialog here. Other purchases show up in the list on the next
        // onResume reload.
        if (cardBuyInfo.isUpgrade()) {
            BadgeUpgradeDialog dialog = new BadgeUpgradeDialog(getActivity());
            dialog.showUpgrade(cardBuyInfo.getBadgeUrl(), cardBuyInfo.getAnchorNick(),
                    cardBuyInfo.getOldBadgeName(), cardBuyInfo.getBadgeName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the purchase or detail screens.
        isParentVisibleToUser();
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_guardian_anchor;

    }

    @Override
    public void onSelected(final int position) {
        // position is captured as final. On success the same position is read again for the
        // marker, the toast and the event.
        loadData(LiveManager.getInstance().getApiService().useBadge(adapter.getItem(position).getAnchorUid()), new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                if (!TextUtils.isEmpty(msg)) {

                    ToastUtil.showToast(getActivity(), msg);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_network_error_please_try_again));
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                // Passes adapter.getLoadMorePosition() and the tapped position to switchUse, so
                // the adapter's wear marker moves to the tapped row.
                adapter.switchUse(adapter.getLoadMorePosition(), position);

                // The toast names the anchor from the item at the same position that was tapped;
                // one whose info is gone is named by no nick.
                ToastUtil.showToast(getActivity(), "已为你佩戴 " +
                        (adapter.getItem(position).getAnchorInfo() == null ? "" : adapter.getItem(position).getAnchorInfo().getUserNick()) +
                        " 守护徽章");

                String anchorUid = adapter.getItem(position).getAnchorUid();

                // 0 marks a wear operation for this anchor. onClose posts 1 for removal.
                BadgeOperationEvent event = new BadgeOperationEvent(0, anchorUid);

                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onClose(final int position) {
        // The second argument 1 is passed to disuseBadge as given.
        loadData(LiveManager.getInstance().getApiService().disuseBadge(adapter.getItem(position).getAnchorUid(), 1), new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(getActivity(), msg);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_network_error_please_try_again));
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) return;
                // Only the tapped row's marker is cleared; no other row changes.
                adapter.clearUse(position);

                String anchorUid = adapter.getItem(position).getAnchorUid();

                BadgeOperationEvent event = new BadgeOperationEvent(1, anchorUid);

                EventBus.getDefault().post(event);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if the registration made in initData is still in place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
