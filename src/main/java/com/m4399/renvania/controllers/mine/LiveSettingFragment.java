/*
 * Backs the live-settings screen: a carousel that stays hidden unless the carousel request returns
 * items, and four menu entries for starting a live stream, live management, live reminders and the
 * anchor rules page. The start, management and reminder entries first require login. The
 * management entry then requests the user's live status, and the callback prepared in
 * loadLiveStatus picks the next step. Anchors go straight to LiveManagementActivity, authenticated
 * non-anchors see a tip or a license dialog, and everyone else is offered the anchor application.
 * Most clicks are reported to StatisticsUtil, often with the anchor status as an event parameter.
 */
package com.m4399.renvania.controllers.mine;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.live.LiveRemindSettingActivity;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.RequestResult;
import com.m4399.renvania.dataprovider.carousel.CarouselProvider;
import com.m4399.renvania.dataprovider.live.LiveInfoProvider;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.StatisticsUtil;
import com.m4399.renvania.view.HotDisplayer;
import com.m4399.renvania.view.MenuItemView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.ui.bind.AnchorAuthActivity;
import com.renvania.media.im.widget.AnchorLicenseDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class LiveSettingFragment extends BaseFragment {

    /**
     * Set to GONE in initViews and made visible only from the carousel success callback; its
     * auto-scroll is stopped in onDestroy.
     */
    private HotDisplayer carouselView;

    //登录管理
    private LoginManager loginManager;

    //直播Provider
    private LiveInfoProvider liveInfoProvider;

    //轮播Provider
    private CarouselProvider carouselProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_mine_setting_live_setting, container, false);
    }

    /**
     * Creates the login manager and the live-info provider and installs the status callback, but
     * sends no request; the request is sent by the live-management click. It runs in initViews
     * before any click listener is set, so checkLogin always finds loginManager created.
     */
    private void loadLiveStatus() {
        loginManager = new LoginManager(getActivity());
        liveInfoProvider = new LiveInfoProvider();

        liveInfoProvider.setCallback(new DataCallback() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onFailure(Throwable e, String info, RequestResult result,
                          JSONObject data) {
                hideLoading();
            }

            @Override
            public void onSuccess() {
                hideLoading();

                // Any response code other than 100 counts as a failed request: a toast is shown
                // and no dialog or screen is opened.
                if (liveInfoProvider.getCode() != 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                    return;
                }
                // The response can arrive after the user has left the screen; dialogs and
                // activities need a live activity, so the callback stops here in that case.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // The management-click event is recorded here only after a successful status
                // response, tagged with whether the user is an anchor; the not-logged-in case is
                // recorded in the click listener instead.
                HashMap<String, String> map = new HashMap<>();
                if (liveInfoProvider.isAnchor()) {

                    map.put("主播状态", "是");
                    StatisticsUtil.onEvent("livesetting_livemanage_click", map);
                    LiveManagementActivity.enterActivity(activity);
                } else {

                    map.put("主播状态", "否");
                    StatisticsUtil.onEvent("livesetting_livemanage_click", map);
                    // Non-anchors split three ways: authenticated with no license needed gets a
                    // one-button tip, authenticated with a license needed gets the license dialog,
                    // and unauthenticated users get the apply-to-be-anchor prompt.
                    if (liveInfoProvider.isAuthenticated()) {
                        if (!liveInfoProvider.needLicense()) {
                            // Shows the message supplied by the provider with an empty cancel
                            // label; the title and cancel button are hidden so only the
                            // acknowledge button remains.
                            ConfirmDialog dialog = new ConfirmDialog(getActivity(), liveInfoProvider.getTipMessage(), "", "知道了");
                            dialog.hideTitle();
                            dialog.hideCancelButton();
                            dialog.show();
                        } else {
                            final AnchorLicenseDialog licenseDialog = new AnchorLicenseDialog(getActivity(), liveInfoProvider.getLicenseContent());
                            // Agreeing to the license is the only path from this dialog to
                            // LiveManagementActivity for an authenticated non-anchor.
                            licenseDialog.setOnAgreeLicenseListener(new AnchorLicenseDialog.OnAgreeLicenseListener() {
                                @Override
                                public void onAgree() {
                                    LiveManagementActivity.enterActivity(activity);
                                }
                            });
                            // A Back key press-down closes the license dialog and is consumed;
                            // every other key or action returns false so default handling applies.
                            licenseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (event.getAction() == KeyEvent.ACTION_DOWN
                                            && keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (licenseDialog.isShowing()) {
                                            licenseDialog.dismiss();
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            licenseDialog.show();
                        }
                    } else {
                        // Both choices are recorded under the same dialog event name with a
                        // different value; confirm opens anchor authentication, cancel then calls
                        // the listener's inherited onCancel.
                        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "你当前还不是主播，申请成为主播，即可设置房管与禁言", "取消", "申请主播");
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onCancel() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("申请主播弹窗", "取消");
                                StatisticsUtil.onEvent("livesetting_livemanage_dialog_click", map);
                                super.onCancel();
                            }

                            @Override
                            public void onConfirm() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("申请主播弹窗", "申请");
                                StatisticsUtil.onEvent("livesetting_livemanage_dialog_click", map);
                                AnchorAuthActivity.enterActivity(getActivity());
                            }
                        });
                        dialog.show();
                    }
                }


            }
        });
    }

    /**
     * Returns true when already logged in; otherwise starts login and returns false, so the caller
     * skips its action instead of waiting for login to finish.
     */
    private boolean checkLogin() {
        if (LoginManager.isLogin()) {
            return true;
        }
        loginManager.login();
        return false;
    }


    @Override
    protected void initData() {

        //初始化轮播Provider
        carouselProvider = new CarouselProvider();
        carouselProvider.setCacheEnabled(false);
        carouselProvider.setCallback(new DataCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

                // When there is no data, and on failure (onFailure is empty), the carousel keeps
                // the GONE visibility set in initViews.
                if (carouselProvider.hasData()) {

                    //滚动控件设置相应channel统计
                    carouselView.setChannel("livesetting");
                    carouselView.setDisplayItems(carouselProvider.getCarouselItems());
                    carouselView.refresh();
                    carouselView.setFocusable(true);
                    carouselView.setFocusableInTouchMode(true);
                    carouselView.requestFocus();
                    carouselView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable exception, String msg, RequestResult result,
                          JSONObject rawData) {

            }
        });
    }

    @Override
    protected void loadData() {
        carouselProvider.loadData("tvPlay-carousel.html", 0, null);
    }

    @Override
    protected void initViews() {

        //设置标题
        setTitle("直播设置");

        //直播状态
        loadLiveStatus();

        //轮播控件
        carouselView = (HotDisplayer) getView().findViewById(R.id.carsouel_view);

        // Hidden until the carousel request returns items, so no empty carousel is shown.
        carouselView.setVisibility(View.GONE);

        final MenuItemView liveStart = (MenuItemView) getView().findViewById(R.id.menu_live_start);
        final MenuItemView liveManage = (MenuItemView) getView().findViewById(R.id.menu_live_manage);
        final MenuItemView liveRemind = (MenuItemView) getView().findViewById(R.id.menu_live_remind);
        final MenuItemView liveRules = (MenuItemView) getView().findViewById(R.id.menu_live_rules);

        // Logged-in users open the live-start settings screen and the click is tracked; otherwise
        // login is started and the click is recorded with a not-logged-in status.
        liveStart.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (checkLogin()) {
                    com.renvania.media.live.ui.LiveSettingActivity.enterActivity(getActivity());
                    StatisticsUtil.trackEvent("livesetting_live_start_click");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("主播状态", "未登录");
                    StatisticsUtil.onEvent("livesetting_live_start_click", map);
                }
            }
        });
        liveManage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (checkLogin()) {
                    // Only sends the status request; the callback installed in loadLiveStatus
                    // decides what to open when the answer arrives.
                    liveInfoProvider.requestLiveStatus();

                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("主播状态", "未登录");
                    StatisticsUtil.onEvent("livesetting_livemanage_click", map);
                }
            }
        });
        liveRemind.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Tracked on every click before the login check, unlike the start and management
                // entries.
                StatisticsUtil.trackEvent("setting_remind_click");
                if (checkLogin()) {
                    LiveRemindSettingActivity.enterActivity(getActivity());
                }
            }
        });

        liveRules.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                StatisticsUtil.trackEvent("livesetting_live_rules_click");
                // The rules page needs no login; its URL comes from LiveManager and its title from
                // a string resource.
                ActiveDetailPageActivity.enterActivity(getActivity(),
                        LiveManager.getInstance().getAnchorRuleUrl(),
                        getString(R.string.ypsdk_anchor_rule));
            }
        });
    }

    @Override
    public void onDestroy() {
        //销毁轮播控件，释放相关资源
        if (carouselView != null) {
            // The null check covers destruction before initViews has looked up the view.
            carouselView.stopAutoScroll();
        }
        super.onDestroy();
    }

}
