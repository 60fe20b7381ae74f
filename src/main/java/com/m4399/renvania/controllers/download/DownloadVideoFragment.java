/*
 * Hosts the offline video cache screen: a two-tab pager of finished and unfinished downloads, a
 * storage usage bar, and a title bar that toggles each tab's edit mode. initIntentData builds the
 * fragment list, and initViews and the pager adapter then read it, so it must run first. Title bar
 * clicks and page changes reach the current tab through EditableTab. onResume refreshes the
 * storage figures and the count shown on the unfinished tab.
 */
package com.m4399.renvania.controllers.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频缓存
 */
public class DownloadVideoFragment extends BaseFragment {

    /**
     * Indices into fragments and tabTitles; they match the order in which initIntentData adds the
     * two fragments.
     */
    private static final int TAB_COMPLETED = 0;
    private static final int TAB_UNCOMPLETED = 1;

    /**
     * 300 MiB, that is 314,572,800 bytes, which still fits in an int; free space below this is
     * highlighted in updateStorageTips.
     */
    private static final int LOW_STORAGE_THRESHOLD = 300 * 1024 * 1024;

    private SlidingTabLayout tabLayout;
    private TitleBar downloadTitleBar;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private String[] tabTitles = new String[]{"已完成", "未完成"};
    private List<BaseFragment> fragments;

    private CachedVideoFragment cachedVideoFragment;
    private CachingVideoFragment cachingVideoFragment;

    /**
     * Tab that the title bar actions apply to; onPageSelected keeps it in step with the pager, and
     * initViews sets it when it opens the unfinished tab.
     */
    private int currentPosition = TAB_COMPLETED;
    private ColourTextView storageDetailText;
    private ProgressBar storageProgressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_video_download, container, false);
    }

    @Override
    public void onDestroy() {
        // Reports leaving this page to analytics, with the page name as a parameter, before the
        // base class tears down.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("页面", "离线缓存页");
        AnalyticsUtil.trackEventWithParams("page_out", map);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStorageTips();
        // The count is read from the child fragment on every resume, so the unfinished tab title
        // is current after returning to this page.
        updateUnfinishedTitle(cachingVideoFragment.getCachingCount());
    }

    @Override
    protected void initViews() {
        // The title bar and storage widgets are looked up in the host activity's layout, while the
        // tabs and pager below come from this fragment's own view.
        downloadTitleBar = getActivity().findViewById(R.id.title_bar);
        storageDetailText = getActivity().findViewById(R.id.tv_storage_detail);
        storageProgressBar = getActivity().findViewById(R.id.pb_storage_detail);
        downloadTitleBar.setOnCustomImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry in fragments must implement EditableTab or this cast throws
                // ClassCastException. With deletable items the title bar swaps the image button
                // for the text view before clearing; with none it only shows a toast and leaves
                // the bar as it is.
                if (((EditableTab) fragments.get(currentPosition)).hasDeletableItems()) {
                    downloadTitleBar.setCustomImageButtonVisibility(View.GONE);
                    downloadTitleBar.setCustomTextViewVisibility(View.VISIBLE);
                    ((EditableTab) fragments.get(currentPosition)).clearAll();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已经全部清空了~");
                }
            }
        });

        downloadTitleBar.setOnCustomTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view ends editing: restore the image button and leave edit mode on the
                // current tab.
                downloadTitleBar.setCustomImageButtonVisibility(View.VISIBLE);
                downloadTitleBar.setCustomTextViewVisibility(View.GONE);
                ((EditableTab) fragments.get(currentPosition)).exitEditMode();
            }
        });
        tabLayout = getView().findViewById(R.id.download_tabs);
        viewPager = getView().findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching tabs resets the title bar to its image-button state and exits edit
                // mode on the newly selected tab.
                currentPosition = position;
                downloadTitleBar.setCustomImageButtonVisibility(View.VISIBLE);
                downloadTitleBar.setCustomTextViewVisibility(View.GONE);
                ((EditableTab) fragments.get(currentPosition)).exitEditMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }
        });
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // The adapter reads fragments and tabTitles directly, so a title changes by
                // writing tabTitles and calling notifyDataSetChanged.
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
        };
        // With two fragments the limit is 1, so the pager keeps the page beside the visible one
        // instead of destroying it.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // While downloads are still in progress the screen opens on the unfinished tab, and
        // currentPosition is set explicitly to match.
        if (cachingVideoFragment.getCachingCount() > 0) {
            currentPosition = TAB_UNCOMPLETED;
            viewPager.setCurrentItem(TAB_UNCOMPLETED);
            updateUnfinishedTitle(cachingVideoFragment.getCachingCount());
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Must have run before initViews and onResume, which dereference fragments and
        // cachingVideoFragment; the add order fixes the tab indices.
        fragments = new ArrayList<>();
        cachedVideoFragment = new CachedVideoFragment();
        cachingVideoFragment = new CachingVideoFragment();
        fragments.add(cachedVideoFragment);
        fragments.add(cachingVideoFragment);
    }

    /**
     * 初始化提示栏
     */
    public void updateStorageTips() {
        // Compares the download directory's total size with the free bytes reported for that path.
        String dir = StorageUtil.getDownloadDir(activity);
        long fileSize = StorageUtil.getDirSize(new File(dir));
        long available = StorageUtil.getAvailableBytes(dir);

        // Progress is the cache's share of cache plus free space, scaled to 0..1000; 200 MB used
        // with 800 MB free gives 200. If both are 0 the division is NaN, which the int cast turns
        // into 0.
        storageProgressBar.setProgress((int) (((double) fileSize) / (fileSize + available) * 1000));
        String tips = "缓存占用" + StorageUtil.formatSize(fileSize)
                + "，剩余空间" + StorageUtil.formatSize(available);
        if (available < LOW_STORAGE_THRESHOLD) {
            // Only the free-space part of the tip is highlighted, which flags low storage without
            // recoloring the cache figure.
            storageDetailText.setHighlightText(tips, R.color.cheng_FD6B00,
                    new String[]{"剩余空间" + StorageUtil.formatSize(available)});
        } else {
            storageDetailText.setText(tips);
        }
    }

    /**
     * 更新第二页标题
     *
     * @param cachedCount 缓存个数
     */
    public void updateUnfinishedTitle(int cachedCount) {
        // A count of 0 restores the bare title; otherwise the count is appended in full-width
        // parentheses, so 3 gives 未完成（3）.
        if (cachedCount == 0) {
            tabTitles[TAB_UNCOMPLETED] = "未完成";
        } else {
            tabTitles[TAB_UNCOMPLETED] = "未完成" + "（" + cachedCount + "）";
        }
        pagerAdapter.notifyDataSetChanged();
    }
}
