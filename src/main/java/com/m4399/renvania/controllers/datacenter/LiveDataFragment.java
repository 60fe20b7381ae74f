/*
 * Shows an anchor's live-stream statistics as four pages (day, week, 30 days, half year) under a
 * tab bar, or a placeholder view with an apply button. initViews either builds the pages or shows
 * the placeholder, depending on the permission flag read from the intent. initData prepares a
 * TvPrivilegeProvider whose success callback, when the code is 100, passes the status to
 * handleAnchorStatus. A privileged user gets the pages, an authenticated adult must first agree to
 * a license, and other users see a notice or the authentication screen. Tab clicks and page swipes
 * keep each other in step, and each page selection sends an analytics event with its period.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.datacenter.TvPrivilegeProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.ui.bind.AnchorAuthActivity;
import com.renvania.media.im.widget.AnchorLicenseDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播数据页面
 *
 */

public class LiveDataFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Views, pages and state for the live data screen; the tabs, the pager and noAnchorView are
     * shown in either of two states by showNoAnchor.
     */
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private View noAnchorView;
    private List<BaseFragment> fragments;

    private TvPrivilegeProvider anchorStatus;
    /**
     * Comes from the "page_index" extra (default 0). It is applied only if initPages finds both
     * this fragment and its parent user-visible; otherwise the pager stays on page 0.
     */
    private int pageIndex = 0;
    //是否有权限进入如果没有权限 进入没有权限页面
    private boolean hasPermission =true;
    /**
     * Holds the analytics listener from the latest initPages so the next call can detach it before
     * attaching its replacement, which leaves one analytics listener on the pager at a time.
     */
    private ViewPager.OnPageChangeListener tabClickListener;




    /**
     * Acts only once an adapter is set, i.e. when initPages runs again after the first time. Before
     * the new adapter is attached, it empties the child FragmentManager's mAdded list and mActive
     * array. The fields are looked up on the runtime class itself. A missing field or a different
     * field type is caught and printed, and then nothing is cleared.
     */
    private void clearChildFragments() {
        // 通过反射清空子FragmentManager中已添加和活动的Fragment
        if (viewPager.getAdapter() != null) {
            Class clazz = getChildFragmentManager().getClass();
            try {
                Field mAddedField = clazz.getDeclaredField("mAdded");
                mAddedField.setAccessible(true);
                ((ArrayList) mAddedField.get(getChildFragmentManager())).clear();

                Field mActiveField = clazz
                        .getDeclaredField("mActive");
                mActiveField.setAccessible(true);
                ((SparseArray) mActiveField.get(getChildFragmentManager()))
                        .clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the screen from the provider's flags, in order. A privileged user gets the pages at
     * once. A fully authenticated adult must accept the license dialog first. A fully
     * authenticated user who is not an adult only sees a notice built from getMessage2. Anyone
     * else is sent to AnchorAuthActivity. Only the first two paths call initPages and reveal the
     * tabs and pager.
     */
    private void handleAnchorStatus() {
        if (anchorStatus.isPrivileged()) {
            initPages();
            showNoAnchor(false);
        } else {
            if (anchorStatus.isFullyAuthenticated()) {
                if (anchorStatus.isAdult()) {
                    AnchorLicenseDialog dialog = new AnchorLicenseDialog(getActivity(), anchorStatus.getLicense());
                    dialog.setOnAgreeLicenseListener(new AnchorLicenseDialog.OnAgreeLicenseListener() {
                        @Override
                        public void onAgree() {
                            initPages();
                            showNoAnchor(false);
                        }
                    });
                    // Back while the dialog is showing dismisses it without calling onAgree, so
                    // initPages is not run from this path. Returning true consumes the back
                    // key-down, and every other key or action falls through to the dialog's
                    // default handling.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    dialog.show();
                } else {
                    // After the three hide calls below, only the message and the remaining button
                    // show. No listener is set, so closing the dialog leaves the screen as it was.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), anchorStatus.getMessage2(),
                            "", "知道了");
                    confirmDialog.hideTitle();
                    confirmDialog.hideCancelButton();
                    confirmDialog.hideCloseButton();
                    confirmDialog.show();
                }
            } else {
                AnchorAuthActivity.enterActivity(getActivity());
            }
        }
    }

    /**
     * Rebuilds the four pages (LiveDataDetailFragment types 1 to 4) and a new adapter.
     * clearChildFragments must run first, while the old adapter is still attached, because it does
     * nothing when no adapter is set. initPages runs from initViews and again from
     * handleAnchorStatus, so a later call replaces the earlier list.
     */
    private void initPages() {
        clearChildFragments();
        fragments = new ArrayList<>();
        fragments.add(LiveDataDetailFragment.newInstance(1));
        fragments.add(LiveDataDetailFragment.newInstance(2));
        fragments.add(LiveDataDetailFragment.newInstance(3));
        fragments.add(LiveDataDetailFragment.newInstance(4));
        // Keeps the tab bar in step with swipes, the reverse of onClick: page i checks its
        // matching radio button. Positions outside 0 to 3 leave the tabs unchanged.
        viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        switch (i) {
                            case 0:
                                tabGroup.check(R.id.rbtn_day);
                                break;
                            case 1:
                                tabGroup.check(R.id.rbtn_week);
                                break;
                            case 2:
                                tabGroup.check(R.id.rbtn_month);
                                break;
                            case 3:
                                tabGroup.check(R.id.rbtn_half_a_year);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                }
        );

        // The adapter reads the fragments field on each call, so it always serves the list
        // assigned by the latest initPages.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        });

        // With four pages the limit is 3, so every page stays alive off screen and none is
        // recreated when jumping between the farthest tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // 需要父Fragment和当前页面同时可见的时候，才切换到指定页
        if (getParentFragment() != null && getParentFragment().getUserVisibleHint() && getUserVisibleHint()) {
            viewPager.setCurrentItem(pageIndex);
        }

        viewPager.removeOnPageChangeListener(tabClickListener);
        tabClickListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 map to the analytics values; any other position sends an empty
                // time.
                String time = "";
                switch (position) {
                    case 0:
                        time = "today";
                        break;
                    case 1:
                        time = "7day";
                        break;
                    case 2:
                        time = "30day";
                        break;
                    case 3:
                        time = "180day";
                        break;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("time", time);
                AnalyticsUtil.trackEventWithParams("datacenter_live_tab_click", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(tabClickListener);
    }

    /**
     * Bound once from initViews, so repeated initPages calls do not rebind the four buttons.
     */
    private void bindTabClicks() {
        findViewById(R.id.rbtn_day).setOnClickListener(this);
        findViewById(R.id.rbtn_week).setOnClickListener(this);
        findViewById(R.id.rbtn_month).setOnClickListener(this);
        findViewById(R.id.rbtn_half_a_year).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        anchorStatus = new TvPrivilegeProvider();
        // onBefore and both outcomes bracket each request with the progress dialog. An error only
        // hides the dialog and leaves the screen as it was.
        anchorStatus.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject e) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // The response may arrive after the host activity is gone; returning here keeps
                // the dialogs below from being built on a destroyed activity.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Only code 100 counts as a usable status. Any other code just shows the
                // network-anomaly toast.
                if (anchorStatus.getCode() == 100) {
                    handleAnchorStatus();
                } else {
                    //错误提醒
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_live_data);
        noAnchorView = findViewById(R.id.no_anchor_view);
        // The null check covers a tap that comes before initData has created the provider.
        findViewById(R.id.btn_apply_anchor).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (anchorStatus != null){
                    anchorStatus.openPrivilegePage();
                }
            }
        });


        bindTabClicks();
        // hasPermission defaults to true, so without the intent extra the pages are built at once.
        // When it is false, the placeholder with the apply button is shown and no pages exist
        // until handleAnchorStatus builds them.
        if (hasPermission){
            initPages();
        }else {
            showNoAnchor(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbtn_day:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbtn_week:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbtn_month:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rbtn_half_a_year:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_live_data, container, false);
    }


    @Override
    protected void initIntentData(Bundle savedInstances, Intent intent) {
        super.initIntentData(savedInstances, intent);
        // Both extras have defaults, so a bare intent opens page 0 with permission granted. The
        // permission key is read exactly as spelled here, so a caller must use that same spelling.
        pageIndex = intent.getIntExtra("page_index", 0);
        hasPermission = intent.getBooleanExtra("live_permisssion",true);
    }

    /**
     * 根据是否无主播切换无主播布局与数据页面的显示
     */
    public void showNoAnchor(boolean causeNoAnchor) {
        if (causeNoAnchor) {
            noAnchorView.setVisibility(View.VISIBLE);
            tabGroup.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            noAnchorView.setVisibility(View.GONE);
            tabGroup.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }
}
