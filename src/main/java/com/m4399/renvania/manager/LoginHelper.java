package com.m4399.renvania.manager;

import android.app.Activity;

/**
 * The login gate under the name some pages use; LoginManager does the work.
 */
public class LoginHelper extends LoginManager {

    public LoginHelper(Activity activity) {
        super(activity);
    }

    public void showLogin() {
        login2();
    }
}
