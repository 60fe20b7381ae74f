package com.m4399.renvania.manager;

import android.app.Activity;

/**
 * The login gate under the name some pages use; LoginManager2 does the work.
 */
public class LoginManager extends LoginManager2 {

    public LoginManager(Activity activity) {
        super(activity);
    }
}
