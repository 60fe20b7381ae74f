/*
 * Hosts the chat style pages of one style type in a ViewPager with a page indicator, and sends the
 * requests that use or remove a style. tryLazyLoad takes the full list from the LivePlayerActivity
 * join controller and splits it into pages of 8 items in portrait or 7 otherwise. It grows or
 * shrinks the adapter's page list to that count and hands each ChatStyleListFragment its slice
 * through setArguments. tryLazyLoad runs from initData and again on each matching non-empty
 * ChatStyleUpdateEvent. Child pages call applyChatStyle, and on success it updates the
 * controller's list and posts ChatStyleChangeEvent so each page updates its own copy.
 */
package com.renvania.media.live.player.ui.chatstyle;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.ChatStyleInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.widget.YPPageIndicator;
import com.renvania.media.live.player.event.ChatStyleChangeEvent;
import com.renvania.media.live.player.event.ChatStyleUpdateEvent;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ViewPager封装fragment
 */

public class ChatStylePagerFragment extends BaseFragment {
    /**
     * Style type codes. They are stored in page arguments under style_type and sent to the server
     * as the type parameter.
     */
    public static final int TYPE_BUBBLE = 1;
    public static final int TYPE_DANMU = 2;

    private ViewPager viewPager;
    private YPPageIndicator pageIndicator;
    private ChatStylePagerAdapter pagerAdapter;

