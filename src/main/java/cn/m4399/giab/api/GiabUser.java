/*
 * Identifies the paying user by id, name and access token, with an optional nick, server and
 * currency balance set by chained setters. isNull() treats the user as missing if any one of the
 * three identifiers is empty.
 */
package cn.m4399.giab.api;

import android.text.TextUtils;

public final class GiabUser {

    private String id;
    private String name;
    private String accessToken;

    private String nick = "";
    /**
     * Defaults are an empty nick, server "0" and currency -1 until the setters replace them.
     */
    private String server = "0";
    private long currencyAmount = -1;

    public GiabUser(String uid, String uname, String token) {
        id = uid;
        name = uname;
        accessToken = token;
    }

    /**
     * Package-private; leaves id, name and token null, so the instance always reports isNull()
     * true, which Giab.onUserLogout uses to clear the current user.
     */
    GiabUser() {

    }

    public String accessToken() {
        return accessToken;
    }

    public GiabUser currency(long currency) {
        currencyAmount = currency;
        return this;
    }

    public String id() {
        return id;
    }

    public boolean isNull() {
        // Example: a user with an id and a token but an empty name still counts as null.
        return TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(accessToken) ||
                TextUtils.isEmpty(id);
    }

    public String name() {
        return name;
    }

    public GiabUser nick(String nick) {
        this.nick = nick;
        return this;
    }

    public GiabUser server(String server) {
        this.server = server;
        return this;
    }

    @Override
    public String toString() {
        return "GiabUser{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", nick='" + nick + '\'' +
                ", server='" + server + '\'' +
                ", currencyAmount=" + currencyAmount +
                '}';
    }

    public long currency() {
        return currencyAmount;
    }

    public String nick() {
        return nick;
    }

    public String server() {
        return server;
    }

}
