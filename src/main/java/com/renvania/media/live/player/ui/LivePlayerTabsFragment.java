/*
 * Hosts the live room's tab pages (chat, anchor, rank and, when the config enables it, guardian)
 * in a ViewPager tied to a SlidingTabLayout. A LiveInteractionFragment sits in a container that is
 * shown only on the first tab outside chat mode. initView builds the children, and initData hands
 * them one bundle with LiveInfo and IMInfo and registers for ActiveEvent on the EventBus. Page
 * selection switches the activity's gift message list, the interaction container and the rank
 * auto-refresh. Most public methods relay the activity's calls to children and tolerate children
 * that do not exist yet.
 */
package com.renvania.media.live.player.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.manager.ForbidManager;
import com.renvania.media.im.ui.active.ActiveDialogFragment;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.im.widget.LiveUserInfoDialog;
import com.renvania.media.live.lib.R;
import com.renvania.media.live.player.event.ActiveEvent;
import com.renvania.media.live.player.ui.guardian.GuardianRankFragment2;
import com.renvania.media.live.player.ui.rank.LiveRankFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerTabsFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout interactionContainer;
    /**
     * Indexed by page position; the fourth title is used only when the guardian page was added.
     */
    private final String[] tabTitles = {"聊天", "主播", "排行榜","守护"};
    private ArrayList<Fragment> pages;
    /**
     * chatFragment holds a LiveAnchorFragment, placed at index 1 under the second title;
     * anchorFragment below holds the LiveChatFragment at index 0.
     */
    private LiveAnchorFragment chatFragment;
    private LiveChatFragment anchorFragment;
    private LiveRankFragment rankFragment;
    private GuardianRankFragment2 guardianFragment;
    private LiveUserInfoDialog userInfoDialog;
    /**
     * Set by showChatPage. When it is set before setupPages runs, the pager opens on index 1, and
     * in either case tab 0 no longer reveals the interaction container.
     */
    private boolean isChatMode = false;
    private LiveInfo liveInfo;
    private IMInfo imInfo;

    private LiveInteractionFragment interactionFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_live_other;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // tryLazyLoad here only dismisses open user cards. In landscape the gift message list
        // always shows; in portrait it shows only when tab 0 is current.
        super.onConfigurationChanged(newConfig);
        tryLazyLoad();
        if (getActivity() instanceof LivePlayerActivity) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((LivePlayerActivity) getActivity()).showGiftMsgList();
            } else {
                if (viewPager != null && viewPager.getCurrentItem() == 0) {
                    ((LivePlayerActivity) getActivity()).showGiftMsgList();
                } else {
                    ((LivePlayerActivity) getActivity()).hideGiftMsgList();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The check covers destruction before initData registered the subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveEvent event) {
        if (!TextUtils.isEmpty(event.getUrl())) {
            showActiveDialog(event.getUrl(), false, "");
        }
    }

    public void setupPages() {
        // Creates fresh children on every call, so the fields used by the methods below point at
        // the latest set.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        chatFragment = new LiveAnchorFragment();
        anchorFragment = new LiveChatFragment();
        rankFragment = new LiveRankFragment();
        pages = new ArrayList<>();

        pages.add(anchorFragment);
        pages.add(chatFragment);
        pages.add(rankFragment);
        if (ConfigManager.getInstance().isGuardianEnable()) {
            guardianFragment = new GuardianRankFragment2();
            pages.add(guardianFragment);
        }
        // A limit equal to the page count keeps every page's view alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(pages.size());
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // The page change listener is attached only further down, so this initial selection fires
        // no callback.
        viewPager.setCurrentItem(isChatMode ? 1 : 0);
        // 首次初始化不会触发ViewPager左右滑动的监听，需要手动触发
        if (!isChatMode) {
            ((LivePlayerActivity) getActivity()).showGiftMsgList();
            interactionContainer.setVisibility(View.VISIBLE);
        }

        interactionFragment = new LiveInteractionFragment();
        // commitAllowingStateLoss lets the transaction go through even if the host's state has
        // already been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_live_interaction_container, interactionFragment).commitAllowingStateLoss();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every selection logs a tab-click event, and only tab 2 runs the rank
                // auto-refresh. Tab 0 alone shows the gift list and, outside chat mode, the
                // interaction container with its option panels collapsed. Tab 3 exists only when
                // guardianFragment was created, so its refresh has a target.
                if (!ActivityUtil.isActivityDestroyed(getActivity()) && getActivity() instanceof LivePlayerActivity) {
                    Map<String, String> hashMap = new HashMap<>();
                    switch (i) {
                        case 0:
                            hashMap.put("类型", "聊天");
                            ListenerUtil.onReceive("livepage_tabs_click", hashMap);
                            ((LivePlayerActivity) getActivity()).showGiftMsgList();
                            rankFragment.stopAutoRefresh();
                            if (!isChatMode) {
                                interactionContainer.setVisibility(View.VISIBLE);
                                if (interactionFragment != null) {
                                    interactionFragment.hideOptionPanels();
                                }
                            }
                            break;
                        case 1:
                            hashMap.put("类型", "主播");
                            ListenerUtil.onReceive("livepage_tabs_click", hashMap);
                            ((LivePlayerActivity) getActivity()).hideGiftMsgList();
                            rankFragment.stopAutoRefresh();
                            interactionContainer.setVisibility(View.GONE);
                            break;
                        case 2:
                            hashMap.put("类型", "贡献榜");
                            ListenerUtil.onReceive("livepage_tabs_click", hashMap);
                            ListenerUtil.onReceive("livepage_tabs_rank_click", null);
                            ((LivePlayerActivity) getActivity()).hideGiftMsgList();
                            rankFragment.tryLazyLoad();
                            rankFragment.startAutoRefresh();
                            interactionContainer.setVisibility(View.GONE);
                            break;
                        case 3:
                            hashMap.put("类型", "守护");
                            ListenerUtil.onReceive("livepage_tabs_click", hashMap);
                            ((LivePlayerActivity) getActivity()).hideGiftMsgList();
                            rankFragment.stopAutoRefresh();
                            guardianFragment.onRefresh();
                            interactionContainer.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * False until setupPages creates the interaction fragment; after that it reports whether the
     * recharge entrance is visible.
     */
    public boolean isInteractionShowing() {
        if (interactionFragment == null) {
            return false;
        } else {
            return interactionFragment.isRechargeEntranceVisible();
        }
    }

    /**
     * Refreshes the LiveAnchorFragment held in chatFragment.
     */
    public void refreshChat() {
        if (chatFragment != null) {
            chatFragment.onRefresh();
        }
    }

    public void showChatPage() {
        // Each step null-checks, so before the view exists only isChatMode takes effect, and
        // setupPages later opens on index 1 because of it.
        if (interactionContainer != null) {
            interactionContainer.setVisibility(View.GONE);
        }

        if (anchorFragment != null) {
            anchorFragment.tryLazyLoad();
        }

        if (rankFragment != null) {
            rankFragment.disableRanks();
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }

        isChatMode = true;
    }


    public void startRank(){
        // Does nothing before setupPages has created the rank page.
        if(rankFragment!=null){
            rankFragment.refreshAssemble();
        }
    }

    public void stopRank(){
        if(rankFragment!=null){
            rankFragment.refreshGuest();
        }
    }

    public void tryLazyLoad() {
        // Only dismisses any open user card dialogs; nothing is loaded.
        if (userInfoDialog != null) {
            userInfoDialog.dismissAll();
        }
    }

    public boolean isParentVisibleToUser() {
        // Returns the interaction fragment's tryLazyLoad result, or false before that fragment
        // exists.
        if (interactionFragment != null) {
            return interactionFragment.tryLazyLoad();
        }
        return false;
    }

    public String getInteractionKey() {
        // Null before the interaction fragment exists; otherwise the string its
        // isParentVisibleToUser returns.
        if (interactionFragment == null) {
            return null;
        } else {
            return interactionFragment.isParentVisibleToUser();
        }
    }

    public void showGiftBoard() {
        if(interactionFragment!=null){
            interactionFragment.showRechargeDialog("giftboard");
        }
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_player_page_tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        interactionContainer = (FrameLayout) findViewById(R.id.fl_live_interaction_container);
        // setupPages runs here because dispatchArguments dereferences the children without null
        // checks.
        setupPages();
    }

    @Override
    protected void handleArguments(Bundle savedInstanceState) {
        super.handleArguments(savedInstanceState);
        // Both values are needed; dispatchArguments does nothing while either is null.
        liveInfo = (LiveInfo) savedInstanceState.getSerializable("LiveInfo");
        imInfo = (IMInfo) savedInstanceState.getSerializable("IMInfo");
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Before the view exists, the new bundle is only stored for handleArguments; afterwards
        // the values are re-read and pushed to the children at once.
        if (rootView != null && args != null) {
            liveInfo = (LiveInfo) args.getSerializable("LiveInfo");
            imInfo = (IMInfo) args.getSerializable("IMInfo");
            dispatchArguments();
        }
    }

    @Override
    protected void initData(@Nullable Bundle arguments) {
        super.initData(arguments);
        dispatchArguments();
        // Registered after the dispatch; onDestroy unregisters only if this registration happened.
        EventBus.getDefault().register(this);
    }

    private void dispatchArguments() {
        if (liveInfo == null || imInfo == null) {
            return;
        }

        // One bundle instance is shared by all children; the guardian page gets it only if it was
        // created.
        Bundle bundle = new Bundle();
        bundle.putSerializable("LiveInfo", liveInfo);
        bundle.putSerializable("IMInfo", imInfo);
        chatFragment.setArguments(bundle);
        anchorFragment.setArguments(bundle);
        rankFragment.setArguments(bundle);
        if(guardianFragment!=null){
            guardianFragment.setArguments(bundle);
        }
        interactionFragment.setArguments(bundle);
        // Forbid settings are fetched again on every dispatch.
        ForbidManager.getInstance().getForbidSetting();
    }

    public void updateIMInfo(IMInfo imInfo) {
        // The parameter shadows the imInfo field, which keeps its earlier value; the interaction
        // fragment gets the stored liveInfo paired with the new IMInfo.
        refreshChat();
        if (anchorFragment != null) {
            anchorFragment.reconnectWithInfo(imInfo);
        }

        // setArguments on a fragment whose state is already saved throws IllegalStateException,
        // hence the isStateSaved check.
        if (interactionFragment != null && !interactionFragment.isStateSaved()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("LiveInfo", liveInfo);
            bundle.putSerializable("IMInfo", imInfo);
            interactionFragment.setArguments(bundle);
        }

        if(guardianFragment!=null){
            guardianFragment.refresh();
        }
    }

    public void showUserCard(String uid, String nickname, String from, boolean isShowAtButton) {
        if (!ActivityUtil.isActivityDestroyed(getActivity()) && liveInfo != null) {
            // Created once with the pushId of the liveInfo current at that moment and reused for
            // later cards; nothing happens while liveInfo is null or the activity is destroyed.
            if (userInfoDialog == null) {
                userInfoDialog = new LiveUserInfoDialog(getActivity(), liveInfo.getPushId(), false);
                userInfoDialog.setDialogCallback(new LiveUserInfoDialog.DialogCallback() {
                    @Override
                    public void onReport(String uid) {
                        ReportInfo reportInfo = new ReportInfo();
                        reportInfo.reportType = 2;
                        reportInfo.pageType = 1;
                        reportInfo.uid = uid;
                        ReportUtil.openReportPage(LivePlayerTabsFragment.this, reportInfo);
                    }
                });
            }
            userInfoDialog.showDialog(uid, nickname, isShowAtButton);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("来源", from);
            ListenerUtil.onReceive("livepage_user_card_button_click", hashMap);
        }
    }

    public void showActiveDialog(String url, boolean isFullscreen, String from) {
        // Shown through the child fragment manager under the tag webViewDialog, carrying the
        // current liveInfo, which may still be null.
        ActiveDialogFragment activeDialogFragment = ActiveDialogFragment.newInstance(url, isFullscreen, false, from);
        activeDialogFragment.setLiveInfo(liveInfo);
        activeDialogFragment.show(getChildFragmentManager(), "webViewDialog");
    }

    public void setInteractionAlpha(float alpha) {
        if (interactionFragment != null) {
            // The alpha value goes to the interaction fragment's keyboard adjustment.
            interactionFragment.adjustForKeyboard(alpha);
        }
    }

    public void showNotice(String content) {
        // Updates the title in the LiveAnchorFragment held by chatFragment and, when the host is a
        // live LivePlayerActivity, the room title there.
        if (chatFragment != null) {
            chatFragment.updateLiveTitle(content);
        }

        if (!ActivityUtil.isActivityDestroyed(getActivity()) && getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).setRoomTitle(content);
        }
    }

    public void showInteractionOverlay(boolean isShow, Bitmap coverBitmap, int w, int h) {
        if (interactionFragment != null) {
            interactionFragment.applyChatTheme(isShow, coverBitmap, w, h);
        }
    }

    public boolean handleInteraction(String message) {
        // Returns false when there is no interaction fragment; otherwise returns that fragment's
        // sendMessage result.
        if (interactionFragment != null) {
            return interactionFragment.sendMessage(message);
        }
        return false;
    }

}
