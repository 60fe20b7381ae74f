/*
 * Screen with two swipeable tabs, privileges and props, each backed by its own child fragment,
 * plus a back button that closes the host activity. initViewPager builds both fragments up front
 * and feeds them to a FragmentPagerAdapter on the child fragment manager. It also styles a
 * MagicIndicator tab bar tied to the same pager and logs each tab switch. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy and closes the activity when a
 * logout event arrives.
 */
package com.m4399.renvania.controllers.privilege;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivilegePropFragment extends BaseFragment {

    /**
     * Titles in page order: index 0 is the privilege page and index 1 the prop page. This order
     * must match the fragments list and the analytics mapping in onPageSelected.
     */
    private final String[] tabTitles = {"特权", "道具"};

    /**
     * 初始化标签栏和页面
     */
    private void initViewPager() {
        MagicIndicator magicIndicator = (MagicIndicator) getView().findViewById(R.id.tab_privilege_prop);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager_privilege_prop);
        PrivilegeFragment fragment1 = new PrivilegeFragment();
        PropFragment fragment2 = new PropFragment();
        // Declared final so the anonymous adapter can read it. Its size sets the page count, and
        // its order sets the tab order.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> params = new HashMap<>();
                // Any page other than 0 is reported as "tools", which, with two pages, means the
                // prop tab.
                if (position == 0) {
                    params.put("tab", "privilege");
                } else {
                    params.put("tab", "tools");
                }
                AnalyticsUtil.trackEventWithParams("privilege_tab_click", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Uses the child fragment manager, so the two pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // Wraps the default tab title view to give each title a fixed width of 102 dp, converted
        // to pixels for the device density.
        SimpleTabAdapter tabAdapter = new SimpleTabAdapter(getActivity(), viewPager) {
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) super.getTitleView(context, index);
                simplePagerTitleView.setWidth(DensityUtil.dip2px(RenvaNiaApplication.getContext(), 102.0F));
                return simplePagerTitleView;
            }
        };
        // The selected text and the indicator share the primary color; unselected titles use the
        // normal text color.
        tabAdapter.getTabConfig().setTextSelectColor(getResources().getColor(R.color.m4399youpai_primary_color))
                .setTextUnSelectColor(getResources().getColor(R.color.m4399youpai_text_normal_color))
                .setIndicatorColor(getResources().getColor(R.color.m4399youpai_primary_color));
        TabUtil.init(getActivity(), magicIndicator, tabAdapter, viewPager, tabTitles, false);
    }

    @Override
    protected void initViews() {
        getView().findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Runs after the back button is wired. Both steps look views up through getView(), so the
        // fragment's view must already exist here.
        initViewPager();
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_privilege_prop;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and removal in onDestroy must stay paired, or the bus keeps a
        // reference to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finishing the activity here happens on the UI thread. Only
     * the "loginOut" action is handled, and getActivity is checked because the fragment may
     * already be detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message != null) {
            switch (message.getAction()) {
                case "loginOut":
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    }
}
