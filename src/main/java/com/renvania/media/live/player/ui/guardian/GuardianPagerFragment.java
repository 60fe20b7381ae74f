/*
 * Builds a guardian screen whose layout depends on the host package name reported by LiveManager.
 * When it matches the fixed value, the fragment shows two tabbed pages, guarded anchors and
 * guardian management, in a ViewPager linked to a MagicIndicator, opening on the page passed to
 * newInstance. Otherwise it hides the pager and the tab title row, shows the plain title bar and
 * places a single GuardianAnchorFragment in the frame container. The page index travels through
 * the "page" argument, is read in handleArguments and is only applied after initView has built the
 * pager.
 */
package com.renvania.media.live.player.ui.guardian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GuardianPagerFragment extends BaseFragment {

    /**
     * Tab labels; their count also sets the adapter's page count, so pages must hold the same
     * number of fragments in the same order.
     */
    private static final String[] tabTitles = new String[]{"守护的主播", "守护管理"};
    private YPTitleBar titleBar;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private FrameLayout container;

    private List<Fragment> pages;

    /**
     * Stores the starting tab in the arguments under "page"; for example newInstance(1) opens on
     * the management tab in the tabbed layout.
     */
    public static GuardianPagerFragment newInstance(int page) {
        GuardianPagerFragment fragment = new GuardianPagerFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    private int initialPage;
    private LinearLayout titleLayout;

    @Override
    protected void handleArguments(Bundle args) {
        super.handleArguments(args);
        // Defaults to the first tab, index 0, when no "page" entry was given.
        initialPage = args.getInt("page", 0);
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_my_guardian;
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        titleLayout = (LinearLayout) findViewById(R2.id.ll_title);
        viewPager = (ViewPager) findViewById(R2.id.view_pager);
        indicator = (MagicIndicator) findViewById(R2.id.indicator);
        titleBar = (YPTitleBar) findViewById(R2.id.title_bar);
        this.container = (FrameLayout) findViewById(R2.id.fl_container);
        // the host app shows tabs, other apps only the guarded anchors page
        if ("com.m4399.renvania".equals(LiveManager.getInstance().getPackageName())) {
            findViewById(R2.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips finishing when ActivityUtil reports the activity as destroyed.
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    getActivity().finish();
                }
            });
            pages = new ArrayList<>();
            pages.add(new GuardianAnchorFragment());
            pages.add(new GuardianManageFragment());
            viewPager.setAdapter(
                    new FragmentPagerAdapter(getChildFragmentManager()) {
                        @Override
                        public int getCount() {
                            return tabTitles.length;
                        }

                        @Override
                        public Fragment getItem(int position) {
                            return pages.get(position);
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return tabTitles[position];
                        }
                    });
            // Builds the tab strip from tabTitles and links it to the same viewPager the adapter
            // was just set on.
            SimpleTabAdapter navigator = new SimpleTabAdapter(getActivity(), viewPager);
            TabUtil.init(getActivity(), indicator, navigator, viewPager, tabTitles, true);
            // Applied after the adapter is set so the pager has pages to select; an index beyond
            // the two tabs is not checked here.
            viewPager.setCurrentItem(initialPage);
        } else {
            viewPager.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            this.container.setVisibility(View.VISIBLE);
            // Uses the child fragment manager, so the single page lives inside this fragment
            // rather than directly in the activity.
            getChildFragmentManager().beginTransaction().replace(R2.id.fl_container, new GuardianAnchorFragment()).commit();
            StatusBarUtil.setImmersiveStatusBar(getActivity(), titleBar);
        }

    }

}
