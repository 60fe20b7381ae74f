/*
 * Builds the live-management screen: a title bar with a back button, and a two-page ViewPager
 * whose pages are a manager list fragment and a forbid list fragment, with a tab strip above it.
 * The fragments list and tabTitles are paired by index: the pager adapter reads page count and
 * pages from the list, and titles from the array. initViews sets the title, wires the back button,
 * then calls initTabsAndPager. Both look views up through getView(), so they must run only after
 * onCreateView has returned the inflated layout.
 */
package com.m4399.renvania.controllers.mine;

import app.ui.click.SingleClickListener;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LiveManagementFragment extends BaseFragment {
    /**
     * Paired with fragments by index, so the order here must match the add order in
     * initTabsAndPager, and the array must be at least as long as the list or getPageTitle throws.
     */
    private String[] tabTitles = {"房管", "禁言"};

    private MagicIndicator magicIndicator;
    /**
     * Rebuilt as a new list on each initTabsAndPager call; the pager adapter reads it live through
     * getCount and getItem.
     */
    private ArrayList<BaseFragment> fragments;

    private void initTabsAndPager() {
        magicIndicator = (MagicIndicator) getView().findViewById(R.id.magic_indicator);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.live_manage_pager);
        LiveManagerListFragment managerListFragment = new LiveManagerListFragment();
        LiveForbidListFragment forbidListFragment = new LiveForbidListFragment();
        fragments = new ArrayList<>();
        fragments.add(managerListFragment);
        fragments.add(forbidListFragment);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager keeps the pages nested in this fragment, so they follow its
        // lifecycle rather than the activity's.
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
        SimpleTabAdapter adapter = new SimpleTabAdapter(getActivity(), viewPager) {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The cast assumes the base adapter builds a SimplePagerTitleView; any other type
                // would throw ClassCastException here.
                SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) super.getTitleView(context, index);
                // Each tab gets a fixed width of 102 dp, converted to pixels for the device's
                // screen density.
                simplePagerTitleView.setWidth(DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 102));
                return simplePagerTitleView;
            }
        };
        adapter.getTabConfig().setTextSelectColor(Color.parseColor("#fdb300"))
                .setTextUnSelectColor(Color.parseColor("#333333"))
                .setIndicatorColor(Color.parseColor("#fdb300"));
        // The same viewPager and tabTitles go to TabUtil, which links the tab strip to the pager
        // set up above.
        TabUtil.init(getActivity(), magicIndicator, adapter, viewPager, tabTitles, false);
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    protected void initViews() {
        setTitle("直播管理");
        ImageView back = (ImageView) getView().findViewById(R.id.btn_back);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back closes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        initTabsAndPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.m4399_fragment_live_management, container, false);
    }
}
