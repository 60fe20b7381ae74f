/*
 * Shows an anchor's guardian ranking under a header describing the viewer's guardian relation to
 * that anchor. Each refresh fires two requests: the relation, handled by relationObserver, which
 * updates a TipsView and sets a numeric header state, and the first rank page, handled by
 * rankObserver, which ends the refresh cycle so handleSuccess can split the results between the
 * header's top three slots and the GuardianRankingAdapter. The anchor uid and nickname come from a
 * serialized LiveInfo in the arguments, either at creation or through a later setArguments call.
 * The fragment registers with EventBus in initData, reacts to badge and purchase events, and
 * refreshes on every resume.
 */
package com.renvania.media.live.player.ui.guardian;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.TipsView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.im.entity.GuardianRelationInfo;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.GuardianRankObserver;
import com.renvania.media.im.retrofit.observer.GuardianRelationObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.adapter.holder2.GuardianRelationViewHolder;
import com.renvania.media.live.adapter2.GuardianRankingAdapter;
import com.renvania.media.live.player.event.BadgeOperationEvent;
import com.renvania.media.live.player.event.BuyGuardianEvent;
import com.renvania.media.live.player.ui.LivePlayerTabsFragment;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuardianRankFragment2 extends RecyclerRefreshFragment {

    private TipsView tipsView;
    /**
     * List header; its state codes 0 to 5 are set throughout this class and read back in
     * onBadgeOperation.
     */
    private GuardianRelationViewHolder header;
    private View swipeRefreshLayout;
    // 主播UID
    private String anchorUid;
    // 主播昵称
    private String anchorNickName;

    /**
     * Both observers are created in initData and reused for every request, so they hold the latest
     * relation info and the rank paging state.
     */
    private GuardianRelationObserver relationObserver;
    private GuardianRankObserver rankObserver;

    /**
     * Asks the server to wear this anchor's badge; on success the header moves to state 4 with the
     * relation info already held, without reloading it.
     */
    private void wearAnchorBadge() {
        loadData(LiveManager.getInstance().getApiService().useBadge(anchorUid), new SDKBaseObserver() {
            @Override
            protected void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Prefers the server's message and falls back to a generic network error text when
                // it is empty.
                if(!TextUtils.isEmpty(message)){
                    ToastUtil.showToast(getActivity(),message);
                }else{
                    ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_network_error_please_try_again));
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_already_wearing_anchor_badge, anchorNickName));
                // 4: badge being worn
                header.updateRelation(4, relationObserver.getGuardianRelationInfo());
            }
        });
    }

    /**
     * Sends the startKey kept by rankObserver from the last rank response to fetch the next page
     * for the same anchor.
     */
    private void loadMoreRank() {
        Map<String, String> map = new HashMap<>();
        map.put("anchor_uid", anchorUid);
        map.put("startKey", rankObserver.getStartKey());
        loadData(LiveManager.getInstance().getApiService().getGuardianRank(map), rankObserver);
    }

    /**
     * Omits startKey, so the rank always starts from the first page.
     */
    private void loadFirstRank() {
        Map<String, String> map = new HashMap<>();
        map.put("anchor_uid", anchorUid);
        loadData(LiveManager.getInstance().getApiService().getGuardianRank(map), rankObserver);

    }

    /**
     * Sets the header's anchor first, then resolves the two cases that need no request: a visitor
     * gets state 0 and the anchor viewing their own page gets state 1; only other signed-in users
     * reach the relation request.
     */
    private void getGuardianRelation() {
        header.setAnchorId(anchorUid);
        if (LiveManager.getInstance().isVisitor()) {
            tipsView.setVisibility(View.GONE);
            // 0: visitor
            header.updateRelation(0, (GuardianRelationInfo) null);
            return;
        }
        // anchorUid must be non-null here; handleRefresh only calls this after checking that it is
        // not empty.
        if (anchorUid.equals(LiveManager.getInstance().getUid())) {
            tipsView.setVisibility(View.GONE);
            // 1: the anchor views their own page
            header.updateRelation(1, (GuardianRelationInfo) null);
            return;
        }


        // The result arrives in relationObserver, which picks state 2, 3, 4 or 5.
        loadData(LiveManager.getInstance().getApiService().getGuardianRelation(anchorUid), relationObserver);
    }

    /**
     * Inflates the header against the recycler without attaching it and wires its two callbacks: a
     * badge change wears this anchor's badge and a rank tap opens a user card.
     */
    @Override
    protected RefreshViewHolder createHeaderViewHolder() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R2.Layouts.m4399_ypsdk_view_live_guardian_ranking_list_header, recyclerView, false);
        header = new GuardianRelationViewHolder(getActivity(), view);
        header.setBadgeChangeListener(new GuardianRelationViewHolder.OnBadgeChangeListener() {
            @Override
            public void onBadgeChange(String uid) {
                wearAnchorBadge();
            }
        });
        header.setRankClickListener(new GuardianRelationViewHolder.OnRankClickListener() {
            @Override
            public void onRankClick(String uid, String userName) {
                // The user card is only shown when the parent is a LivePlayerTabsFragment;
                // otherwise the tap does nothing, including the log call.
                if (getParentFragment() == null )
                    return;
                if (!(getParentFragment() instanceof LivePlayerTabsFragment))
                    return;
                ((LivePlayerTabsFragment) getParentFragment()).showUserCard(uid, userName,"守护榜",false);
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("source", "rank_gurad");
                ListenerUtil.onReceive("livepage_mystery_click", dataMap);
            }
        });
        return header;
    }

    /**
     * Public entry for callers to reload both relation and rank; ignored once the activity is
     * destroyed.
     */
    public void refresh() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        onRefresh();
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        return new GuardianRankingAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_live_guardian;
    }

    @NonNull
    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.BOTH;
    }


    /**
     * With no anchor uid nothing is requested and the refresh ends as a failure, which also keeps
     * getGuardianRelation from seeing a null uid.
     */
    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        if (!TextUtils.isEmpty(anchorUid)) {
            getGuardianRelation();
            loadFirstRank();
        } else {
            finishFailure();
        }
    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();

        // A null list leaves both header and list untouched.
        if (rankObserver.getGuardianRankInfoList() == null) {
            return;
        }
        // Load-more pages go straight into the adapter; only the first page feeds the header.
        if (isLoadingMore()) {
            ((GuardianRankingAdapter) adapter).addAll(rankObserver.getGuardianRankInfoList());
        } else {
            header.showRankHeads();
            List<GuardianRankInfo> rankList = rankObserver.getGuardianRankInfoList();
            header.setRankEmpty(rankList.size() == 0);
            // the first three entries go to the header, the rest to the list
            int headCount = 0;
            // Example: with 5 entries the loop moves entries one to three into header slots 0, 1
            // and 2, leaving 2 for the adapter; with 2 entries only two slots fill and the adapter
            // is cleared.
            while (rankList.size() > 0 && headCount < 3) {
                header.updateRankItem(headCount, rankList.get(0));
                rankList.remove(0);
                headCount++;
            }
            // Clearing on a short first page removes rows from an earlier refresh that would
            // otherwise stay below the header.
            if (rankList.size() > 0) {
                ((GuardianRankingAdapter) adapter).replaceAll(rankList);
            } else {
                adapter.clear();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeOperation(BadgeOperationEvent event) {
        // Events may arrive before the header or the relation info exist; both cases are ignored.
        if (header == null)
            return;
        if (relationObserver.getGuardianRelationInfo() == null) {
            return;
        }
        // Only headers in state 3 or 4 change, so visitors, the anchor's own page, non-guardians
        // and invalid guardianships are left alone.
        int headerState = header.getState();
        // 3: badge not used, 4: badge being worn
        if (headerState == 3 ||
                headerState == 4) {
            // For this anchor, operation type 1 gives state 3 and any other type gives state 4; an
            // operation on a different anchor always gives state 3.
            if (event.getAnChorUid().equals(anchorUid)) {
                if (event.getOperationType() == 1) {
                    header.updateRelation(3,
                            relationObserver.getGuardianRelationInfo());
                } else {
                    header.updateRelation(4,
                            relationObserver.getGuardianRelationInfo());
                }
            } else {
                header.updateRelation(3,
                        relationObserver.getGuardianRelationInfo());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyGuardian(BuyGuardianEvent event) {
        // Only purchases for the anchor on screen trigger a reload; the null check keeps equals
        // from being called on a missing uid.
        if (event.getAnchorUid() != null && event.getAnchorUid().equals(anchorUid)) {
            onRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("守护页");
    }

    /**
     * Guarded with isRegistered, since registration only happens in initData and may not have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Adapter positions count only the entries after the top three, because those were moved into
     * the header; the logged rank comes from the item itself.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (getParentFragment() == null)
            return;
        if (!(getParentFragment() instanceof LivePlayerTabsFragment))
            return;
        GuardianRankInfo info = (GuardianRankInfo) adapter.getItem(position);
        ((LivePlayerTabsFragment)getParentFragment())
                .showUserCard(info.getUid(), info.getUserNick(),"守护榜",false);
        HashMap<String,String> dataMap = new HashMap<>();
        dataMap.put("排名",info.getRank()+"");
        ListenerUtil.onReceive("livepage_guardian_ranklist_item_click",dataMap);
    }

    /**
     * Every resume reloads relation and rank, so changes made elsewhere show when the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Before the view exists this returns early and handleArguments parses the arguments instead;
     * afterwards it updates the anchor fields directly without starting a refresh.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (rootView == null)
            return;
        if (args != null) {
            LiveInfo info = (LiveInfo) args.getSerializable("LiveInfo");
            if (info == null) {
                return;
            }
            anchorUid = info.getUid();
            anchorNickName = info.getNickName();
        }
    }

    /**
     * Fetches the next rank page.
     */
    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        loadMoreRank();

    }

    /**
     * Returns false until initData has created rankObserver, then mirrors its has-more flag.
     */
    @Override
    protected boolean isParentVisibleToUser() {
        if (rankObserver == null) {
            return false;
        }
        return rankObserver.isHasMore();
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        tipsView = (TipsView) findViewById(R2.id.tips_view);
        swipeRefreshLayout = findViewById(R2.id.swipe_refresh_layout);
    }

    /**
     * No empty-view holder is supplied; an empty rank is shown through header.setRankEmpty
     * instead.
     */
    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        return null;
    }

    /**
     * Arguments without a LiveInfo leave anchorUid null, and handleRefresh then ends every refresh
     * as a failure.
     */
    @Override
    protected void handleArguments(Bundle args) {
        super.handleArguments(args);
        LiveInfo info = (LiveInfo) args.getSerializable("LiveInfo");
        if (info == null) {
            return;
        }
        anchorUid = info.getUid();
        anchorNickName = info.getNickName();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        relationObserver = new GuardianRelationObserver() {
            @Override
            protected void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                tipsView.hideLoading();
                // Status code 102 is treated as not being a guardian of this anchor, which gets
                // state 2 and no error view.
                if (statusCode == 102) {
                    tipsView.setVisibility(View.GONE);
                    // 2: not a guardian of this anchor
                    header.updateRelation(2, (GuardianRelationInfo) null);
                } else {
                    tipsView.showError();
                }

            }

            // Shows loading each time a relation request starts.
            @Override
            protected void onStart() {
                super.onStart();
                tipsView.showLoading();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                tipsView.hideLoading();
                // A success with no relation info is shown as an error, like a failed request.
                if (getGuardianRelationInfo() != null) {
                    tipsView.setVisibility(View.GONE);
                    GuardianRelationInfo relationInfo = getGuardianRelationInfo();
                    // Validity is checked before badge use, so an invalid guardianship shows state
                    // 5 whatever its use flag.
                    if (relationInfo.getIsValid() != 1) {
                        // 5: guardianship no longer valid
                        header.updateRelation(5, relationInfo);
                    } else if (relationInfo.getUse() != 1) {
                        // A use flag other than 1 gives state 3; a use flag of 1 gives state 4.
                        header.updateRelation(3, relationInfo);

                    } else {
                        header.updateRelation(4, relationInfo);

                    }
                } else {
                    tipsView.showError();
                }
            }
        };

        rankObserver = new GuardianRankObserver() {
            @Override
            protected void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                // Both callbacks end the refresh cycle; handleSuccess then reads the list from
                // this observer.
                finishFailure();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                finishSuccess();
            }
        };


        // Registered last, after both observers exist, because the event handlers read
        // relationObserver.
        EventBus.getDefault().register(this);
    }
}
