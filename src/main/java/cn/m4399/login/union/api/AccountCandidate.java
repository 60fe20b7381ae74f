package cn.m4399.login.union.api;

import cn.m4399.login.union.main.LoginManager;

/**
 * This is an available account when negotiating with others.
 */
public class AccountCandidate {

    private final String uid;
    private final String username;
    private final String nick;
    private final String loginTime;
    private final String avatar;

    public AccountCandidate(String uid, String username, String nick,
            String loginTime, String avatar) {
        this.uid = uid;
        this.username = username;
        this.nick = nick;
        this.loginTime = loginTime;
        this.avatar = avatar;
    }

    /**
     * The account's avatar.
     * @return The account's user avatar.
     */
    public String avatar() {
        return avatar;
    }

    /**
     * When this candidate logged in.
     *
     * @return The time when an account logged in.
     */
    public String loginTime() {
        return loginTime;
    }

    /**
     * The account's nick.
     * @return The account's nick name.
     */
    public String nick() {
        return nick;
    }

    /**
     * It will negotiate account after user selected.
     */
    public void onSelected() {
        LoginManager.getInstance().negotiateAccount(this);
    }

    /**
     * The account UID.
     * @return The UID of the account.
     */
    public String uid() {
        return uid;
    }

    /**
     * The account's user name.
     * @return The user name of the account.
     */
    public String username() {
        return username;
    }
}