    private int styleType;
    private int pageOrientation;
    private String anchorUid, anchorNick;
    /**
     * Set in the observer's onStart and cleared on success or failure. While it is set,
     * applyChatStyle drops new calls.
     */
    private boolean isRequesting = false;

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_chat_style_pane;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebuilds the pages when the style list of this type changes. It is skipped before initView
     * has created the pager, because tryLazyLoad needs pagerAdapter and pageIndicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatStyleUpdateEvent event) {
        if(viewPager == null) {
            return;
        }
        // Empty updates, and updates for the other style type, leave the pages as they are.
        if(!event.isEmpty() && event.getStyleType() == styleType) {
            // 根据style的个数动态生成对应的fragment并设置相关参数
            tryLazyLoad();
        }

    }

    @Override
    protected void handleArguments(Bundle arg) {
        super.handleArguments(arg);
        styleType = arg.getInt("style_type", 1);
        pageOrientation = arg.getInt("page_orientation", 1);
        anchorUid = arg.getString("anchor_uid");
        anchorNick = arg.getString("anchor_nick");
    }

    @Override
    protected void initView(@Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.initView(viewGroup, bundle);

        viewPager = (ViewPager) findViewById(R2.id.vp_chat_style);
        pageIndicator = (YPPageIndicator) findViewById(R2.id.page_indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator on the page the user swiped to.
                pageIndicator.setSelectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter starts with no pages. tryLazyLoad adds and removes fragments in this same
        // list through getPages.
        List<ChatStyleListFragment> pages = new ArrayList<>();
        pagerAdapter = new ChatStylePagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData(Bundle arg) {
        super.initData(arg);
        // 根据style的个数动态生成对应的fragment并设置相关参数
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // When the activity is not a LivePlayerActivity or the join controller is null, the early
        // return also skips the adapter and indicator refresh.
        if(!(getActivity() instanceof LivePlayerActivity)) {
            return;
        }
        if(((LivePlayerActivity)getActivity()).getJoinController() == null) {
            return;
        }
        List<ChatStyleInfo> chatStyleInfoList = null;
        // Type 1 reads pane 1 styles, and any other type reads pane 2.
        if(styleType == 1) {
            chatStyleInfoList = ((LivePlayerActivity)getActivity()).getJoinController().getPane1Styles();
        } else {
            chatStyleInfoList = ((LivePlayerActivity)getActivity()).getJoinController().getPane2Styles();
        }

        if(chatStyleInfoList != null && chatStyleInfoList.size() > 0) {
            // Page size is 8 in portrait and 7 otherwise. With 20 styles in portrait, ceil(20 / 8)
            // gives 3 pages holding 8, 8 and 4.
            int MAX_ITEM = 7;
            if(pageOrientation == Configuration.ORIENTATION_PORTRAIT) {
                MAX_ITEM = 8;
            }
            int totalPageNum = (int) Math.ceil((float)chatStyleInfoList.size() / MAX_ITEM);
            // When the page count is unchanged, the existing fragments are refilled in place, so
            // the pager keeps its instances.
            if(totalPageNum == pagerAdapter.getCount()) {
                for (int i = 0; i < totalPageNum; i++) {
                    fillPageArguments(pagerAdapter.getItem(i), MAX_ITEM, i, chatStyleInfoList);
                }
            } else {
                // When the count changes, pages are appended or removed at the end until it
                // matches, and then every page is refilled. Going from 4 pages to 2 gives a
                // difference of -2, and the do-while removes two pages to bring it to 0.
                int pageCountDiff = totalPageNum - pagerAdapter.getCount();
                if(pageCountDiff > 0) {
                    for (int i = 0; i < pageCountDiff; i++) {
                        ChatStyleListFragment listFragment = new ChatStyleListFragment();
                        pagerAdapter.getPages().add(listFragment);
                    }
                } else {
                    do {
                        pagerAdapter.getPages().remove(pagerAdapter.getPages().size() - 1);
                        pageCountDiff ++ ;
                    } while (pageCountDiff != 0);

                }
                for (int i = 0; i < totalPageNum; i++) {
                    fillPageArguments(pagerAdapter.getItem(i), MAX_ITEM, i, chatStyleInfoList);
                }
            }
        }

        // Also runs when the style list is null or empty. The pages are then left unchanged, but
        // the indicator is rebuilt from the current count.
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.initIndicator(pagerAdapter.getCount());
        pageIndicator.setSelectedPage(viewPager.getCurrentItem());

    }

    private void fillPageArguments(ChatStyleListFragment fragment, int maxItem, int pageIndex, List<ChatStyleInfo> chatStyleInfoList) {
        Bundle bundle = new Bundle();
        ArrayList<ChatStyleInfo> pageInfoList = new ArrayList<>();
        // Page i gets indexes from i*maxItem up to (i+1)*maxItem, cut at the end of the list. With
        // 20 items and 8 per page, page 2 gets indexes 16 to 19. The slice is copied into a new
        // ArrayList, but its elements are the same ChatStyleInfo objects as in the full list.
        int endIndex = (pageIndex + 1) * maxItem;
        if(endIndex > chatStyleInfoList.size()) {
            pageInfoList.addAll(chatStyleInfoList.subList(pageIndex * maxItem, chatStyleInfoList.size()));
        } else {
            pageInfoList.addAll(chatStyleInfoList.subList(pageIndex * maxItem, endIndex));
        }
        bundle.putSerializable("chatStyleInfoList", pageInfoList);
        bundle.putInt("style_type", styleType);
        bundle.putInt("page_orientation", pageOrientation);
        bundle.putString("anchor_uid", anchorUid);
        bundle.putString("anchor_nick", anchorNick);
        // For a page whose list already exists, this refills that list in place and refreshes its
        // grid if the page is attached.
        fragment.setArguments(bundle);
    }

    /**
     * 动用或取消使用弹幕api
     */
    public void applyChatStyle(final String id, final boolean isGuardian, final int operate) {
        if(ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // A second request during a running one is dropped, not queued.
        if(isRequesting) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("anchor_uid", anchorUid);
        params.put("type", String.valueOf(styleType));
        params.put("operate", String.valueOf(operate));
        // Guardian requests send is_guard=1 in place of an id. The operate value comes from the
        // page: 1 to use a style, 2 to remove it.
        if(isGuardian) {
            params.put("is_guard", "1");
        } else {
            params.put("id", id);
        }
        loadData(LiveManager.getInstance().getApiService().setChatStyle(params), new SDKBaseObserver() {
            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                isRequesting = false;
                if(ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), mErrorMsg);
            }

            @Override
            protected void onStart() {
                super.onStart();
                isRequesting = true;
            }

            @Override
            protected void onSuccess() {
                // isRequesting is cleared before the destroyed check, so it never stays set after
                // a reply.
                isRequesting = false;
                if(ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if(((LivePlayerActivity)getActivity()).getJoinController() == null) {
                    return;
                }
                // Any operate other than 1 counts as removal.
                boolean isUsed = (operate == 1);
                if(styleType == TYPE_BUBBLE) {
                    updateStatuses(((LivePlayerActivity)getActivity()).getJoinController().getPane1Styles(), id, isUsed);
                } else if(styleType == TYPE_DANMU) {
                    updateStatuses(((LivePlayerActivity)getActivity()).getJoinController().getPane2Styles(), id, isUsed);
                }
                // Posted after the controller's list is updated, so pages rebuilt later read the
                // same statuses that the event applies to the live pages.
                EventBus.getDefault().post(new ChatStyleChangeEvent(styleType, id, isUsed));
            }

            // Applies the same rules as ChatStyleListFragment.onEvent, but to the controller's
            // full list. Using a style sets matching items to 1 and the rest to 0, and removing
            // sets every item to 0. A null list is skipped.
            private void updateStatuses(List<ChatStyleInfo> infoList , String id, boolean isUsed){
                if(infoList == null) {
                    return;
                }
                if(isUsed) {
                    // 使用更改使用状态,其余不使用
                    for(ChatStyleInfo info : infoList){
                        if(isGuardian) {
                            if(info.isGuardianDanmaku() && info.isOwn()) {
                                info.setStatus(1);
                            } else {
                                info.setStatus(0);
                            }
                        } else {
                            if(id.equals(info.getId())) {
                                info.setStatus(1);
                            } else {
                                info.setStatus(0);
                            }
                        }

                    }
                } else {
                    for(ChatStyleInfo info : infoList){
                        info.setStatus(0);
                    }
                }
            }
        });
    }

    /**
     * Holds the fragments in a list that tryLazyLoad edits directly. getItem returns the stored
     * instance instead of creating a new one.
     */
    class ChatStylePagerAdapter extends FragmentPagerAdapter {

        List<ChatStyleListFragment> pages;

        public ChatStylePagerAdapter(FragmentManager fm, List<ChatStyleListFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        public List<ChatStyleListFragment> getPages() {
            return pages;
        }

        @Override
        public int getCount() {
            // A null page list counts as zero pages.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public ChatStyleListFragment getItem(int position) {
            return pages == null ? null : pages.get(position);
        }
    }
}
