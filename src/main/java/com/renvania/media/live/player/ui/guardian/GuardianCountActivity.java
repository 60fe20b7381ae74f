/*
 * Shows guardian records as two swipeable tabs, "守护中" (guarding) and "已失效" (expired), using a
 * ViewPager linked to a MagicIndicator tab strip. The fragments are built once in initView and
 * returned by position from a FragmentPagerAdapter. The tab titles array also supplies the page
 * count and labels. Each page selection reports an analytics event naming the selected tab.
 */
package com.renvania.media.live.player.ui.guardian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.TabUtil;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GuardianCountActivity extends BaseActivity {
    /**
     * Titles in page order. getCount returns this array's length, so the fragments list must have
     * at least this many entries.
     */
    private static final String[] TAB_TITLES = {"守护中", "已失效"};

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private List<Fragment> fragments;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuardianCountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_guardian_count;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The custom back icon closes the activity.
        findViewById(R2.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R2.id.view_pager);
        indicator = (MagicIndicator) findViewById(R2.id.indicator);

        // Index 0 is GuardianRankFragment, shown under "守护中", and index 1 is
        // ValidGuardianFragment, shown under "已失效". Reordering this list without also reordering
        // TAB_TITLES mislabels the tabs.
        fragments = new ArrayList<>();
        fragments.add(new GuardianRankFragment());
        fragments.add(new ValidGuardianFragment());
        // The adapter returns the prebuilt instances rather than creating fragments in getItem.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        //设置Tab
        SimpleTabAdapter simpleTabAdapter = new SimpleTabAdapter(this, viewPager);
        // The selected tab text and indicator use the primary color, and unselected text uses the
        // normal text color.
        simpleTabAdapter.getTabConfig()
                .setIndicatorColor(getResources().getColor(R2.Colors.renvania_framework_primary_color))
                .setTextSelectColor(getResources().getColor(R2.Colors.renvania_framework_primary_color))
                .setTextUnSelectColor(getResources().getColor(R2.Colors.renvania_framework_text_normal_color));
        // Links the indicator to the pager with the same titles, so tapping a tab and swiping stay
        // in sync.
        TabUtil.init(this, indicator, simpleTabAdapter, viewPager, TAB_TITLES, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> paramsMap = new HashMap<>();
                // Position 0 maps to "守护中" and any other position maps to "已失效", which covers both
                // pages.
                paramsMap.put("点击tab", position == 0 ? "守护中" : "已失效");
                ListenerUtil.onReceive("guardian_manage_count_tab_click", paramsMap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies the immersive status bar so it lines up with the title layout.
        StatusBarUtil.setImmersiveStatusBar(this, findViewById(R2.id.ll_title));
    }
}
