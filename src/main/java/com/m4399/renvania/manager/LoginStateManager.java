package com.m4399.renvania.manager;

/**
 * The login state under the name some lists use; LoginManager keeps it.
 */
public class LoginStateManager extends LoginManager {

    public LoginStateManager() {
        super(null);
    }
}
