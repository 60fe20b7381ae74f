package com.m4399.renvania.helpers;

import android.app.Activity;

import com.m4399.renvania.manager.LoginManager2;

/**
 * The login gate under the name the game manage section uses; LoginManager2 does the work.
 */
public class LoginHelper extends LoginManager2 {

    public LoginHelper(Activity activity) {
        super(activity);
    }

    public void startLogin() {
        login();
    }
}
