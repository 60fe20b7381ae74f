package com.m4399.renvania.manager;

import android.app.Activity;

/**
 * The login gate under the name some pages use; LoginManager2 does the work.
 */
public class UserLoginManager extends LoginManager2 {

    public UserLoginManager(Activity activity) {
        super(activity);
    }
}
