package com.m4399.renvania.helpers;

import android.app.Activity;

import com.m4399.renvania.manager.LoginManager;

/**
 * The login gate under the name the game manage section uses; LoginManager does the work.
 */
public class LoginHelper extends LoginManager {

    public LoginHelper(Activity activity) {
        super(activity);
    }

    public void startLogin() {
        login();
    }
}
