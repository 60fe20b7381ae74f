package com.m4399.renvania.manager;

import android.app.Activity;

import com.m4399.renvania.entity.User;

/**
 * The login gate for pages that want a callback once the user has signed in.
 */
public class AccountManager extends LoginManager {
    private AccountListener accountListener;

    public static abstract class AccountListener {
        public void onSuccess() {
        }

        public void onLoginSuccess() {
        }
    }

    public AccountManager(Activity activity) {
        super(activity);
    }

    public void setAccountListener(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void attach(Activity activity) {
        setActivity(activity);
    }

    /**
     * True when a user is signed in; otherwise starts the login and answers false.
     */
    public boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        login2();
        return false;
    }

    @Override
    protected void onLoginSuccess(User user) {
        if (accountListener != null) {
            accountListener.onLoginSuccess();
            accountListener.onSuccess();
        }
    }
}
