package com.m4399.renvania.util;

import android.app.Activity;

import com.m4399.renvania.manager.LoginManager2;

/**
 * The login state under the names the circle pages use; LoginManager2 keeps it.
 */
public class LoginUtils {

    public static boolean isLogin() {
        return LoginManager2.isLoggedIn();
    }

    public static void logout(Activity activity) {
        LoginManager2.logout2();
    }
}
