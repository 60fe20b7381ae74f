/*
 * Maps the SIM's operator to one of four constants. Each constant supplies a display name string
 * resource, a default logo drawable, a privacy protocol string and a login implementation.
 * current() reads the SIM operator code from TelephonyManager and matches it against fixed code
 * lists. Other answers zero for each resource id and null for the implementation, which marks
 * phone-number login as unsupported for that card.
 */
package cn.m4399.login.union.main;

import android.content.Context;
import android.telephony.TelephonyManager;

import sdk.login.phone.core.Resources2;
import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;
import app.login.telecom.TelecomLogin;
import cn.m4399.login.union.dialog.WoSdkProvider;

/**
 * The available card providers. Will have the corresponding function
 * according to the provider.
 */
public enum MNC {
    /**
     * China Mobile.
     */
    Mobile {
        @Override
        public int displayName() {
            return Resources2.StringRes.m4399_login_sp_mobile;
        }

        @Override
        public int defaultAppLogo() {
            return Resources2.DrawableRes.mobile_account_default_app_logo;
        }

        @Override
        public int privacyProtocol() {
            return Resources2.StringRes.m4399_login_privacy_protocol_mobile;
        }

        // Each call builds a new instance, so no implementation object is shared between calls.
        @Override public LoginImpl loginImpl() {
            return new TelecomLogin();
        }
    },

    /**
     * China Unicom.
     */
    Unicom {
        @Override
        public int displayName() {
            return Resources2.StringRes.m4399_login_sp_unicom;
        }

        @Override
        public int defaultAppLogo() {
            return Resources2.DrawableRes.unicom_account_default_app_logo;
        }

        @Override
        public int privacyProtocol() {
            return Resources2.StringRes.m4399_login_privacy_protocol_unicom;
        }

        @Override public LoginImpl loginImpl() {
            // Unicom login is backed by WoSdkProvider, and a new one is created per call.
            return new WoSdkProvider();
        }
    },

    /**
     * China Telecom.
     */
    Telecom {
        @Override
        public int displayName() {
            return Resources2.StringRes.m4399_login_sp_telecom;
        }

        @Override
        public int defaultAppLogo() {
            return Resources2.DrawableRes.ct_account_default_app_logo;
        }

        @Override
        public int privacyProtocol() {
            return Resources2.StringRes.m4399_login_privacy_protocol_telecom;
        }

        @Override public LoginImpl loginImpl() {
            return new TelecomLogin();
        }
    },

    /**
     * The other card provider.
     * It is not supported logging in with phone number.
     */
    Other {
        @Override
        public int displayName() {
            // Zero is never a valid Android resource id, so callers can test for it before loading
            // a resource.
            return 0;
        }

        @Override
        public int defaultAppLogo() {
            return 0;
        }

        @Override
        public int privacyProtocol() {
            return 0;
        }

        @Override public LoginImpl loginImpl() {
            // Callers must handle null here before starting a login.
            return null;
        }
    };

    /**
     * Find the provider of current SIM card. If no telephony service is
     * available, or the operator is unknown, {@link #Other} is returned.
     *
     * @return The corresponding provider of the current SIM card.
     */
    public static MNC current() {
        final TelephonyManager manager = (TelephonyManager) AppContextHelper.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null when no telephony service exists, and that case is
        // treated as an unknown operator.
        if (manager == null) {
            return MNC.Other;
        }

        // getSimOperator gives the MCC followed by the MNC, and it can be empty when no SIM is
        // ready. An empty value matches no list below, so the result is Other.
        final String operator = manager.getSimOperator();
        Logger.verbose("", operator);
        // Matching is by exact string. For example, "46001" gives Unicom, and any unlisted code
        // gives Other.
        if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
                || "46007".equals(operator)) {
            return MNC.Mobile;
        } else if ("46001".equals(operator) || "46006".equals(operator)
                || "46009".equals(operator)) {
            return MNC.Unicom;
        } else if ("46003".equals(operator) || "46005".equals(operator)
                || "46011".equals(operator)) {
            return MNC.Telecom;
        }
        return MNC.Other;
    }

    public abstract int displayName();

    public abstract int defaultAppLogo();

    public abstract int privacyProtocol();

    /**
     * Returns a login implementation for the operator, or null for Other.
     */
    public abstract LoginImpl loginImpl();
}
