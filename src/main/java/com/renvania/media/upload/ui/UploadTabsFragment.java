/*
 * Shows three pages in a ViewPager, a LocalVideoFragment and two UploadedVideoFragment lists
 * created with arguments 2 and 1, under a MagicIndicator whose titles carry each page's video
 * count. initData builds the pages, the titles and the two action buttons. It then starts a
 * ForbidProvider request whose code later decides whether choosing a local video proceeds through
 * UploadManager's callback or shows the provider's message. EventBus events received between
 * onCreate and onDestroy reload the lists, rebuild the titles, re-run the check or finish the host
 * activity. Tab changes and button clicks are reported to UploadCallbackHolder's listener whenever
 * one is set.
 */
package com.renvania.media.upload.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.ui.click.SingleClickListener;
import com.renvania.media.upload.R;
import media.upload.sdk.UploadCallbackHolder;
import media.upload.callback.UploadCallback;
import com.renvania.media.upload.event.UploadPageCloseEvent;
import com.renvania.media.upload.event.UploadLoginSuccessEvent;
import media.upload.model.UploadResultCode;
import com.renvania.media.upload.event.UploadSuccessEvent;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.ForbidProvider;
import com.renvania.media.upload.dataprovider.NetworkDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传页面，包含三个tab，上传中，审核中，已发布
 */
public class UploadTabsFragment extends BaseFragment {

    /**
     * Order must match the fragments list and the position switch in getTitleView: index 0 is the
     * local page, 1 the list made with argument 2, and 2 the list made with argument 1.
     */
    private static final String[] TAB_TITLES = new String[]{"上传中", "审核中", "已发布"};
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private UploadedVideoFragment publishedFragment;
    private UploadedVideoFragment auditingFragment;
    private LocalVideoFragment uploadingFragment;
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Read from the arguments. When false, the select-local button reports its click but does
     * nothing else.
     */
    private boolean uploadLocalEnable = true;
    /**
     * Null until the first checkForbidden and replaced by each later call, so tryLazyLoad always
     * reads the newest check.
     */
    private ForbidProvider forbidProvider;
    private String channel;
    /**
     * When set, initData opens on the third page; it only takes effect if handleArguments ran
     * before initData.
     */
    private boolean indexUploaded = false;

