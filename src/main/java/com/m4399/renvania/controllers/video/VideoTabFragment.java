/*
 * Loads the list of video tabs and shows each one as a page of a ViewPager under a sliding tab
 * strip. loadData requests the tab list. The provider callback shows loading, shows the network
 * error view on failure, and calls populateTabs on a success that has data. populateTabs copies
 * the tabs, picks the one whose block key matches the key from the launching Intent, and builds a
 * pager adapter that creates a VideoTabContentFragment for each tab.
 */
package com.m4399.renvania.controllers.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.RequestError;
import com.m4399.renvania.dataprovider.video.VideoTabDataProvider;
import com.m4399.renvania.entity.VideoTab;
import com.m4399.renvania.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoTabFragment extends BaseFragment {
    private TitleBar titleBar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<VideoTab> tabs = new ArrayList<>();
    /**
     * Keeps its previous value when no tab matches, so on the first load an unknown key opens the
     * first tab.
     */
    private int selectedIndex = 0;

    private String blockKey;
    private VideoTabDataProvider dataProvider;

    private void populateTabs() {
        tabs.clear();
        tabs.addAll(dataProvider.getTabs());
        // For example, tab keys [a, b, c] with blockKey "b" give selectedIndex 1, so the pager
        // opens on the second page.
        for (int i = 0; i < tabs.size(); i++) {
            if (blockKey.equals(tabs.get(i).getBlockKey())) {
                selectedIndex = i;
                break;
            }
        }
        // The tab list is updated even when the fragment is detached, but views and the child
        // fragment manager are touched only while it is attached.
        if (!isAdded()) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        // Pages are built on demand from the shared tabs list, and each page gets that tab's block
        // id and title.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                VideoTab item = tabs.get(position);
                return VideoTabContentFragment.newInstance(item.getBlockId(), item.getTitle());
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getTitle();
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                try {
                    // A NullPointerException during state restore is swallowed, and the pager then
                    // starts without its restored page state.
                    super.restoreState(state, loader);
                } catch (NullPointerException nullEx) {

                }
            }
        });
        // The tab strip takes its titles from the pager adapter through getPageTitle, so it is
        // attached after setAdapter.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    protected void initData() {
        dataProvider = new VideoTabDataProvider();
        dataProvider.setCacheEnabled(false);
        dataProvider.setCallback(new DataCallback() {
            @Override
            public void onFailure(Throwable throwable, String s, RequestError error, JSONObject headers) {
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                // A successful response with no tabs leaves the pager as it was and only hides the
                // loading view.
                if (dataProvider.hasData()) {
                    populateTabs();
                }
                hideLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        // The title bar lives in the activity's layout, while the tab strip and pager come from
        // this fragment's own view.
        titleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
        titleBar.setTitle("视频");
        tabLayout = (SlidingTabLayout) getView().findViewById(R.id.live_label_tabs);
        viewPager = (ViewPager) getView().findViewById(R.id.live_label_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void loadData() {
        dataProvider.request("home-vbs.html", 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_video_tab, container, false);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        blockKey = intent.getStringExtra(VideoTabActivity.BLOCK_KEY);
        // Falling back to an empty string keeps the equals call in populateTabs from failing when
        // the extra is absent.
        if (blockKey == null) {
            blockKey = "";
        }
    }
}
