/*
 * Shows a two-page screen, income/expense records and recharge records, under a MagicIndicator tab
 * bar. loadData requests user-hbLog.html and, on success, renames the first tab to the first menu
 * title. It then builds the tabs and a type-selection popup anchored on the selected tab view, and
 * hands the first type's records, hasMore flag and end id to recordFragment. The tab arrow opens
 * the popup. Choosing a type updates the tab text, rechargeType and the record fragment, then
 * returns to the first page. Page changes update the tab arrow and send analytics events.
 */
package com.m4399.renvania.controllers.recharge;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.RecordTabAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.recharge.HbLogProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.HebiRecordSelectPopup;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONObject;

public class HebiRecordFragment extends BaseFragment implements RecordTabAdapter.OnArrowClickListener, HebiRecordSelectPopup.OnItemSelectedListener {

    private ImageView backButton;
    private ViewPager viewPager;
    private MagicIndicator tabIndicator;

    /**
     * These constants are ViewPager page indices and must match the order of fragments and
     * tabNames.
     */
    public static final int TAB_GIFT = 0; // 送礼记录标签
    public static final int TAB_RECHARGE = 1; // 充值记录标签

    private RecordListFragment recordFragment; // 收支记录fragment
    private RechargeRecordFragment rechargeFragment; // 充值记录fragment
    private List<BaseFragment> fragments; // fragment集合
    private Fragment currentFragment; // 当前fragment

    private FragmentPagerAdapter pagerAdapter;
    private RecordTabAdapter tabHelper;
    private HebiRecordSelectPopup topTabPopup; // 收支记录类型筛选弹窗

    private HbLogProvider dataProvider;
    private SparseArray<String> tabTitles;
    /**
     * Record type used for the gift tab's analytics; it starts at 1 ("gift") and onItemSelected
     * changes it.
     */
    private int rechargeType = 1;
    //标签数据
    private String[] tabNames = {"送礼记录", "充值记录"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_hebi_record, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    protected void initViews() {
        tabIndicator = (MagicIndicator) getView().findViewById(R.id.tab_layout);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        backButton = (ImageView) getView().findViewById(R.id.iv_back);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                getActivity().finish();
            }
        });

        recordFragment = new RecordListFragment();
        rechargeFragment = new RechargeRecordFragment();

        fragments = new ArrayList<>();
        // The order of this list fixes the page indices: 0 is records, 1 is recharge.
        fragments.add(recordFragment);
        fragments.add(rechargeFragment);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_GIFT:
                        // Selecting the gift tab reports through trackTabClick, using
                        // the current rechargeType.
                        viewPager.setCurrentItem(TAB_GIFT);
                        // currentFragment follows the selected page.
                        currentFragment = recordFragment;
                        // tabHelper stays null until the first successful load, so earlier page
                        // changes skip the arrow update.
                        if (null != tabHelper) {
                            tabHelper.setArrowSelected(TAB_GIFT);
                        }
                        trackTabClick();
                        break;

                    case TAB_RECHARGE:
                        viewPager.setCurrentItem(TAB_RECHARGE);
                        currentFragment = rechargeFragment;
                        if (null != tabHelper) {
                            tabHelper.setArrowSelected(TAB_RECHARGE);
                        }
                        // The recharge page always reports "recharge", whatever rechargeType is.
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "recharge");
                        AnalyticsUtil.trackEventWithParams("recharge_tab_click",
                                params);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Titles are read from tabNames, whose first entry loadData may replace with a server
        // title.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
                return tabNames[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
        // With two pages, a limit of 1 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(1);
        currentFragment = recordFragment;
    }

    /**
     * 初始化tab界面
     */
    public void refreshTabLayouts() {
        // Does nothing until initTabs has created tabHelper.
        if (tabHelper != null) {
            tabHelper.refreshLayouts();
        }
    }

    @Override
    protected void loadData() {
        // A new provider and callback are made on each call, so handleRefresh replaces the
        // previous ones.
        dataProvider = new HbLogProvider();
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                hideLoading();
                tabTitles = dataProvider.getMenuTitles();
                // With no menu titles, the tabs, popup and record list stay unbuilt, though the
                // loading view is already hidden.
                if (tabTitles.size() > 0) {
                    // The first tab takes the first menu title. This must happen before initTabs,
                    // because TabUtil.init reads tabNames.
                    tabNames[0] = tabTitles.valueAt(0); // 修改标签数据
                    initTabs();// 初始化界面
                    // Must follow initTabs, because it needs tabHelper and its selected view.
                    createSelectPopup();
                    // keyAt(0) is the type id of the first title; the response's records, hasMore
                    // flag and end id go to recordFragment, which shows them without another
                    // request.
                    recordFragment.showRecordDetail(tabTitles.keyAt(0), dataProvider.getRecords(), dataProvider.hasMore(), dataProvider.getEndId());
                }
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject responseJson) {
                // handleRefresh reruns loadData to retry.
                showNetworkAnomaly();
            }
        });
        // The first request sends no params.
        dataProvider.request("user-hbLog.html", 0, null);
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    /**
     * 创建记录类型筛选弹窗
     */
    private void createSelectPopup() {
        View selectView = tabHelper.getSelectedView();
        // With no selected view, no popup is made and onArrowClick does nothing.
        if (selectView != null) {
            topTabPopup = new HebiRecordSelectPopup(getActivity(), selectView);
            // The popup uses the tab config's text sizes for its selected and unselected items.
            topTabPopup.setItems(tabTitles, tabHelper.getTabConfig().getTextSelectSize(), tabHelper.getTabConfig().getTextUnSelectSize());
            topTabPopup.setSelectListener(this);
        }
    }

    /**
     * 初始化tab页
     */
    private void initTabs() {
        tabHelper = new RecordTabAdapter(getActivity(), viewPager, this);
        tabHelper.getTabConfig().setIndicatorColor(Color.parseColor("#fdb300"))
                .setTextSelectColor(Color.parseColor("#fdb300"))
                .setTextUnSelectColor(Color.parseColor("#333333"));
        // The tabs are built from tabNames, which already holds the server title at index 0.
        TabUtil.init(getActivity(), tabIndicator, tabHelper, viewPager, tabNames, true);
    }

    /**
     * 上报当前记录类型的标签点击
     */
    private void trackTabClick() {
        Map<String, String> params = new HashMap<>();
        // A type outside 1 to 4 leaves params empty, and the event is still sent with no type.
        switch (rechargeType) {
            case 1:
                params.put("type", "gift");
                break;
            case 2:
                params.put("type", "convert");
                break;
            case 3:
                params.put("type", "guard");
                break;
            case 4:
                params.put("type", "video_gift");
                break;
        }
        AnalyticsUtil.trackEventWithParams("recharge_tab_click", params);
    }

    @Override
    public void onArrowClick(View view) {
        if (topTabPopup != null) {
            // The popup is told whether the first page is currently showing.
            topTabPopup.showMenu(view, viewPager.getCurrentItem() == 0);
        }
    }

    @Override
    public void onItemSelected(String text, int type) {
        // The chosen title and type go to the tab and the record fragment before the popup closes.
        tabHelper.setTitleText(text);
        rechargeType = type;
        recordFragment.showDetailById(type);
        topTabPopup.dismissMenu();
        // Switching pages fires onPageSelected, which sends the gift tab event; when the first
        // page is already showing, no page change happens, so the event is sent here instead.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            trackTabClick();
        }
    }
}
