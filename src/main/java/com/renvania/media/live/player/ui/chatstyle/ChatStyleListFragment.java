/*
 * Shows one page of chat styles in a grid and turns taps on them into actions. handleArguments
 * reads this page's slice of styles, the style type, the orientation and the anchor data, and
 * initView gives that same list to ChatStyleAdapter. A tap on an item with status 1 asks the
 * parent ChatStylePagerFragment to turn it off, and a tap on an owned item asks the parent to turn
 * it on. A tap on an unowned item opens a dialog chosen by getOwnWay. When the parent's request
 * succeeds it posts ChatStyleChangeEvent, and onEvent uses it to reset statuses in this page's
 * list and refresh the grid.
 */
package com.renvania.media.live.player.ui.chatstyle;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.ChatStyleInfo;
import com.renvania.media.im.listener.RecyclerItemClickListener;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.adapter2.ChatStyleAdapter;
import com.renvania.media.live.player.event.ChatStyleChangeEvent;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天气泡列表fragment
 */

public class ChatStyleListFragment extends BaseFragment {

    /**
     * Style type from the arguments, 1 if absent. It selects the report event names and lets
     * onEvent ignore changes that belong to the other type.
     */
    private int styleType;
    /**
     * Orientation from the arguments, 1 if absent. Portrait gives a 4-column grid and any other
     * value gives 7 columns.
     */
    private int pageOrientation;