    private void checkForbidden() {
        // Its callback is a no-op, so the outcome is only read later through getCode and
        // getMessage. Until a response arrives, the code is 0 and local selection stays allowed.
        forbidProvider = new ForbidProvider();
        forbidProvider.request("upload-isForbid.html", NetworkDataProvider.METHOD_POST, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_upload_video;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the Subscribe handlers below receive
        // events for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the toast and title rebuild touch views directly; both
     * uploaded-video lists reload and the titles pick up new counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadSuccessEvent event) {
        ToastUtil.showToast(getActivity(), "上传成功");
        notifyTabsChanged();
        if (auditingFragment != null) {
            auditingFragment.onRefresh();
        }
        if (publishedFragment != null) {
            publishedFragment.onRefresh();
        }
    }

    /**
     * Only a latest check with code 99 returns false, which makes the select-local button show the
     * check's message instead of proceeding. Having no check yet counts as allowed.
     */
    public boolean tryLazyLoad() {
        return forbidProvider == null || (forbidProvider.getCode() != 99);
    }

    public void isParentVisibleToUser() {
        if (magicIndicator != null) {
            // Rebuilds the title views so their counts are re-read from the pages.
            magicIndicator.getNavigator().notifyDataSetChanged();
        }
    }

    public void notifyTabsChanged() {
        // Same rebuild through the adapter; the null check covers calls made before initData has
        // run.
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(getActivity(), findViewById(R.id.title_bar));
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_upload);
        viewPager = (ViewPager) findViewById(R.id.view_pager_upload);
        List<Fragment> fragments = new ArrayList<>();
        uploadingFragment = new LocalVideoFragment();
        auditingFragment = UploadedVideoFragment.newInstance(2);
        publishedFragment = UploadedVideoFragment.newInstance(1);
        fragments.add(uploadingFragment);
        fragments.add(auditingFragment);
        fragments.add(publishedFragment);
        FragmentPagerAdapter uploadPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(uploadPagerAdapter);
        // A limit equal to the page count keeps every page alive once created, so none is
        // destroyed when off-screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tab selections are reported as upload_tab_click, with the page index under
                // location, only when a listener is registered.
                if (UploadCallbackHolder.getInstance().getListener() != null) {
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("location", String.valueOf(position));
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_tab_click", maps);
                }
            }
        });
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count comes from TAB_TITLES while the pages come from the fragments
                // list, so the two must stay the same length.
                return TAB_TITLES.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Sizes are given in dp and converted to pixels for the current density: a 16-dp
                // line, 4 dp high, with 2-dp corners.
                indicator.setRoundRadius(DensityUtil.dp2px(context, 2));
                indicator.setLineHeight(DensityUtil.dp2px(context, 4));
                indicator.setLineWidth(DensityUtil.dp2px(context, 16));
                indicator.setColors(Color.parseColor("#FDB300"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(context);
                view.setNormalColor(Color.parseColor("#333333"));
                view.setSelectedColor(Color.parseColor("#FDB300"));
                // Stays 0 for any position beyond the three pages.
                int count = 0;
                switch (position) {
                    case 0:
                        count = uploadingFragment.getVideoCount();
                        break;
                    case 1:
                        count = auditingFragment.getVideoCount();
                        break;
                    case 2:
                        count = publishedFragment.getVideoCount();
                        break;
                }
                // Counts of 10000 and up are shown in units of 万. For example, 30000 gives 3万,
                // 25000 gives 2.50万 with two decimals, and 9999 prints as is; the default locale
                // may change the decimal separator.
                String countText = count >= 10000 ? (count % 10000 == 0 ? count / 10000 + "万" : String.format(Locale.getDefault(), "%.2f万", count / 10000f)) : String.valueOf(count);
                view.setText(TAB_TITLES[position] + "(" + countText + ")");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches pages; ViewPagerHelper then moves the indicator
                        // to match.
                        viewPager.setCurrentItem(position);
                    }
                });
                view.setTextSize(14);
                return view;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        navigator.setAdjustMode(true);
        magicIndicator.setNavigator(navigator);

        // Keeps the indicator position and the pager scroll in sync.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Runs after the adapter is set, since setCurrentItem needs the pages to exist.
        if (indexUploaded) {
            viewPager.setCurrentItem(2);
        }

        findViewById(R.id.ll_select_local_video).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (UploadCallbackHolder.getInstance().getListener() != null) {
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_button_choosevideo_click", null);
                }
                // When uploadLocalEnable is false, the click only reports the event above.
                if (uploadLocalEnable) {
                    // When allowed, UploadManager's callback takes over through onCancel with the
                    // activity and the launch channel; nothing happens if no callback is
                    // registered.
                    if (tryLazyLoad()) {
                        UploadCallback callback = UploadManager.getInstance().getCallback();
                        if (callback != null) {
                            callback.onCancel(getActivity(), channel);
                        }
                    } else {
                        // tryLazyLoad is only false when forbidProvider exists, so getMessage here
                        // never runs on a null provider.
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), forbidProvider.getMessage(), "", "知道了");
                        dialog.hideCancelButton();
                        dialog.show();
                    }
                }
            }
        });
        findViewById(R.id.ll_record_video).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (UploadCallbackHolder.getInstance().getListener() != null) {
                    HashMap<String, String> _map = new HashMap<>();
                    _map.put("入口位置", "我的视频");
                    UploadCallbackHolder.getInstance().getListener().onReceive("record_entrance_click", _map);
                }
                // Recording is not gated by the forbid check or by uploadLocalEnable; it goes
                // straight to the callback's onStart.
                UploadCallback callback = UploadManager.getInstance().getCallback();
                if (callback != null) {
                    callback.onStart(getActivity());
                }
            }
        });
        // The check starts after the views are wired, so a click arriving before the response is
        // treated as allowed.
        checkForbidden();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        // Keys match those UploadVideoActivity puts on its Intent. A missing uploadLocalEnable
        // defaults to true and a missing indexUploaded to false.
        uploadLocalEnable = bundle.getBoolean("uploadLocalEnable", true);
        channel = bundle.getString("channel");
        indexUploaded = bundle.getBoolean("indexUploaded");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPageCloseEvent event) {
        // Finishes the host activity unless it is already destroyed.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadLoginSuccessEvent event) {
        // After a login, the check is re-run and both uploaded-video lists reload.
        checkForbidden();
        if (auditingFragment != null) {
            auditingFragment.onRefresh();
        }
        if (publishedFragment != null) {
            publishedFragment.onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadResultCode resultCode) {
        // Codes match the argument each list was created with: 1 reloads the published page and 2
        // the auditing one, while other codes are ignored.
        if (resultCode.getCode() == 1) {
            if (publishedFragment != null) {
                publishedFragment.onRefresh();
            }
        } else if (resultCode.getCode() == 2) {
            if (auditingFragment != null) {
                auditingFragment.onRefresh();
            }
        }
    }
}
