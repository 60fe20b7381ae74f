/*
 * A bottom dialog for picking a game by category. It holds a ViewPager of
 * VideoInfoGameLabelFragment pages under a MagicIndicator tab strip, and a search icon that opens
 * GameLabelActivity for the dialog's target fragment. onCreateView builds the views with a fixed
 * first "recent" page. onActivityCreated then requests the category list, and on success appends
 * one page and title per category and refreshes both adapters. fragments and tabTitles are
 * index-aligned lists read by both the pager adapter and the tab adapter. onStart sizes the
 * window, onStop clears its animations, and a later onResume restores them.
 */
package com.m4399.renvania.controllers.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.catalog.VideoTabProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

public class VideoInfoGameCategoryDialog extends SafeDialogFragment {

    private PagerAdapter pagerAdapter;
    /**
     * Pages by position, kept the same length and order as tabTitles. Entries are only appended.
     */
    private List<BaseFragment> fragments;
    private List<String> tabTitles;
    private VideoTabProvider categoryProvider;

    private MagicIndicator magicIndicator;
    private ImageView searchIcon;
    private View viewBack;
    private ViewPager viewPager;
    private SimpleTabAdapter tabAdapter;
    /**
     * Starts true and becomes false in onStop once a window exists. It is never set back to true,
     * so every resume after the first stop restores the animations.
     */
    private boolean isActive = true;

    private void setListeners() {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target fragment is passed to GameLabelActivity with request code 1, so
                // without one attached the click does nothing. A target that is not a BaseFragment
                // fails the cast.
                if (getTargetFragment() == null || !getTargetFragment().isAdded()) {
                    return;
                }
                GameLabelActivity.enterActivityForResult(getActivity(), (BaseFragment) getTargetFragment(), 1);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tab", "search");
                AnalyticsUtil.trackEventWithParams("videoinfo_game_class_tab_click", params);
            }
        });

        // The back view only dismisses and sends nothing back to the target.
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initTabs() {
        tabAdapter = new SimpleTabAdapter(getActivity(), viewPager) {
            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // Reuses the base title view, which is assumed to be a SimplePagerTitleView, and
                // adds padding, centering and a click handler.
                SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) super.getTitleView(context, index);
                simplePagerTitleView.setPadding(0, DensityUtil.dpToPx(VideoInfoGameCategoryDialog.this.getContext(), 2), 0, 0);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Only indices 0 to 3 have a label. A tap on a fifth tab (index 4) or
                        // later is still tracked, but with empty params.
                        switch (index) {
                            case 0:
                                params.put("tab", "recent");
                                break;
                            case 1:
                                params.put("tab", "hot");
                                break;
                            case 2:
                                params.put("tab", "Mobile");
                                break;
                            case 3:
                                params.put("tab", "Computer");
                                break;
                        }
                        AnalyticsUtil.trackEventWithParams("videoinfo_game_class_tab_click", params);
                    }
                });
                return simplePagerTitleView;
            }
        };
        // Selected and unselected text share the 15dp size, so only the color marks the current
        // tab.
        tabAdapter.getTabConfig().setTextSelectSize(DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 15))
                .setTextUnSelectSize(DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 15))
                .setTextSelectColor(getResources().getColor(R.color.m4399youpai_primary_color))
                .setTextUnSelectColor(Color.parseColor("#808080"))
                .setIndicatorColor(getResources().getColor(R.color.m4399youpai_primary_color));
        // At this point tabTitles holds only the recent tab. Category titles are pushed later
        // through setTabTitles.
        TabUtil.init(getActivity(), magicIndicator, tabAdapter, viewPager, tabTitles.toArray(new String[0]), true);
    }

    private void loadCategories() {

        // A new provider and callback are created on each call. The field lets the callback read
        // this request's data.
        categoryProvider = new VideoTabProvider();
        categoryProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The response can arrive after the dialog's context is destroyed, so the views
                // are left alone then.
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                if (categoryProvider.hasData()) {
                    SparseArray<String> tabNames = categoryProvider.getTabNames();

                    // SparseArray indices run in ascending key order, and each key becomes the
                    // page type of its page. For example, keys 1, 2 and 3 give pages [recent, 1,
                    // 2, 3] with four titles, and key 1 loads "game-hotGame.html".
                    for (int i = 0; i < tabNames.size(); i++) {
                        int key = tabNames.keyAt(i);
                        fragments.add(VideoInfoGameLabelFragment.newInstance(key));
                        tabTitles.add(tabNames.get(key));
                    }

                    // Both adapters must be told about the change: the tab strip reads its own
                    // title array, and the pager reads fragments.
                    tabAdapter.setTabTitles(tabTitles.toArray(new String[tabTitles.size()]));
                    tabAdapter.notifyDataSetChanged();
                    pagerAdapter.notifyDataSetChanged();
                    // Keeps every page alive instead of recreating it on swipe. With 4 pages the
                    // limit is 3.
                    viewPager.setOffscreenPageLimit(fragments.size() - 1);
                }
            }

            @Override
            public void onError(Throwable e, String message, ResponseStatus status, JSONObject extra) {
            }
        });
        categoryProvider.request("upload-cateList.html", 0, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until onCreateView has built tabAdapter, pagerAdapter and the two lists
        // that the success callback appends to.
        loadCategories();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.YPSDK_Theme_BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_video_info_game_category, container, false);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // The first resume, or one with no view, returns early. Only a resume after onStop
        // schedules the animations to be restored.
        if (view == null || isActive) {
            return;
        }
        // 500 ms after resuming, the animation is set again: the right-side animation when not in
        // portrait, the bottom one otherwise. Because onStop set the animation to 0, the window
        // comes back without an animation.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the delayed task because the dialog may be gone after 500
                // ms.
                if (!isActive && getDialog() != null) {
                    Window window = getDialog().getWindow();

                    if (window != null) {
                        if (getContext() != null
                                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                            window.setWindowAnimations(R.style.YPSDK_Base_Animation_RightDialog);
                        } else {
                            window.setWindowAnimations(R.style.YPSDK_Base_Animation_BottomDialog);
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each missing piece (a live activity, the dialog, its window) ends the method early
        // without resizing.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, fixed 335dp height, anchored to the bottom of the screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtil.dpToPx(getContext(), 335);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            // Clearing the animation before returning is tied to the isActive flag. A dialog
            // without a window leaves isActive true.
            window.setWindowAnimations(0);
            isActive = false;
        }

    }

    private void initViews(View view) {

        viewBack = view.findViewById(R.id.view_back);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        // The recent page is always index 0. Category pages from the server follow it.
        fragments.add(VideoInfoGameLabelFragment.newInstance(VideoInfoGameLabelFragment.PAGE_TYPE_RECENT));
        tabTitles.add("最近玩");

        // Uses the child fragment manager so the pages belong to this dialog. FragmentPagerAdapter
        // identifies pages by position, so appending works, but reordering would show stale pages.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // initTabs needs viewPager to already have its adapter and needs tabTitles filled with the
        // recent title.
        initTabs();
    }

}
