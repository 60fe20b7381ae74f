package com.m4399.renvania.util;

import android.app.Activity;

import com.m4399.renvania.manager.LoginManager;

/**
 * The login state under the names the circle pages use; LoginManager keeps it.
 */
public class LoginUtils {

    public static boolean isLogin() {
        return LoginManager.isLoggedIn();
    }

    public static void logout(Activity activity) {
        LoginManager.logout();
    }
}