    /**
     * This page's slice of styles. handleArguments sets it once, and later setArguments calls only
     * refill it in place, so the adapter and the click listener keep using the same object.
     */
    private List<ChatStyleInfo> styleInfoList;
    private ChatStyleAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Passed through from the pager. anchorNick goes into the guardian purchase dialog, and
     * anchorUid is handed to GuardianBuyActivity.
     */
    private String anchorUid, anchorNick;

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_chat_style_page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so ChatStyleChangeEvent arrives for the whole
        // lifetime of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Copies the result of a successful request from the parent onto this page's own list. Each
     * page holds a separate ArrayList built by fillPageArguments. Runs on the main thread because
     * it shows toasts and refreshes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatStyleChangeEvent event) {
        if(ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // Pages with no items, and pages of the other style type, leave the event alone.
        if(styleInfoList == null || styleInfoList.size() == 0 || event.getStyleType() != styleType) {
            return;
        }
        // Turning a style on: matching items get status 1 and every other item gets 0. For a
        // guardian event, an item matches when it is both guardian danmaku and owned. Otherwise,
        // an item matches when its id equals the event id.
        if(event.isUsed()) {
            for(ChatStyleInfo info : styleInfoList){
                if(event.isGuardianDanmaku()) {
                    if(info.isGuardianDanmaku() && info.isOwn()) {
                        info.setStatus(1);
                        // The toast fires for each match, so only the page that holds the item
                        // shows it.
                        ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_chat_style_use_success));
                    } else {
                        info.setStatus(0);
                    }
                } else {
                    // The event id is dereferenced here, so non-guardian events must carry a
                    // non-null id.
                    if(event.getId().equals(info.getId())) {
                        info.setStatus(1);
                        ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_chat_style_use_success));
                    } else {
                        info.setStatus(0);
                    }
                }

            }
        } else {
            // Turning a style off: every item on the page is reset to 0. The removal toast shows
            // only on the page where a match is found.
            for(ChatStyleInfo info : styleInfoList){
                if(event.isGuardianDanmaku()) {
                    if(info.isGuardianDanmaku() && info.isOwn()) {
                        ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_chat_style_unuse_success));
                    }
                } else {
                    if(event.getId().equals(info.getId())) {
                        ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_chat_style_unuse_success));
                    }
                }
                info.setStatus(0);
            }
        }
        // The adapter was built on this same list, so a refresh is enough to show the new
        // statuses.
        adapter.notifyDataSetChanged();
    }

    /**
     * ChatStylePagerFragment calls this each time it refills its pages. Once handleArguments has
     * set the list, the items are swapped inside that same list object, the one given to the
     * adapter in initView, instead of the field being replaced. Before that, the bundle is only
     * stored for handleArguments to read.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // 如果从viewpager过来的Fragment
        if(styleInfoList != null) {
            styleInfoList.clear();
            // The raw cast matches what fillPageArguments stores under this key: an ArrayList of
            // ChatStyleInfo.
            styleInfoList.addAll((ArrayList)args.getSerializable("chatStyleInfoList"));
        }
        // A page that is not attached yet gets no refresh here. The refilled list is already the
        // one its adapter holds, or will hold.
        if(isAdded() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(@Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.initView(viewGroup, bundle);

        recyclerView = (RecyclerView) findViewById(R2.id.rv_chat_style);

        // The adapter and the click listener both read styleInfoList as handleArguments left it.
        adapter = new ChatStyleAdapter(styleInfoList, styleType);
        recyclerView.setAdapter(adapter);
        // 4 columns in portrait and 7 otherwise. This matches the pager's page sizes of 8 and 7,
        // so a full portrait page fills two rows and a full landscape page fills one.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext() , pageOrientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 7));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext()) {
            @Override
            protected void onItemClick(View view, int position, MotionEvent event) {
                // The adapter was built on styleInfoList, so the clicked position indexes this
                // list directly.
                final ChatStyleInfo info = styleInfoList.get(position);
                // Reports every tap through ListenerUtil.onReceive, with "own" for owned items and
                // "Promotional" for the rest, under an event name chosen by style type.
                HashMap<String, String> map = new HashMap<>();
                if (info.isOwn()) {
                    map.put("position", "own");
                } else {
                    map.put("position", "Promotional");
                }
                if (styleType == ChatStylePagerFragment.TYPE_BUBBLE){
                    ListenerUtil.onReceive("livepage_bubble_setting_click", map);
                }else if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                    ListenerUtil.onReceive("livepage_danmu_setting_click", map);
                }
                // The request to the parent uses operate 2 to remove a style and operate 1 to use
                // it.
                if(info.getStatus() == 1) {
                    // 已使用的点击后取消使用
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("state", "takeoff");
                    if (styleType == ChatStylePagerFragment.TYPE_BUBBLE){
                        ListenerUtil.onReceive("livepage_bubble_switch_click",  map2);
                    }else if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                        ListenerUtil.onReceive("livepage_danmu_switch_click",  map2);
                    }
                    // The request is sent only when the parent is a ChatStylePagerFragment. The
                    // parent also drops the call while an earlier request is still running.
                    if(getParentFragment() instanceof ChatStylePagerFragment) {
                        ((ChatStylePagerFragment)getParentFragment()).applyChatStyle(info.getId(), info.isGuardianDanmaku(), 2);
                    }
                } else {
                    // 未使用的点击使用
                    if(info.isOwn()) {
                        HashMap<String, String> map3 = new HashMap<>();
                        map3.put("state", "wear");
                        if (styleType == ChatStylePagerFragment.TYPE_BUBBLE){
                            ListenerUtil.onReceive("livepage_bubble_switch_click",  map3);
                        }else if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                            ListenerUtil.onReceive("livepage_danmu_switch_click",  map3);
                        }
                        if(getParentFragment() instanceof ChatStylePagerFragment) {
                            ((ChatStylePagerFragment)getParentFragment()).applyChatStyle(info.getId(), info.isGuardianDanmaku(), 1);
                        }
                    } else {
                        // Unowned items pick their dialog by ownership way: 2, 1 and 3 each lead
                        // to a page through the jump URL, and 4 covers guardian styles. Any other
                        // value shows nothing after the click is reported.
                        switch (info.getOwnWay()) {
                            case 2:
                                // 需要购买
                                ConfirmDialog chargeDialog = new ConfirmDialog(
                                        getContext(),
                                        getString(R2.ResourceStrings.ypsdk_tips),
                                        getString(R2.ResourceStrings.ypsdk_go_shopping_to_own, info.getName()),
                                        getString(R2.ResourceStrings.ypsdk_cancel),
                                        getString(R2.ResourceStrings.ypsdk_renvania_shop)
                                );
                                // Highlights the style name inside the message in the primary
                                // color.
                                chargeDialog.setHighlightText(R2.Colors.m4399youpai_primary_color, info.getName());
                                chargeDialog.initStyle();
                                chargeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        // Dialog clicks are reported only on the danmaku page. The
                                        // bubble page still opens the link on confirm.
                                        if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "cancel");
                                            ListenerUtil.onReceive("livepage_dialog_danmu_generalize_click", map);
                                        }
                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "store");
                                            ListenerUtil.onReceive("livepage_dialog_danmu_generalize_click", map);
                                        }
                                        // Confirm opens the item's jump URL with id 0 and an empty
                                        // title. With no URL, confirm only reports the click.
                                        if(!TextUtils.isEmpty(info.getJumpUrl())) {
                                            ListenerUtil.onActive(getContext(), 0, "", info.getJumpUrl());
                                        }
                                    }
                                });
                                chargeDialog.show();
                                break;
                            case 1:
                                // 需要活动
                                ConfirmDialog activeDialog = new ConfirmDialog(
                                        getContext(),
                                        getString(R2.ResourceStrings.ypsdk_tips),
                                        getString(R2.ResourceStrings.ypsdk_join_active_to_own, info.getName()),
                                        getString(R2.ResourceStrings.ypsdk_cancel),
                                        getString(R2.ResourceStrings.ypsdk_join_active)
                                );
                                activeDialog.setHighlightText(R2.Colors.m4399youpai_primary_color, info.getName());
                                activeDialog.initStyle();
                                activeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "cancel");
                                            ListenerUtil.onReceive("livepage_dialog_danmu_generalize_click", map);
                                        }
                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "activity");
                                            ListenerUtil.onReceive("livepage_dialog_danmu_generalize_click", map);
                                        }
                                        // The activity dialog prefers the jump URL and falls back
                                        // to the item's activity id, title and URL.
                                        if(!TextUtils.isEmpty(info.getJumpUrl())) {
                                            ListenerUtil.onActive(getContext(), 0, "", info.getJumpUrl());
                                        }else {
                                            ListenerUtil.onActive(getContext(), info.getActiveId(), info.getActiveTitle(),info.getActiveUrl());
                                        }
                                    }
                                });
                                activeDialog.show();
                                break;
                            case 3:
                                // 需要任务
                                ConfirmDialog taskDialog = new ConfirmDialog(
                                        getContext(),
                                        getString(R2.ResourceStrings.ypsdk_tips),
                                        getString(R2.ResourceStrings.ypsdk_finish_task_to_own, info.getName()),
                                        getString(R2.ResourceStrings.ypsdk_cancel),
                                        getString(R2.ResourceStrings.ypsdk_to_receive)
                                );
                                taskDialog.setHighlightText(R2.Colors.m4399youpai_primary_color, info.getName());
                                taskDialog.initStyle();
                                taskDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "cancel");
                                            ListenerUtil.onReceive("livepage_dialog_danmu_generalize_click", map);
                                        }
                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (styleType == ChatStylePagerFragment.TYPE_DANMU){
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "task");
                                            ListenerUtil.onReceive("livepage_dialog_danmu_generalize_click", map);
                                        }
                                        // Like the shop dialog, a task without a jump URL only
                                        // reports the click on confirm.
                                        if(!TextUtils.isEmpty(info.getJumpUrl())) {
                                            ListenerUtil.onActive(getContext(), 0, "", info.getJumpUrl());
                                        }
                                    }
                                });
                                taskDialog.show();
                                break;
                            case 4:
                                // Way 4 splits on isGuardian. A guardian sees the level dialog
                                // when a level text is present, or just a toast when it is empty.
                                // A non-guardian is offered the guardian purchase.
                                if(info.isGuardian()) {
                                    if(!TextUtils.isEmpty(info.getGuardianLevel())) {
                                        // 非守护规定等级不能使用守护弹幕
                                        ConfirmDialog guardianDialog = new ConfirmDialog(
                                                getContext(),
                                                getString(R2.ResourceStrings.ypsdk_tips),
                                                getString(R2.ResourceStrings.ypsdk_guardian_danmaku_achieve_own, info.getGuardianLevel()),
                                                "我知道了",
                                                getString(R2.ResourceStrings.ypsdk_guardian_privilege)
                                        );
                                        guardianDialog.setHighlightText(R2.Colors.m4399youpai_primary_color, info.getGuardianLevel());
                                        guardianDialog.initStyle();
                                        guardianDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                            @Override
                                            public void onCancel() {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("position", "know");
                                                ListenerUtil.onReceive("livepage_dialog_guardian_level_enough_click", map);
                                            }

                                            @Override
                                            public void onConfirm() {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("position", "privilege");
                                                ListenerUtil.onReceive("livepage_dialog_guardian_level_enough_click", map);
                                                // Confirm opens the level privilege page whose URL
                                                // comes from ConfigManager.
                                                ListenerUtil.onActive(getContext(), 0, "", ConfigManager.getInstance().getLevelPrivilegeUrl());
                                            }
                                        });
                                        guardianDialog.show();
                                    } else {
                                        ToastUtil.showToast(getContext(), getString(R2.ResourceStrings.ypsdk_guardian_danmaku_use_tips));
                                    }

                                } else {
                                    // 守护的需要购买
                                    String name = anchorNick;
                                    // Nicks longer than 10 characters become their first 9 plus
                                    // "...". A 12-character nick turns into 9 characters and the
                                    // ellipsis. A null nick passes through as null.
                                    if(anchorNick != null && anchorNick.length() > 10) {
                                        name = anchorNick.substring(0, 9) + "...";
                                    }
                                    ConfirmDialog guardianDialog = new ConfirmDialog(
                                            getContext(),
                                            getString(R2.ResourceStrings.ypsdk_tips),
                                            getString(R2.ResourceStrings.ypsdk_guardian_danmaku_buy_tips, name),
                                            getString(R2.ResourceStrings.ypsdk_cancel),
                                            getString(R2.ResourceStrings.ypsdk_guardian_buy)
                                    );
                                    // Highlights both the shortened nick and the level string
                                    // inside the message.
                                    guardianDialog.setHighlightText(R2.Colors.m4399youpai_primary_color, name, getString(R2.ResourceStrings.ypsdk_guardian_danmaku_level_2));
                                    guardianDialog.initStyle();
                                    guardianDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                        @Override
                                        public void onCancel() {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "guardianbullet");
                                            ListenerUtil.onReceive("livepage_dialog_guardian_cancel_click", map);
                                        }

                                        @Override
                                        public void onConfirm() {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("position", "guardianbullet");
                                            ListenerUtil.onReceive("livepage_dialog_guardian_buy_click", map);
                                            // Opens GuardianBuyActivity for anchorUid, passing 1.
                                            GuardianBuyActivity.enterActivity(getContext(), anchorUid, 1);
                                        }
                                    });
                                    guardianDialog.show();
                                }
                                break;
                        }
                    }

                }
            }
        });

    }

    @Override
    protected void handleArguments(Bundle arg) {
        super.handleArguments(arg);
        // A missing type defaults to 1, which is TYPE_BUBBLE. A missing orientation defaults to 1,
        // which equals Configuration.ORIENTATION_PORTRAIT.
        styleType = arg.getInt("style_type", 1);
        pageOrientation = arg.getInt("page_orientation", 1);
        // Keeps the bundle's own list object. Later setArguments calls refill this object instead
        // of replacing the field.
        styleInfoList = (ArrayList)arg.getSerializable("chatStyleInfoList");
        anchorUid = arg.getString("anchor_uid");
        anchorNick = arg.getString("anchor_nick");
    }
}
