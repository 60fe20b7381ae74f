/*
 * Callbacks for user state: a changed user, a logout, and a required login.
 */
package com.m4399.renvania.listener;

import com.m4399.renvania.entity.User;

public interface UserCallback {

    /**
     * 用户信息改变时，需要提供的回调接口接口
     *
     * @param user
     */
    void onUserChanged(User user);

    /**
     * 当用户退出时的动作
     */
    void onLogout();

    void onLoginRequired();
}
