/*
 * Shows the guest list of a live room, with a total count, a mystery-guest count, a tip popup and
 * a refresh icon. initData builds the adapter and listeners, then creates guestObserver and calls
 * tryLazyLoad. Each load sends an API call to guestObserver, whose callbacks track the loading
 * flag and adapter state; on success they hand the data to updateGuestList. The shared flags
 * loading, disabled and showFailureTip decide whether a load may start and whether its result
 * shows a toast. liveInfo must come from the arguments and initData must have run, or no load
 * starts.
 */
package com.renvania.media.live.player.ui.rank;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.retrofit.observer.LiveGuestObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.CommonPopupWindow;
import com.renvania.media.im.widget.GuestTipPopupWindow;
import com.renvania.media.live.adapter2.WatchingGuestAdapter;
import com.renvania.media.live.player.ui.LivePlayerTabsFragment;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Create it through newInstance so that handleArguments finds liveInfo under the "LiveInfo" key.
 */
public class GuestListFragment extends BaseFragment {
    private ColourTextView guestCountText;
    private ColourTextView mysteryCountText;
    private ImageView guestTipIcon;
    private RecyclerView recyclerView;
    private View emptyView;
    private ImageView refreshIcon;

    private LiveInfo liveInfo;
    /**
     * Set true in onStart and false in onSuccess and onFailure. While it is true, tryLazyLoad and
     * setUserVisible start no second request.
     */
    private boolean loading = false;

    private WatchingGuestAdapter adapter;
    private LiveGuestObserver guestObserver;
    private RefreshViewHolder footerHolder;
    private GuestTipPopupWindow guestTipPopup;
    /**
     * Holds the last non-empty tip text from a response. A later response with no tips keeps the
     * old text, and showGuestTip does nothing while this is empty.
     */
    private String guestTips;

    /**
     * Set by isParentVisibleToUser and never cleared in this class. Once set, no load starts and
     * updateGuestList returns early.
     */
    private boolean disabled;
    /**
     * True only for a refresh started from the refresh icon. The next response may show one toast,
     * then the flag is cleared.
     */
    private boolean showFailureTip = false;
    /**
     * Never changed in this class, so onStart always hides the empty view and puts the adapter
     * into its loading state.
     */
    private boolean showLoading = true;

