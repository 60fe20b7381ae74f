/*
 * Shows a tabbed pager of game lists for the types enabled by the "gameclass_type_show" config,
 * which defaults to "123". initViews turns each digit present into a tab title, in the fixed order
 * 1, 2, 3. setupTabs builds the matching list of types and one GameClassListFragment per type, so
 * a title, its type and its page share the same index. The type from the "clazz" extra picks the
 * first tab, and each page selection is logged with its type label.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.manager.ConfigManager;
import com.m4399.renvania.util.EventStats;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 游戏合集大分类页（手游、网游、综合合集）
 *
 */
public class GameClassFragment extends BaseFragment {

    private MagicIndicator indicator;
    private String[] tabTitles;
    /**
     * Type whose tab opens first; 1 when the extra is missing, while 0 makes setupTabs build
     * nothing.
     */
    private int gameClassType = 1;
    /**
     * Read in initViews before setupTabs runs, since setupTabs tests the same digits in it.
     */
    private String typeConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_game_class, container, false);
    }


    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        gameClassType = intent.getIntExtra("clazz", 1);
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    protected void initViews() {
        // Digits are tested with contains, so their order does not matter: "31" and "13" both show
        // types 1 and 3, in that order.
        typeConfig = ConfigManager.getInstance().getString("gameclass_type_show", "123");

        StringBuilder typesBuilder = new StringBuilder();
        if (typeConfig.contains("1")) {
            typesBuilder.append("手游频道,");
        }
        if (typeConfig.contains("2")) {
            typesBuilder.append("网游专区,");
        }
        if (typeConfig.contains("3")) {
            typesBuilder.append("综合合集,");
        }

        // split drops the trailing empty entry, so "手游频道,综合合集," gives two titles.
        tabTitles = typesBuilder.toString().split(",");
        getActivity().findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        setupTabs();
    }

    private void setupTabs() {
        if (getActivity() == null || !isAdded()) return;
        // With type 0 the pager is left without an adapter or tabs.
        if (gameClassType == 0) return;
        indicator = (MagicIndicator) getActivity().findViewById(R.id.mi_tabs);
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.vp_pager);
        final List<Fragment> fragments = new ArrayList<>();
        final List<Integer> tabTypes = new ArrayList<>();
        // Runs the same digit tests in the same order as the titles, which keeps tabTypes.get(i)
        // and tabTitles[i] describing the same tab.
        for (int t = 1; t <= 3; t++) {
            if (typeConfig.contains(String.valueOf(t))) {
                tabTypes.add(t);
            }
        }
        // One list page per title, with the type of each shown tab in tab order.
        for (int i = 0; i < tabTypes.size(); i++) {
            fragments.add(new GameClassListFragment(tabTypes.get(i)));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The label comes from the type of the tab at the selected index i.
                String action = "";
                switch (tabTypes.get(i)) {
                    case 1:
                        action = "手游";
                        break;
                    case 2:
                        action = "网游";
                        break;
                    case 3:
                        action = "综合";
                        break;
                    default:
                        break;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("tab分类", action);
                EventStats.onEvent("gameclass_tab_click", map);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Besides returning the title, this sets it on the page fragment at the same index
            // each time the pager asks.
            @Override
            public CharSequence getPageTitle(int position) {
                ((BaseFragment) fragments.get(position)).setPageTitle(tabTitles[position]);
                return tabTitles[position];
            }
        });

        // 配置预加载数量
        int pageCount = fragments.size();
        // Keeps every page alive off screen: with three tabs the limit is 2, so switching tabs
        // does not rebuild the lists.
        pager.setOffscreenPageLimit(pageCount - 1);
        SimpleTabAdapter commonTabAdapter = new SimpleTabAdapter(getActivity(), pager);
        commonTabAdapter.getTabConfig()
                .setIndicatorColor(Color.parseColor("#fdb300"))
                .setTextSelectColor(Color.parseColor("#fdb300"))
                .setTextUnSelectColor(Color.parseColor("#333333"));
        TabUtil.init(getActivity(), indicator, commonTabAdapter, pager, tabTitles, true);
        // Selects the page holding that type's tab only when that type's tab is shown.
        // Otherwise the first page stays selected.
        if (typeConfig.contains(String.valueOf(gameClassType))) {
            pager.setCurrentItem(Math.max(0, tabTypes.indexOf(gameClassType)));
        }
    }


}
