/*
 * Shows the accompany record screen after first asking the server whether the user has anchor
 * permission. loadPermission runs from initData, from the retry click on the tips view and after
 * each successful login event. On success it hides the tips view and builds the pages through
 * setupTabs. A user with permission gets a sent-records page followed by a joined-records page
 * under a visible tab indicator; otherwise only the joined page is built. A failure with code 0
 * starts the login flow, whose success event loads the permission again.
 */
package com.renvania.media.live.player.ui.accompany;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.TipsView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.event.LoginEvent;
import com.renvania.media.im.retrofit.observer.LiveCheckObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @file 陪玩记录界面，发起的和参与的
 */
public class AccompanyRecordTabFragment extends BaseFragment {
    /**
     * Looked up by page position in both the pager and the indicator.
     */
    private static final String[] tabTitles = {"发起记录", "参与记录"};

    /**
     * Set only by a successful permission check and read by setupTabs.
     */
    private boolean hasPermission;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private TipsView tipsView;

    /**
     * Rebuilt on every setupTabs call. Both adapters read its size, so the pager and the indicator
     * always show the same number of pages.
     */
    private List<Fragment> pageFragments;

    private void loadPermission() {
        loadData(LiveManager.getInstance()
                .getApiService()
                .checkAnchorPermission(), new LiveCheckObserver() {
            @Override
            protected void onSuccess() {
                // The base success handling runs before isHasPermission is read.
                super.onSuccess();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                tipsView.hide();
                hasPermission = isHasPermission();
                setupTabs();
            }

            @Override
            protected void onStart() {
                // Success hides this loading state. A failure other than code 0 switches it to the
                // error state, while code 0 leaves it loading during login.
                tipsView.showLoading();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Code 0 goes to the login flow instead of an error, and the LoginEvent subscriber
                // reloads the permission once that login succeeds. Other codes show the error
                // state with the server message or a no-network fallback text.
                if (0 == code) {
                    ListenerUtil.onLogin(getActivity());
                } else {
                    tipsView.showError();
                    ToastUtil.showToast(getContext(), TextUtils.isEmpty(message) ? getString(R2.ResourceStrings.ypsdk_connect_fail_no_network) : message);
                }
            }
        });
    }

    private void setupTabs() {
        pageFragments = new ArrayList<>();
        // Example: with permission the list is [SENT, JOINED] and the indicator is made visible.
        // Without it the list is [JOINED] alone and the indicator keeps the visibility the layout
        // gave it.
        if (hasPermission) {
            pageFragments.add(AccompanyRecordListFragment.newInstance(AccompanyRecordListFragment.TYPE_SENT));
            magicIndicator.setVisibility(View.VISIBLE);
        }
        pageFragments.add(AccompanyRecordListFragment.newInstance(AccompanyRecordListFragment.TYPE_JOINED));

        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setRoundRadius(DensityUtil.dp2px(context, 3));
                linePagerIndicator.setLineHeight(DensityUtil.dp2px(context, 3));
                linePagerIndicator.setLineWidth(DensityUtil.dp2px(context, 24));
                linePagerIndicator.setColors(Color.parseColor("#FDB300"));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#808080"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FDB300"));
                colorTransitionPagerTitleView.setText(tabTitles[index]);
                // Each title captures its index, so tapping it moves the pager to that page.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                colorTransitionPagerTitleView.setTextSize(16);
                return colorTransitionPagerTitleView;
            }
        });
        // Adjust mode spreads the titles across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with pager scrolls and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_accompany_record;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event.isSuccess()) {
            loadPermission();
        }
    }

    @Override
    protected void initView(@Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        viewPager = (ViewPager) findViewById(R2.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R2.id.indicator);
        tipsView = (TipsView) findViewById(R2.id.tips_view);
        StatusBarUtil.setImmersiveStatusBar(getActivity(), findViewById(R2.id.title_bar));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here rather than in onCreate, which is why onDestroy checks isRegistered
        // before unregistering.
        EventBus.getDefault().register(this);
        tipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPermission();
            }
        });
        // The retry listener is set before the first check, so a failed first check can already be
        // retried from the tips view.
        loadPermission();
    }
}
