package com.m4399.renvania.manager;

/**
 * The login state under the name some lists use; LoginManager2 keeps it.
 */
public class LoginStateManager extends LoginManager2 {

    public LoginStateManager() {
        super(null);
    }
}