    /**
     * The popup is created on first use and reused after that. It is anchored to guestCountText,
     * with an x offset of screen width minus 225dp and a y offset of 4dp. For example, a
     * 360dp-wide screen gives an x offset of 135dp in pixels.
     */
    private void showGuestTip() {
        if (TextUtils.isEmpty(guestTips)) {
            return;
        }
        if (guestTipPopup == null) {
            guestTipPopup = new GuestTipPopupWindow(getActivity());
        }
        // 更新提示内容
        guestTipPopup.setContent(guestTips);
        final CommonPopupWindow.LayoutGravity gravity = new CommonPopupWindow.LayoutGravity(129);
        guestTipPopup.show(guestCountText, gravity,
                DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 225.0F),
                DensityUtil.dp2px(getActivity(), 4.0F));
    }

    /**
     * Does nothing if the popup was never created or is already hidden.
     */
    private void dismissGuestTip() {
        if (guestTipPopup != null && guestTipPopup.getPopupWindow().isShowing()) {
            guestTipPopup.dismiss();
        }
    }

    /**
     * One observer serves both getGuestList and refreshGuestList. Its callbacks use adapter and
     * emptyView, so it is only created at the end of initData, after those exist.
     */
    private void initGuestObserver() {
        guestObserver = new LiveGuestObserver() {

            @Override
            protected void onFailure(int code, String error) {
                loading = false;
                // The activity is gone, so reset the toast flag and leave the views untouched.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    showFailureTip = false;
                    return;
                }
                // The adapter gets told whether the network is up, so it can choose which failure
                // state to show.
                adapter.setRefreshFailure(NetworkUtils.isNetworkAvailable(getActivity()));
                if (showFailureTip) {
                    // A positive server code with a message shows that message. Any other failure
                    // shows the generic network text.
                    if (code > 0 && !TextUtils.isEmpty(error)) {
                        ToastUtil.showToast(getActivity(), error);
                    } else {
                        ToastUtil.showToast(getActivity(), "当前网络不可用，请检查网络");
                    }
                    showFailureTip = false;
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                loading = true;
                if (showLoading) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setRefreshLoading();
                }
            }

            @Override
            protected void onSuccess() {
                loading = false;
                loading = false;
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    showFailureTip = false;
                    return;
                }
                // A successful refresh from the icon also shows the server's message once, if
                // there is one.
                if (showFailureTip && getResponse() != null && !TextUtils.isEmpty(getResponse().getMessage())) {
                    ToastUtil.showToast(getActivity(), getResponse().getMessage());
                    showFailureTip = false;
                }
                if (!TextUtils.isEmpty(getGuestTips())) {
                    guestTips = getGuestTips();
                }
                updateGuestList(getGuestList(), getTotalCount(), getMysteryCount(), getMaxCount(), getMaxTips());
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_watching_guest;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the base class reports the page as visible, the tip popup is hidden and the list is
        // refreshed with fromUser false, so no toast appears.
        if (getUserVisible()) {
            dismissGuestTip();
            setUserVisible(false);
        }
    }

    public void tryLazyLoad() {
        // Uses getGuestList, unlike setUserVisible, which uses refreshGuestList. Unlike
        // setUserVisible, it also needs getUserVisible() to be true.
        if (getUserVisible() && !loading && !disabled && guestObserver != null && liveInfo != null) {
            loadData(LiveManager.getInstance().getApiService().getGuestList(liveInfo.getPushId()),
                    guestObserver);
        }
    }

    /**
     * fromUser becomes showFailureTip. The refresh icon passes true; the retry button and the
     * visibility change pass false. The request starts only if none is in flight and the fragment
     * is not disabled.
     */
    private void setUserVisible(boolean fromUser) {
        if (!loading && !disabled && guestObserver != null && liveInfo != null) {
            showFailureTip = fromUser;
            loadData(LiveManager.getInstance().getApiService().refreshGuestList(liveInfo.getPushId()),
                    guestObserver);
        }
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        // If the key is absent, liveInfo stays null and every load is skipped.
        liveInfo = (LiveInfo) bundle.getSerializable("LiveInfo");
    }

    private void spinIcon(View target){
        // Rotates 0 to 180 degrees over 200 ms with a bounce. Each tap starts again from 0.
        ObjectAnimator animator= ObjectAnimator.ofFloat(target, "rotation", 0,180);
        animator.setDuration(200);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }

    public static GuestListFragment newInstance(LiveInfo liveInfo) {
        GuestListFragment fragment = new GuestListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LiveInfo", liveInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The holder is built once and cached. Later calls return the same holder with the text from
     * the first call, whatever tips they pass.
     */
    private RefreshViewHolder createFooterHolder(String tips) {
        if (footerHolder == null) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(13);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtil.dp2px(getContext(), 4.0F), 0, DensityUtil.dp2px(getContext(), 30.0F));
            textView.setText(tips);
            textView.setTextColor(getResources().getColor(R2.Colors.m4399youpai_color_999999));
            // initView is left empty because the TextView is fully configured above.
            footerHolder = new RefreshViewHolder(getActivity(), textView) {
                @Override
                protected void initView() {
                }
            };
        }
        return footerHolder;
    }

    @Override
    protected void initView(@Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        guestCountText = (ColourTextView) findViewById(R2.id.tv_guest_count);
        mysteryCountText = (ColourTextView) findViewById(R2.id.tv_mystery_count);
        guestTipIcon = (ImageView) findViewById(R2.id.iv_guest_tip);
        recyclerView = (RecyclerView) findViewById(R2.id.recycler_view);
        emptyView = findViewById(R2.id.ll_empty);
        refreshIcon = (ImageView) findViewById(R2.id.iv_refresh);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new WatchingGuestAdapter();
        // The empty state's retry button starts a silent refresh, with no toast.
        EmptyHolder emptyHolder = EmptyHolder.create(recyclerView);
        emptyHolder.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               setUserVisible(false);
            }
        });
        adapter.setEmptyViewHolder(emptyHolder);
        recyclerView.setAdapter(adapter);
        // Change animations finish at once when replaceAll rewrites the rows on each refresh.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        guestTipIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGuestTip();
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("position", "question");
                ListenerUtil.onReceive("livepage_rank_operate_click", hashMap);
            }
        });
        refreshIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinIcon(refreshIcon);
                setUserVisible(true);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("position", "refresh");
                // The state is "date" when the adapter holds rows and "default" otherwise, sent
                // exactly as written.
                hashMap.put("state", adapter != null && adapter.getDataSize() > 0 ? "date" : "default");
                ListenerUtil.onReceive("livepage_rank_operate_click", hashMap);
            }
        });
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The user card opens only when the grandparent fragment is a
                // LivePlayerTabsFragment. The click event below is reported in every case.
                if (getParentFragment() != null && getParentFragment().getParentFragment() != null
                        && getParentFragment().getParentFragment() instanceof LivePlayerTabsFragment) {
                    LiveGuest watchingGuest = adapter.getItem(position);
                    if (watchingGuest != null) {
                        ((LivePlayerTabsFragment) getParentFragment().getParentFragment())
                                .showUserCard(watchingGuest.getUid(), watchingGuest.getNickName(), null, false);
                    }
                }
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("tab", "vip");
                // The reported position is 1-based: row 0 is sent as "No.1".
                hashMap.put("position","No."+(position+1));
                ListenerUtil.onReceive("livepage_rank_user_click",hashMap);
            }
        });
        initGuestObserver();
        tryLazyLoad();
    }

    // Empties the list and stops any further loading
    public void isParentVisibleToUser(){
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.GONE);
        }
        // Clears the list with a null list and a maxCount of 100, which is at least the totalCount
        // of 0, so the footer is removed. disabled is set afterwards because updateGuestList
        // returns early once it is true.
        updateGuestList(null, 0, 0, 100, "");
        disabled = true;
    }

    private void updateGuestList(ArrayList<LiveGuest> guestList, int totalCount, int mysteryCount,
                                 int maxCount, String maxTips) {
        if (ActivityUtil.isActivityDestroyed(getActivity()) || adapter == null || disabled) {
            return;
        }
        // The adapter leaves its loading or failure state before the content changes.
        adapter.setRefreshSuccess();
        // For a null or empty list, the guest count becomes INVISIBLE and keeps its space in the
        // layout, while the mystery count becomes GONE.
        if (guestList == null || guestList.size() == 0) {
            adapter.clear();
            emptyView.setVisibility(View.VISIBLE);
            guestCountText.setVisibility(View.INVISIBLE);
            mysteryCountText.setVisibility(View.GONE);
        } else {
            adapter.replaceAll(guestList);
            emptyView.setVisibility(View.GONE);
            guestCountText.setVisibility(View.VISIBLE);
            mysteryCountText.setVisibility(mysteryCount > 0 ? View.VISIBLE : View.GONE);
        }
        // The footer appears only when the server caps the list. For example, maxCount 100 with
        // totalCount 150 adds the maxTips footer, while 100 with 100 removes it.
        if (maxCount < totalCount) {
            adapter.setFooterViewHolder(createFooterHolder(maxTips));
        } else {
            adapter.setFooterViewHolder(null);
        }
        // Formats the count string and passes the "N人" part with the primary colour, so totalCount
        // 12 passes "12人". Both texts are set even when they are hidden.
        guestCountText.setColourText(getString(R2.ResourceStrings.ypsdk_guest_count_tip, totalCount),
                R2.Colors.renvania_framework_primary_color,
                new String[]{totalCount + "人"});
        mysteryCountText.setColourText(getString(R2.ResourceStrings.ypsdk_guest_mystery_count_tip, mysteryCount),
                R2.Colors.renvania_framework_primary_color,
                new String[]{mysteryCount + "人"});
    }
}
