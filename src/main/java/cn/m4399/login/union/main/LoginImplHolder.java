package cn.m4399.login.union.main;

import cn.m4399.login.union.api.OnResultListener;
import lib.union.core.common.R;
import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;

import static cn.m4399.login.union.main.LoginErrorCodes.ERROR_OVER_LIMIT;
import static cn.m4399.login.union.main.LoginErrorCodes.OK;

/**
 * Holds at most one LoginImpl at a time. Initializing for a different carrier replaces it.
 */
class LoginImplHolder {
    private LoginImpl impl;

    interface ImplInitCallback {
        void onInitResult(long code, String msg, LoginImpl impl);
    }

    void initLoginImpl(final ClientConfig client, final ImplInitCallback callback) {
        MNC mnc = MNC.current();

        Logger.verbose("****** x.0 Init LoginImpl, %s ----> %s", impl == null ? MNC.Other : impl.getName(), mnc.name());

        // No supported carrier: the held implementation is dropped, so getImpl returns null
        // afterwards.
        if (mnc == MNC.Other) {
            this.impl = null;
            callback.onInitResult(ERROR_OVER_LIMIT,
                    AppContextHelper.getString(R.string.m4399_login_error_over_limit),
                    null
            );

            return;
        }

        LoginImpl impl_new = mnc.loginImpl();

        // Reuse is decided by name alone, and init is not run again for a reused instance.
        if (impl != null && impl.getName().equals(impl_new.getName())) {
            Logger.info("****** x.1 Use current LoginImpl ");
            callback.onInitResult(OK, "OK", impl);

            return;
        }

        // Switch to the new implementation and initialize it
        this.impl = impl_new;
        // The field is replaced before init answers. getImpl therefore returns the new instance
        // while it initializes and also after a failed init, while the callback receives null on
        // failure. The success path passes the field as it reads when init answers.
        this.impl.init(client, new OnResultListener() {
            @Override
            public void onResult(long code, String msg) {
                Logger.verbose("****** x.1 Init LoginImpl: %s, %s", code, msg);
                Logger.info("====== x.1 Init LoginImpl: %s, %s", code, msg);

                if (code == OK) {
                    callback.onInitResult(code, msg, impl);
                } else {
                    callback.onInitResult(code, msg, null);
                }
            }
        });
    }

    LoginImpl getImpl() {
        return impl;
    }
}
