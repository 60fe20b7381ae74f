/*
 * Loads the live module tabs and the user's selected games, fills the manage view and builds one
 * LiveChannelFragment per tab in a pager. The first completed load builds the pager, and later
 * loads from a pull refresh or a login update the existing channel fragments in place.
 * LiveBlockHolder events from the channel fragments add or remove keys in the selected list and
 * the manage view. Leaving with unsaved changes asks whether to save first, and a changeHotTab
 * event after a save closes the screen.
 */
package com.m4399.renvania.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home2.LiveModuleProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.LiveBlock;
import com.m4399.renvania.entity.LiveModuleTabData;
import com.m4399.renvania.event.LiveBlockHolder;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveModuleTotalListFragment extends BasePageDataFragment {

    private MyLiveManageModuleView manageView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private LiveModuleProvider moduleProvider;
    /**
     * Selected zone keys, newest first; replaced by the provider's list on each load.
     */
    private ArrayList<String> selectedZoneKeys;

    private List<LiveChannelFragment> channelFragments;

    /**
     * Set when the user picks save and leave, so the next changeHotTab event finishes the activity
     * even with an empty parameter.
     */
    private boolean saved = false;

    private void setupViewPager() {
        // One channel fragment per tab, each given the same selected keys and the provider's
        // maximum.
        for (int i = 0; i < moduleProvider.getModuleTabs().size(); i++) {
            final LiveModuleTabData tabData = moduleProvider.getModuleTabs().get(i);
            final LiveChannelFragment channelFragment = LiveChannelFragment.newInstance(tabData.getType(), tabData, selectedZoneKeys, moduleProvider.getMaxNum());
            channelFragments.add(channelFragment);
        }
        // The adapter needs the child fragment manager, so the pager is wired only while attached;
        // the fragments are still kept in the list.
        if (isAdded()) {
            final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return channelFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return channelFragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return moduleProvider.getModuleTabs().get(position).getTabName();
                }
            };

            // The indicator is hidden for a single tab, and every other page stays in memory so
            // each channel fragment keeps its state; for example, 5 tabs keep 4 offscreen pages.
            tabLayout.setIndicatorHeight(channelFragments.size() > 1 ? 3f : 0f);
            viewPager.setOffscreenPageLimit(channelFragments.size() - 1);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tab_id ", moduleProvider.getModuleTabs().get(i).getType());
                    AnalyticsUtil.trackEventWithParams("hot_tabmore_tab_click", params);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    private void showUnsavedDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "当前设置还没保存，确定要离开吗？", "不保存", "保存并离开");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                // Leaving without saving finishes the activity directly.
                getActivity().finish();
            }

            @Override
            public void onConfirm() {
                // Setting saved lets the next changeHotTab event finish the activity.
                saved = true;
                manageView.saveCheckedLives();
            }
        });
        confirmDialog.show();
    }

    private void updateTabs() {
        // Jumps back to the first tab, then gives each existing fragment its new tab data and
        // reseeds it. Fragments beyond the new tab count are skipped, and extra new tabs get no
        // fragment.
        if (channelFragments.size() > 0) {
            if (tabLayout.getCurrentTab() > 0) {
                tabLayout.setCurrentTab(0);
            }
        }
        for (int i = 0; i < channelFragments.size(); i++) {
            if (i < moduleProvider.getModuleTabs().size()) {
                channelFragments.get(i).updateData(moduleProvider.getModuleTabs().get(i), selectedZoneKeys, moduleProvider.getMaxNum());
                channelFragments.get(i).handleRefresh();
            }
        }
    }

    @Override
    protected void initViews() {
        setPageTitle("游戏总列表页");
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        manageView = (MyLiveManageModuleView) findViewById(R.id.my_live_manage);
        manageView.setParentFragment(this);

        titleBar.setBackPressListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackRequested();
            }
        });
    }


    @Override
    protected void loadData() {
        moduleProvider.request("tvNav.html", 0, null);


    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        moduleProvider = new LiveModuleProvider();
        return moduleProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Selected keys and the limit come from each load before the tabs are built or updated,
        // since both are passed to every channel fragment.
        selectedZoneKeys = moduleProvider.getMyGameKeys();
        manageView.setData(moduleProvider.getMyGameBlocks(), selectedZoneKeys, moduleProvider.getMaxNum());
        // Whether any channel fragments exist decides between updating the pager and building it.
        if (channelFragments.size() > 0) {
            updateTabs();
        } else {
            setupViewPager();
        }
    }

    public void onBackRequested() {
        // Unsaved changes in the manage view trigger the confirm dialog instead of closing.
        if (manageView.isDirty()) {
            showUnsavedDialog();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_live_module_total_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveBlockHolder holder) {
        LiveBlock liveBlock = holder.getBlock();
        // A checked key goes to the front of the list; an unchecked key is removed only if it is
        // present.
        if (liveBlock.isChecked()) {
            selectedZoneKeys.add(0, liveBlock.getZoneKey());
            manageView.addLive(liveBlock);
        } else {
            int position = selectedZoneKeys.indexOf(liveBlock.getZoneKey());
            if (position >= 0) {
                selectedZoneKeys.remove(position);
                manageView.removeLive(liveBlock);
            }
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // The list is created before any load, so onLastPageReached can test its size.
        channelFragments = new ArrayList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (getActivity() == null)
            return;
        if (eventMessage != null) {
            // A login reloads the whole page, which updates the tabs in place.
            if ("loginSuccess".equals(eventMessage.getAction())) {
                handleRefresh();
                return;
            }

            if ("changeHotTab".equals(eventMessage.getAction())) {
                // The screen closes when the event carries a parameter or a save was just
                // requested; the save flag is then cleared either way.
                if (!StringUtil.isNullOrEmpty(eventMessage.getStringParam()) || saved) {
                    getActivity().finish();
                }
                saved = false;
            }
        }
    }

}
