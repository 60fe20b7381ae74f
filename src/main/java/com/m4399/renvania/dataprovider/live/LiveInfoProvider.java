package com.m4399.renvania.dataprovider.live;

import android.text.TextUtils;

import com.m4399.renvania.dataprovider.datacenter.TvPrivilegeProvider;

/**
 * Whether the user may go live ("tvPlay-priv.html"): anchor permission, authentication and the
 * anchor licence to agree to, under the names the live setting page uses; TvPrivilegeProvider
 * parses them.
 */
public class LiveInfoProvider extends TvPrivilegeProvider {

    public void requestLiveStatus() {
        request("tvPlay-priv.html", 0, null);
    }

    public boolean isAnchor() {
        return isPrivileged();
    }

    public boolean isAuthenticated() {
        return isFullyAuthenticated();
    }

    public boolean needLicense() {
        return !TextUtils.isEmpty(getLicense());
    }

    public String getTipMessage() {
        return getMessage2();
    }

    public String getLicenseContent() {
        return getLicense();
    }
}
