package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * The signed-in user's id, name and tokens under the names the web and upload code use.
 */
public class AuthUtil extends UserUtil {

    public static String getUserName() {
        return SharedPreferencesUtil.getUserName();
    }

    public static String getAccessToken() {
        return getSecurityToken();
    }

    public static String getPauth() {
        return RenvaNiaApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("pauth", "");
    }
}
