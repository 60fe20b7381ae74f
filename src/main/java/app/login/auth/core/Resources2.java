/*
 * Repeats ids from the shared R class as named constants, grouped by resource kind into nested
 * holder classes. Callers in this package reach views, strings and a drawable through this one
 * place. Each field takes its value from the R field of the same name. Neither the outer class nor
 * any holder can be instantiated.
 */
package app.login.auth.core;

import lib.login.core.base.R;

/**
 * Resource ids that the telecom login's page configs and the volley request name.
 */
public final class Resources2 {
    /**
     * Private so the outer class, like each nested holder, serves only as a namespace.
     */
    private Resources2() { }

    /**
     * View ids. findViewById with one of these finds nothing when the inflated layout has no such
     * view, so each id must be used against a layout that defines it.
     */
    public static final class IdRes {
        public static final int ct_account_app_logo = R.id.ct_account_app_logo;
        public static final int ct_account_brand_view = R.id.ct_account_brand_view;
        public static final int ct_account_dialog_cancel = R.id.ct_account_dialog_cancel;
        public static final int ct_account_dialog_confirm = R.id.ct_account_dialog_confirm;
        public static final int ct_account_dialog_layout = R.id.ct_account_dialog_layout;
        public static final int ct_account_dialog_privacy = R.id.ct_account_dialog_privacy;
        public static final int ct_account_insensitive_phone = R.id.ct_account_insensitive_phone;
        public static final int ct_account_login_btn = R.id.ct_account_login_btn;
        public static final int ct_account_login_loading = R.id.ct_account_login_loading;
        public static final int ct_account_login_text = R.id.ct_account_login_text;
        public static final int ct_account_nav_return = R.id.ct_account_nav_return;
        public static final int ct_account_other_login_way = R.id.ct_account_other_login_way;
        public static final int ct_account_progressbar_gradient = R.id.ct_account_progressbar_gradient;
        public static final int ct_account_webview = R.id.ct_account_webview;
        public static final int ct_account_webview_return = R.id.ct_account_webview_return;
        public static final int ct_auth_privacy_checkbox = R.id.ct_auth_privacy_checkbox;
        public static final int ct_auth_privacy_text = R.id.ct_auth_privacy_text;

        private IdRes() { }
    }

    /**
     * String ids: one not-pre-login error, three texts whose names begin with
     * ct_account_fmt_link_privacy_, an over-limit error, and seven texts, one for each kind of
     * Volley failure: auth failure, client, network, no connection, parse, server and timeout.
     */
    public static final class StringRes {
        public static final int ct_account_error_not_pre_login = R.string.ct_account_error_not_pre_login;
        public static final int ct_account_fmt_link_privacy_activity = R.string.ct_account_fmt_link_privacy_activity;
        public static final int ct_account_fmt_link_privacy_dialog = R.string.ct_account_fmt_link_privacy_dialog;
        public static final int ct_account_fmt_link_privacy_span = R.string.ct_account_fmt_link_privacy_span;
        public static final int m4399_login_error_over_limit = R.string.m4399_login_error_over_limit;
        public static final int m4399_login_volley_auth_failure_error = R.string.m4399_login_volley_auth_failure_error;
        public static final int m4399_login_volley_client_error = R.string.m4399_login_volley_client_error;
        public static final int m4399_login_volley_network_error = R.string.m4399_login_volley_network_error;
        public static final int m4399_login_volley_no_connection_error = R.string.m4399_login_volley_no_connection_error;
        public static final int m4399_login_volley_parse_error = R.string.m4399_login_volley_parse_error;
        public static final int m4399_login_volley_server_error = R.string.m4399_login_volley_server_error;
        public static final int m4399_login_volley_timeout_error = R.string.m4399_login_volley_timeout_error;

        private StringRes() { }
    }

    public static final class DrawableRes {
        /**
         * The only drawable named here; the spelling conner is the resource's actual name and has
         * to match R.
         */
        public static final int ct_account_dialog_conner_bg = R.drawable.ct_account_dialog_conner_bg;

        private DrawableRes() { }
    }
}
