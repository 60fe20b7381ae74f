package com.m4399.renvania.manager;

import android.app.Activity;

/**
 * The login gate under the name some pages use; LoginManager does the work.
 */
public class UserLoginManager extends LoginManager {

    public UserLoginManager(Activity activity) {
        super(activity);
    }
}
