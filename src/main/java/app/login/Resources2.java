package app.login;

import lib.login.core.base.R;

/**
 * Resource ids that the telecom login names.
 */
public final class Resources2 {
    private Resources2() { }

    public static final class StringRes {
        public static final int m4399_login_error_not_inited = R.string.m4399_login_error_not_inited;

        private StringRes() { }
    }
}
