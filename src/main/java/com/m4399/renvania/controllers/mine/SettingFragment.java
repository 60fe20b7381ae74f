/*
 * Builds the settings screen. initViews looks up each menu row in the inflated layout, attaches
 * its click or toggle listener, and fills in current values: the cache size, the update red dot,
 * and toggle states read from preferences or LiveManager. Most taps record a
 * "setting_button_click" analytics event with a name parameter before they open another screen,
 * start login or run an action. Three radio dialogs each preselect a stored index and write the
 * confirmed index back. The fragment is registered with EventBus from onCreate to onDestroy, so
 * login and logout events can flip the logout button and an exit event can close the host
 * activity.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.appconfig.UpgradeManager;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.live.LiveRemindSettingActivity;
import com.m4399.renvania.controllers.message.MessageSwitchActivity;
import com.m4399.renvania.controllers.teenage.TeenageSettingActivity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.event.AppExitEvent;
import com.m4399.renvania.manager.CacheStore;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CacheUtil;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.LoginSDKUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.view.MenuItemView;
import com.m4399.renvania.view.MenuSubTitleItemView;
import com.m4399.renvania.widget.RadioChoiceDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.network.NetworkDiagnoseActivity;
import com.renvania.media.live.player.window.LiveWindowManager;

import app.feedback.util.FeedbackPrefs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment {
    private MenuItemView clearCacheItem;
    private MenuItemView updateItem;
    private Button logoutButton;
    /**
     * Created in initViews with the host activity. Used to start login from the live-remind and
     * account rows when nobody is logged in.
     */
    private LoginManager loginManager;
    private LinearLayout debugConfigLayout;
    private MenuItemView netEnvItem;
    private MenuItemView serverModeItem;
    private MenuItemView umengEventToastItem;
    private MenuItemView activeTestItem;
    private MenuItemView commentUrlItem;
    private MenuItemView mobilePlayToggleItem;
    private MenuItemView autoPlayToggleItem;
    private MenuItemView networkDiagnoseItem;
    private MenuSubTitleItemView floatWindowItem;
    /**
     * Index i of netEnvNames matches the env type i stored by showNetEnvDialog, and the dialog preselects
     * by HttpUtil.getEnvType(), so reordering this array changes which environment each row
     * selects.
     */
    private final String[] netEnvNames = new String[]{"T2环境", "OT环境", "OnLine环境", "Test环境"};
    /**
     * Index 0 or 1 is the publish mode passed to HttpUtil.setPublishMode, and the dialog
     * preselects with HttpUtil.getPublishMode().
     */
    private final String[] serverModeNames = new String[]{"预览模式", "发布模式"};
    /**
     * Index 0 stores false and index 1 stores true, matching the int that the dialog preselects
     * from getUmengEventToastConfig().
     */
    private final String[] umengToastNames = new String[]{"提示关闭", "提示开启"};

    private void showNetEnvDialog() {
        RadioChoiceDialog netEnvDialog = new RadioChoiceDialog(getActivity(), "网络环境选择", netEnvNames, HttpUtil.getEnvType());
        netEnvDialog.setOnChoiceListener(new RadioChoiceDialog.ChoiceListener() {
            @Override
            public void onConfirm(int which) {
                // This comparison reads the old env type, so it has to run before the switch below
                // overwrites it. Only a real change logs the user out, clears the image cache and
                // resets the feedback last-server-message id to 0. Re-picking the current row
                // skips all three.
                if (HttpUtil.getEnvType() != which) {
                    clearUserSession();
                    ImageUtil.clearCache(RenvaNiaApplication.getContext());
                    FeedbackPrefs.setLastServerMsgId(RenvaNiaApplication.getContext(), 0L);
                }
                // Each case writes the same index to three places: the runtime HttpUtil value, the
                // persisted SharedPreferencesUtil type, and a string under
                // SysConfigKey.HTTP_ENVIRONMENT. For example, row 1 stores 1, 1 and "ot".
                switch (which) {
                    case 0:
                        HttpUtil.setEnvType(0);
                        SharedPreferencesUtil.setType(0);
                        ConfigFacade.set(SysConfigKey.HTTP_ENVIRONMENT, "t2");
                        break;
                    case 1:
                        HttpUtil.setEnvType(1);
                        SharedPreferencesUtil.setType(1);
                        ConfigFacade.set(SysConfigKey.HTTP_ENVIRONMENT, "ot");
                        break;
                    case 2:
                        HttpUtil.setEnvType(2);
                        SharedPreferencesUtil.setType(2);
                        ConfigFacade.set(SysConfigKey.HTTP_ENVIRONMENT, "online");
                        break;
                    case 3:
                        HttpUtil.setEnvType(3);
                        SharedPreferencesUtil.setType(3);
                        ConfigFacade.set(SysConfigKey.HTTP_ENVIRONMENT, "test");
                        break;
                }
                netEnvItem.setContent(netEnvNames[which]);
                // The login SDK server is re-initialized on every confirm, even when the
                // environment did not change.
                LoginSDKUtil.initLoginUnionSDKServer();
            }
        });
        netEnvDialog.show();
    }

    private void showServerModeDialog() {
        RadioChoiceDialog serverModeDialog = new RadioChoiceDialog(getActivity(), "服务端模式选择", serverModeNames, HttpUtil.getPublishMode());
        serverModeDialog.setOnChoiceListener(new RadioChoiceDialog.ChoiceListener() {
            @Override
            public void onConfirm(int which) {
                // Unlike the environment switch, a mode change clears no session or cache. It only
                // sets HttpUtil and relabels the row.
                switch (which) {
                    case 0:
                        HttpUtil.setPublishMode(0);
                        break;
                    case 1:
                        HttpUtil.setPublishMode(1);
                        break;
                }

                serverModeItem.setContent(serverModeNames[which]);
            }
        });
        serverModeDialog.show();
    }

    private void showUmengToastDialog() {
        RadioChoiceDialog umengToastDialog = new RadioChoiceDialog(getActivity(), "友盟事件吐司提示开关选择", umengToastNames, SharedPreferencesUtil.getUmengEventToastConfig());
        umengToastDialog.setOnChoiceListener(new RadioChoiceDialog.ChoiceListener() {
            @Override
            public void onConfirm(int which) {
                // Writing both the persisted flag and the static AnalyticsUtil.enabled makes later
                // tracking calls in this process follow the choice at once, while the preference
                // carries it to later launches.
                switch (which) {
                    case 0:
                        SharedPreferencesUtil.settUmengEventToastConfig(false);
                        AnalyticsUtil.enabled = false;
                        break;
                    case 1:
                        SharedPreferencesUtil.settUmengEventToastConfig(true);
                        AnalyticsUtil.enabled = true;
                        break;
                }
                umengEventToastItem.setContent(umengToastNames[which]);
            }
        });
        umengToastDialog.show();
    }

    private void setupUpdateItem() {
        // The red dot starts visible only while the preference says a new version is flagged.
        updateItem.setFlagLeftViewVisibility(SharedPreferencesUtil.isShowNewVersion() ? View.VISIBLE : View.GONE);

        updateItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> data = new HashMap<>();
                data.put("名称", "检测新版本");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);

                //点击后小红点是否显示
                if (updateItem.getFlagLeftViewVisibility() == View.VISIBLE) {
                    updateItem.setFlagLeftViewVisibility(View.GONE);
                    SharedPreferencesUtil.setShowNewVersion(false);
                }

                UpgradeManager.getInstance().isNoRemindToday();
            }
        });
    }

    /**
     * 清除用户session
     */
    private void clearUserSession() {
        //清除session
        LoginManager.logout();
    }

    @Override
    protected void initViews() {
        setPageTitle("设置");

        loginManager = new LoginManager(getActivity());
        clearCacheItem = (MenuItemView) getView().findViewById(R.id.menu_clear_cache);
        updateItem = (MenuItemView) getView().findViewById(R.id.menu_update);
        MenuItemView menuMsg = (MenuItemView) getView().findViewById(R.id.menu_msg);
        // Casting to MenuItemView and assigning to a FrameLayout compiles only because
        // MenuItemView extends FrameLayout. These rows only need setOnClickListener and
        // setVisibility.
        FrameLayout menuCacheDir = (MenuItemView) getView().findViewById(R.id.menu_cache_dir);
        FrameLayout menuLiveRemind = (MenuItemView) getView().findViewById(R.id.menu_live_remind);

        final MenuItemView menuAccount = (MenuItemView) getView().findViewById(
                R.id.menu_account);

        FrameLayout menuAbout = (MenuItemView) getView().findViewById(R.id.menu_about);
        FrameLayout menuDeclaration = (MenuItemView) getView().findViewById(R.id.menu_app_declaration);
        FrameLayout menuPrivacy = (MenuItemView) getView().findViewById(R.id.menu_privacy);
        FrameLayout menuTeenage = (MenuItemView) getView().findViewById(R.id.menu_teenage_mode);

        logoutButton = (Button) getView().findViewById(R.id.bt_out);

        debugConfigLayout = (LinearLayout) getView().findViewById(R.id.debug_config);
        netEnvItem = (MenuItemView) getView().findViewById(R.id.menu_net_env);
        serverModeItem = (MenuItemView) getView().findViewById(R.id.menu_server_mode);
        umengEventToastItem = (MenuItemView) getView().findViewById(R.id.menu_umeng_event_toast);
        activeTestItem = (MenuItemView) getView().findViewById(R.id.menu_active_test);
        commentUrlItem = (MenuItemView) getView().findViewById(R.id.menu_comment_url);
        networkDiagnoseItem = (MenuItemView) getView().findViewById(R.id.menu_network_diagnose);
        mobilePlayToggleItem = findViewById(R.id.menu_mobile_play_toggle);
        floatWindowItem = findViewById(R.id.menu_float_window_toggle);
        autoPlayToggleItem = findViewById(R.id.menu_auto_play_toggle);

        // Only turns the button on. Hiding it after a later logout, or showing it after a later
        // login, is done by onEvent(EventMessage).
        if (LoginManager.isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, String> data = new HashMap<String, String>();
                data.put("名称", "退出登录");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);

                clearUserSession();
                // The user is logged out before the host activity is closed, so the settings
                // screen does not stay open for a signed-out user.
                getActivity().finish();
            }
        });

        clearCacheItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> data = new HashMap<String, String>();

                data.put("名称", "清理数据缓存");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);

                // The check uses the row's label text, not a byte count. Only when the label reads
                // exactly "0.0B" does the empty-cache toast appear; any other text opens the
                // confirm dialog.
                if (clearCacheItem.getContent().equals("0.0B")) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.cache_clean_empty));
                } else {
                    showClearCacheDialog();
                }
            }
        });

        menuMsg.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                Map<String, String> data = new HashMap<String, String>();

                data.put("名称", "消息通知设置");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);

                MessageSwitchActivity.enterActivity(activity);
            }
        });
        menuLiveRemind.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("setting_remind_click");
                // Login state is checked at tap time. A logged-out user gets the login flow
                // instead of the remind settings.
                if (LoginManager.isLoggedIn()) {
                    LiveRemindSettingActivity.enterActivity(getActivity());
                } else {
                    loginManager.login2();
                }
            }
        });

        menuAccount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Map<String, String> data = new HashMap<String, String>();

                data.put("名称", "帐户与安全");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);

                // The right-hand flag is hidden on every tap, before the login check, so it
                // disappears even when login is started instead.
                menuAccount.setFlagRightViewVisibility(View.GONE);

                if (LoginManager.isLoggedIn()) {
                    AccountSettingActivity.enterActivity(getActivity());
                } else {
                    loginManager.login2();
                }

            }
        });

        menuAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> data = new HashMap<String, String>();

                data.put("名称", "关于游拍");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);
                AboutActivity.enterActivity(getActivity());
            }
        });
        // The URL is read once, when the views are set up. An empty or null value hides the row;
        // otherwise the final local is captured by the click listener and opened with a fixed
        // title.
        final String statementUrl = SwitchManager.getInstance().getStatementUrl();
        if (TextUtils.isEmpty(statementUrl)) {
            menuDeclaration.setVisibility(View.GONE);
        } else {
            menuDeclaration.setVisibility(View.VISIBLE);
            menuDeclaration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), statementUrl, "声明与协议");
                }
            });
        }
        menuPrivacy.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PrivacySettingActivity.enterActivity(getActivity());
            }
        });

        // The teenage row is shown and clickable only while SwitchManager reports teenage mode;
        // otherwise it is hidden and no listener is set.
        if (SwitchManager.getInstance().isTeenageMode()) {
            menuTeenage.setVisibility(View.VISIBLE);
            menuTeenage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeenageSettingActivity.enterActivity(getActivity(), 0);
                }
            });
        } else {
            menuTeenage.setVisibility(View.GONE);
        }

        networkDiagnoseItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Map<String, String> data = new HashMap<String, String>();

                data.put("名称", "网络监测");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);

                Intent intent = new Intent(getActivity(), NetworkDiagnoseActivity.class);
                startActivity(intent);
            }
        });

        // These run only after updateItem and clearCacheItem are assigned above, since both use
        // those rows.
        setupUpdateItem();
        showCacheSize();
        initPlaceholder();

        menuCacheDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> data = new HashMap<>();
                data.put("名称", "缓存目录设置");
                AnalyticsUtil.trackEventWithParams("setting_button_click", data);

                // Opening the cache directory screen requires a mounted SD card; without one, the
                // user gets a toast instead.
                if (StorageUtil.isSdCardMounted()) {
                    CachePathSettingActivity.enterActivity(activity);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.no_sdcard);
                }
            }
        });

        // 移动网络下视频可见
        mobilePlayToggleItem.setToggleState(SharedPreferencesUtil.isAllowMobileNetworkPlay());
        // The initial state comes from SharedPreferencesUtil, but changes go through LiveManager.
        // Each change is tracked first through trackMobileTrafficSwitch.
        mobilePlayToggleItem.setOnToggleStateChangeListener(new MenuItemView.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(View view, boolean state) {
                trackMobileTrafficSwitch(state);
                LiveManager.getInstance().setAllowMobileNetworkPlay(activity, state);
            }
        });

        autoPlayToggleItem.setToggleState(SharedPreferencesUtil.allowAutoPlayVideo());
        autoPlayToggleItem.setOnToggleStateChangeListener(new MenuItemView.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(View view, boolean state) {
                SharedPreferencesUtil.setAutoPlayVideo(state);
            }
        });

        // The initial state is read from LiveManager with the fragment context, and the same
        // manager receives changes below.
        floatWindowItem.setToggleState(LiveManager.getInstance().isAllowFloatWindowPlay(getContext()));
        floatWindowItem.setOnToggleStateChangeListener(new MenuItemView.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(View view, boolean state) {
                LiveManager.getInstance().setAllowFloatWindowPlay(activity, state);
                // Switching off also closes and releases any floating player window that is
                // already showing. Switching on opens nothing.
                if (!state) {
                    LiveWindowManager.getInstance().closeFloatWindowAndRelease();
                }
                Map<String, String> data = new HashMap<>();
                data.put("switch", state ? "open" : "close");
                AnalyticsUtil.trackEventWithParams("setting_switch_float_window_click", data);
            }
        });
    }

    /**
     * Sends "open" for true and "close" for false under the "switch" key, the same shape the
     * float-window toggle uses.
     */
    private void trackMobileTrafficSwitch(boolean state) {
        Map<String, String> data = new HashMap<>();
        data.put("switch", state ? "open" : "close");
        AnalyticsUtil.trackEventWithParams("setting_switch_mobile_traffic_click", data);
    }

    private void initPlaceholder() {
    }

    public void showClearCacheDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(
                getActivity(),
                "清理数据缓存，瘦身一下~\n(数据清理不影响视频缓存)");
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                // The toast appears before any clearing starts, so it shows even though the work
                // below continues.
                Toast.makeText(getActivity(), R.string.cache_clean, Toast.LENGTH_SHORT)
                        .show();
                // The app cache is cleared first. Then each of the three image directories is
                // cleared only when its getter returns non-null, and the cache database is reset.
                CacheUtil.clearAppCache(RenvaNiaApplication.getContext());
                if (StorageUtil.getClipImageDir() != null) {
                    CacheUtil.clearDirectory(StorageUtil.getClipImageDir().getAbsolutePath(), true);
                }
                if (StorageUtil.getPersonalImageDir() != null) {
                    CacheUtil.clearDirectory(StorageUtil.getPersonalImageDir().getAbsolutePath(), true);
                }
                if (StorageUtil.getGuildLogoImageDir() != null) {
                    CacheUtil.clearDirectory(StorageUtil.getGuildLogoImageDir().getAbsolutePath(), true);
                }
                CacheStore.getInstance().resetDatabase();
                // The image cache is cleared last, with a callback. The label is refreshed only
                // after that clear completes, since showCacheSize measures the image disk cache.
                ImageUtil.clearCache(RenvaNiaApplication.getContext(), new ImageUtil.ClearCallback() {
                    @Override
                    public void onComplete() {
                        showCacheSize();
                    }
                });
            }
        });
        confirmDialog.show();
    }

    public void showCacheSize() {
        try {
            // The displayed size is the ImageUtil disk cache only. If measuring or formatting
            // throws, the previous label stays and the stack trace is printed.
            long cacheSize = ImageUtil.getDiskCacheSize(RenvaNiaApplication.getContext());
            clearCacheItem.setContent(TimeFormatUtils.formatFileSize(cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscriber methods active for
        // the fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.m4399_fragment_mine_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage != null) {
            if ("loginSuccess".equals(eventMessage.getAction())) {
                logoutButton.setVisibility(View.VISIBLE);
            } else if ("loginOut".equals(eventMessage.getAction())) {
                logoutButton.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppExitEvent appExitEvent) {
        // Only type 0 is handled. It finishes the host activity unless ActivityUtil reports it
        // already destroyed; every other type is ignored.
        switch (appExitEvent.getType()) {
            case 0:
                // 关闭当前activity
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

}
