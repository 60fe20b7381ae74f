package com.m4399.renvania.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import com.m4399.renvania.BuildConfig;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.manager.SwitchManager;
import com.renvania.media.library.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.main.LoginManager;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;

/**
 * Sets up the two sign-in SDKs: the account SDK (OperateCenter), whose pages take the style sheet
 * and real-name levels from the server switches, and the carriers' one-tap login.
 */
public class LoginSDKUtil {
    private static final String TAG = "LoginSDKUtil";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * The preference the one-tap login reads its test server from.
     */
    private static final String KEY_SERVER_ENV = "demo_key_server_env";
    private static final String TEST_SERVER = "https://staging.example";

    /**
     * Sets up the account SDK with the page settings stored last time.
     */
    public static void initLoginSDK() {
        initLoginSDK(SharedPreferencesUtil.getLoginSdkCssUrl(), SharedPreferencesUtil.getLoginSdkRealNameLevel(),
                SharedPreferencesUtil.getLoginSdkLoginRealNameLevel(), SharedPreferencesUtil.getLoginSdkRegRealNameLevel());
    }

    public static void initLoginSDK(String cssUrl, String realNameLevel, String loginRealNameLevel,
                                    String regRealNameLevel) {
        Map<String, String> extra = new HashMap<>();
        extra.put("css", cssUrl);
        extra.put("realname_level", realNameLevel);
        extra.put("login_realname_level", loginRealNameLevel);
        extra.put("reg_realname_level", regRealNameLevel);
        OperateConfig config = new OperateConfig(CLIENT_ID, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true, extra);
        OperateCenter.getInstance().init(RenvaNiaApplication.getContext(), config, null);
    }

    /**
     * The style sheet of the SDK's pages that the server switches name now.
     */
    public static String getSelectCssUrl() {
        return SwitchManager.getInstance().getSwitchValue("loginsdk_css", "");
    }

    /**
     * True when the switches name other page settings than those the SDK was set up with.
     */
    public static boolean needRefreshExtra() {
        SwitchManager switches = SwitchManager.getInstance();
        return !getSelectCssUrl().equals(SharedPreferencesUtil.getLoginSdkCssUrl())
                || !switches.getSwitchValue("loginsdk_realnamelevel", "").equals(SharedPreferencesUtil.getLoginSdkRealNameLevel())
                || !switches.getSwitchValue("loginsdk_loginrealnamelevel", "").equals(SharedPreferencesUtil.getLoginSdkLoginRealNameLevel())
                || !switches.getSwitchValue("loginsdk_regrealnamelevel", "").equals(SharedPreferencesUtil.getLoginSdkRegRealNameLevel());
    }

    /**
     * Sets up the carriers' one-tap login; the result is only logged.
     */
    public static void initLoginUnionSDK() {
        initLoginUnionSDKServer();
        LoginManager.getInstance().init(new Options(RenvaNiaApplication.getContext(), BuildConfig.IS_TEST_ENV),
                new Client(CLIENT_ID), new OnResultListener() {
                    @Override
                    public void onResult(long code, String msg) {
                        LogUtil.i(TAG, "union login init: " + code + " " + msg);
                    }
                });
    }

    /**
     * Points the one-tap login at the test server while the app uses a test environment, and at
     * its own default host in release.
     */
    public static void initLoginUnionSDKServer() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RenvaNiaApplication.getContext());
        if (HttpUtil.getEnvType() == HttpUtil.ENV_RELEASE) {
            sp.edit().remove(KEY_SERVER_ENV).apply();
        } else {
            sp.edit().putString(KEY_SERVER_ENV, TEST_SERVER).apply();
        }
    }
}
