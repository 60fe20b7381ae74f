/*
 * Copies a TokenResponse into a new User. fromUserInfo reads the uid, both tokens and the register
 * flag once from the source, and the overridden getters return those stored fields directly.
 */
package cn.m4399.login.union.api;

import cn.m4399.login.union.main.TokenResponse;

/**
 * The user information with logging in by phone.
 */
public final class User extends TokenResponse {

    public static User fromUserInfo(TokenResponse info) {
        User user = new User();
        user.uid = info.uid();
        user.accessToken = info.accessToken();
        user.refreshToken = info.refreshToken();
        user.register = info.register();
        return user;
    }

    @Override public String accessToken() {
        return accessToken;
    }

    @Override public String refreshToken() {
        return refreshToken;
    }

    @Override public boolean register() {
        return register;
    }

    @Override public String uid() {
        return uid;
    }
}
