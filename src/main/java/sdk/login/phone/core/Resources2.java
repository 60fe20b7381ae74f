/*
 * Resource ids from the login core library's R class are copied into three nested holders, one per
 * resource kind (strings, drawables, layouts), so code in this package reaches them through a
 * single class. Every field is public, static and final and is set once when its holder class
 * loads. The outer class and each holder have private constructors, so none of them is
 * instantiated.
 */
package sdk.login.phone.core;

import lib.login.core.base.R;

/**
 * Resource ids that the one-click login's UI model, carriers and config loader name.
 */
public final class Resources2 {
    private Resources2() { }

    /**
     * String ids: a default app name, a missing-config error, and one privacy protocol text and
     * one carrier name for each of mobile, telecom and unicom.
     */
    public static final class StringRes {
        public static final int ct_account_default_app_name = R.string.ct_account_default_app_name;
        public static final int m4399_login_error_config_miss = R.string.m4399_login_error_config_miss;
        public static final int m4399_login_privacy_protocol_mobile = R.string.m4399_login_privacy_protocol_mobile;
        public static final int m4399_login_privacy_protocol_telecom = R.string.m4399_login_privacy_protocol_telecom;
        public static final int m4399_login_privacy_protocol_unicom = R.string.m4399_login_privacy_protocol_unicom;
        public static final int m4399_login_sp_mobile = R.string.m4399_login_sp_mobile;
        public static final int m4399_login_sp_telecom = R.string.m4399_login_sp_telecom;
        public static final int m4399_login_sp_unicom = R.string.m4399_login_sp_unicom;

        private StringRes() { }
    }

    public static final class DrawableRes {
        public static final int ct_account_default_app_logo = R.drawable.ct_account_default_app_logo;
        public static final int mobile_account_default_app_logo = R.drawable.mobile_account_default_app_logo;
        public static final int unicom_account_default_app_logo = R.drawable.unicom_account_default_app_logo;

        private DrawableRes() { }
    }

    public static final class LayoutRes {
        public static final int ct_account_auth_activity = R.layout.ct_account_auth_activity;
        public static final int ct_account_privacy_dialog = R.layout.ct_account_privacy_dialog;
        public static final int ct_account_privacy_webview_activity = R.layout.ct_account_privacy_webview_activity;

        private LayoutRes() { }
    }
}
