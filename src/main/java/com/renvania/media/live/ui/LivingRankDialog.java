/*
 * Shows a side panel pinned bottom-right with two swipeable pages: a contribution ranking and an
 * online guest list. A tab indicator is bound to the same ViewPager. The view is built in
 * onCreateView, which also creates both child fragments, so updateGuestList only reaches the guest
 * page after that. The window is sized in onStart and again on a change to landscape. The dialog
 * stays registered on the default EventBus from onCreate to onDestroy and closes the host activity
 * when a specific string event arrives. The refresh and close buttons act on whichever page is
 * showing and report each action through ListenerUtil.
 */
package com.renvania.media.live.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.TabUtil;
import com.renvania.media.live.R;
import com.renvania.media.live.adapter.LiveContributionTabAdapter;
import com.renvania.media.live.holder.ModeHolder;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间榜单Dialog
 */
public class LivingRankDialog extends SafeDialogFragment implements View.OnClickListener {
    /**
     * Page indexes. They must match the order in which initTabs adds the fragments and the order
     * of tabTitles.
     */
    private static final int TAB_CONTRIBUTION = 0;
    private static final int TAB_GUEST = 1;

    // 视图
    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    private ImageView refreshIcon;
    private ImageView closeIcon;

    // 数据
    private String[] tabTitles = {"贡献榜", "在线贵宾"};
    /**
     * Holds the two pages in pager order; the adapter's getCount and getItem read it directly.
     */
    private ArrayList<BaseFragment> fragments;
    private LiveContributionTabAdapter tabHelper;
    
    // 内部Fragment引用
    private LivingContributionFragment contributionFragment;
    /**
     * Kept so updateGuestList can forward data. It stays null until initTabs runs during
     * onCreateView.
     */
    private AnchorGuestFragment guestFragment;

    public static LivingRankDialog newInstance() {
        return new LivingRankDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets onEvent receive posts for the whole
        // fragment lifetime, not just while the view exists.
        EventBus.getDefault().register(this);
        setStyle(STYLE_NO_TITLE, R.style.YPSDK_Theme_BottomDialog);
    }
    
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.m4399_ypsdk_fragment_living_rank_dialog,
                container, false);
        bindViews(view);
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String data) {
        // Only this exact string acts; any other String posted on the bus is ignored. The activity
        // check keeps finish from being called on an activity that is gone or missing.
        if ("LivingFragment_onDestroy".equals(data)) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            getActivity().finish();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The size is applied on every start because the dialog window exists by this point.
        adjustDialogWindow();
    }
    
   
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to landscape reapplies the size. Rotating back to portrait keeps the last
        // attributes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustDialogWindow();
        }
    }
    
    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabIndicator = view.findViewById(R.id.tab_layout);
        refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        
        refreshIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        
        // Must run last, because it needs viewPager and tabIndicator to be assigned above.
        initTabs();
    }
    
    private void adjustDialogWindow() {
        // Each guard returns silently. If the activity, dialog or window is unavailable, the
        // window keeps its default size.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // This is an assignment, so it replaces every existing window flag with just
        // FLAG_FULLSCREEN before the params are read back and edited.
        window.getAttributes().flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        WindowManager.LayoutParams lp = window.getAttributes();
        // The panel is a fixed 360dp wide and full height, anchored to the bottom-right corner.
        lp.width = DensityUtil.dip2px(getActivity(), 360f);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        window.setAttributes(lp);
    }
    
    private void initTabs() {
        contributionFragment = new LivingContributionFragment();
        guestFragment = new AnchorGuestFragment();
        fragments = new ArrayList<BaseFragment>();
        fragments.add(contributionFragment);
        fragments.add(guestFragment);
        
        // The child fragment manager makes the pages belong to this dialog. getItem hands back the
        // prebuilt instances instead of creating new ones.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }
            
            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }
            
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                // Selecting the first page reloads the contribution list each time. The guest page
                // gets only the tab report here, no refresh.
                if (position == 0) {
                    contributionFragment.onRefresh();
                }
                HashMap<String, String> map = new HashMap<>();
                // Index 0 is reported as contribution and every other index as vip.
                map.put("position", position == 0 ? "contribution" : "vip");
                ListenerUtil.onReceive("mylive_contribution_tab_click", map);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        viewPager.setAdapter(fragmentPagerAdapter);
        // Styles the selected and unselected text and a 2dp indicator line before TabUtil wires
        // the indicator to the pager with the same titles.
        tabHelper = new LiveContributionTabAdapter(getActivity(), viewPager);
        tabHelper.getTabConfig()
                .setTextSelectColor(Color.parseColor("#fdb300"))
                .setTextUnSelectColor(Color.parseColor("#333333"))
                .setIndicatorColor(Color.parseColor("#fdb300"))
                .setIndicatorLineHeight(DensityUtil.dip2px(getActivity(), 2.0f));
        TabUtil.init(getActivity(), tabIndicator, tabHelper, viewPager, tabTitles, false);
    }
    
    @Override
    public void onClick(View v) {
        // The spin plays first, then the refresh target depends on the page currently showing.
        if (v.getId() == R.id.iv_refresh) {
            playRefreshAnimation(v);
            // 根据当前选中的 tab 决定刷新哪个榜单
            if (viewPager.getCurrentItem() == TAB_CONTRIBUTION) {
                // 贡献榜：刷新贡献榜数据
                contributionFragment.setUserVisible(true);
                // The refresh runs after the page is flagged visible, and the action is then
                // reported under the contribution key.
                contributionFragment.onRefresh();
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "refresh");
                ListenerUtil.onReceive("mylive_contribution_operate_click", map);
            } else {
                // 在线贵宾：通过 EventBus 发送刷新事件
                EventBus.getDefault().post(new ModeHolder(1));
            }
        } else if (v.getId() == R.id.iv_close) {
            // Dismisses first, then reports the close under a key chosen by the page that was
            // showing. The viewPager field still holds its current item at this point.
            dismiss();
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "close");
            ListenerUtil.onReceive(viewPager.getCurrentItem() == TAB_CONTRIBUTION 
                    ? "mylive_contribution_operate_click" : "mylive_guest_operate_click", map);
        }
    }
    
    private void playRefreshAnimation(View view) {
        // Each tap restarts from 0, so the icon turns half a circle in 200 ms with a bounce at the
        // end and finishes upside down.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f).setDuration(200);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }
    
    /**
     * 更新贵宾列表数据
     */
    public void updateGuestList(ArrayList<LiveGuest> list, int number, int currentPage, int totalPage,
                                String totalToday, String totalHistory) {
        // Data that arrives before the view is built is dropped, since guestFragment is only
        // created in initTabs.
        if (guestFragment != null) {
            guestFragment.updateGuestList(list, number, currentPage, totalPage, totalToday, totalHistory);
        }
    }

}
