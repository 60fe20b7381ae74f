/*
 * Parsed reply of the token exchange. isSuccess must run before parseResponse because it stores
 * the server code that parseResponse branches on. Success needs HTTP 200, a code of 100 or 100001,
 * and a non-null result. Code 100 fills the user and token fields, while 100001 fills the masked
 * phone and the candidate accounts.
 */
package cn.m4399.login.union.main;

import android.support.annotation.NonNull;

import cn.m4399.login.union.api.AccountCandidate;
import app.login.volley.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenResponse implements ApiResult {
    protected boolean register;
    protected String uid;
    protected String accessToken;
    protected String refreshToken;

    private int code;
    String desensitizedPhone;

    /**
     * Filled only on the multi-account branch of parseResponse. Each call appends to this list
     * rather than replacing it.
     */
    final List<AccountCandidate> candidates = new ArrayList<>();

    public String accessToken() {
        return accessToken;
    }

    public String refreshToken() {
        return refreshToken;
    }

    public String uid() {
        return uid;
    }

    public boolean register() {
        return register;
    }

    @Override
    public boolean isSuccess(int http_code, JSONObject response) {
        // optInt returns 0 when code is absent, and 0 fails the check below.
        this.code = response.optInt("code");
        return (http_code == 200)
                && ((this.code == 100 || this.code == 100001)
                && !response.isNull("result"));
    }

    @Override
    public void parseResponse(JSONObject response) {
        // Code 100 means a single account. Example: with register 1 the flag is true, while a
        // missing register defaults to 0 and gives false.
        if (this.code == 100) {
            uid = response.optString("uid");
            accessToken = response.optString("accessToken");
            refreshToken = response.optString("refreshToken");
            register = response.optInt("register", 0) == 1;
        } else {
            // Several accounts: collect the candidates to choose from
            desensitizedPhone = response.optString("phone", "1**********");

            JSONArray userList = response.optJSONArray("data");
            // A missing data array leaves the candidate list empty, and entries that are not JSON
            // objects are skipped.
            if (userList != null) {
                for (int idx = 0; idx < userList.length(); idx++) {
                    JSONObject user = userList.optJSONObject(idx);
                    if (user != null) {
                        candidates.add(new AccountCandidate(
                                user.optString("uid"),
                                user.optString("username"),
                                user.optString("nick"),
                                user.optString("loginTime"),
                                user.optString("sface")
                        ));
                    }
                }
            }
        }
    }

    /**
     * Prints only the single-account fields; the phone and the candidates are left out.
     */
    @NonNull
    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", register='" + register + '\'' +
                '}';
    }
}
