/*
 * Shows a game's videos as swipeable tabs. The launching intent supplies a list of tab descriptors
 * and a game name, and initViews sets the title bar and then builds one list page per tab. Each
 * page is a GameVideoListFragment for the game id read from the host activity's intent, tagged
 * with its tab's type. A ViewPager shows the pages through a state-saving adapter on the child
 * fragment manager, a sliding tab strip follows the pager, and page changes are logged with the
 * tab title. The title and the tabs read fields that initIntentData fills, so it has to run before
 * initViews.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.entity.GameTabInfo;
import com.m4399.renvania.util.Analytics;
import com.m4399.renvania.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameVideoFragment extends BaseFragment {

    /**
     * Index i of this list is also page i of the pager, so titles, analytics and the initial
     * selection all look tabs up by pager position.
     */
    private ArrayList<GameTabInfo> gameTabs;
    private String gameName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_game_video, container, false);
    }

    @Override
    protected void initIntentData(Bundle data, Intent intent) {
        // Either field is null when its extra is absent; setupTabs returns early on a null or
        // empty tab list.
        gameTabs = intent.getParcelableArrayListExtra("tabTitles");
        gameName = intent.getStringExtra("gameName");
    }

    @Override
    protected void initViews() {

        TitleBar titleBar = getView().findViewById(R.id.tb_title);
        titleBar.setTitle(gameName);

        setupTabs();
    }

    private void setupTabs() {

        // Returns before any adapter is set when the fragment is detached or there are no tabs.
        if (getActivity() == null || !isAdded() || gameTabs == null || gameTabs.isEmpty()) {
            return;
        }

        // Both views are looked up through the activity, so they must be reachable from its
        // window's view hierarchy.
        SlidingTabLayout tabLayout = getActivity().findViewById(R.id.tl_tabs);
        ViewPager viewPager = getActivity().findViewById(R.id.vp_pager);

        final List<GameVideoListFragment> fragments = new ArrayList<>();

        for (int i = 0; i < gameTabs.size(); i++) {
            GameTabInfo tab = gameTabs.get(i);
            // Every page gets the same game id from the activity intent (0 when absent), and pages
            // differ only by the label type set next.
            fragments.add(GameVideoListFragment.newInstance(getActivity().getIntent().getIntExtra("gameId", 0)));
            fragments.get(i).setLabelType(tab.getType());
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                HashMap<String, String> map = new HashMap<>();
                // Position maps straight into gameTabs because the pages were built in the same
                // order.
                map.put("类型", gameTabs.get(position).getTitle());
                Analytics.logEvent("gamelist_tab_click", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The fragments list is built once, and the adapter hands out those same instances by
        // index.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return gameTabs.get(position).getTitle();
            }
        });

        // Keeps every page alive: with 4 tabs the limit is 3, so swiping never destroys a page. A
        // single tab gives 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Bound after setAdapter so the tab strip can read the page count and titles.
        tabLayout.setViewPager(viewPager);

        // Selects the flagged tab. If several are flagged the last one wins, and if none are, page
        // 0 stays current.
        for (int i = 0; i < gameTabs.size(); i++) {
            if (gameTabs.get(i).isSelected()) {
                viewPager.setCurrentItem(i);
            }
        }
    }
}
