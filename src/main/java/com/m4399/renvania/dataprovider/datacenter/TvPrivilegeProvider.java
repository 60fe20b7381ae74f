/*
 * Reads the user's broadcast privilege flag. When present, it also reads an "auth_info" block with
 * phone and ID-number status, an adult flag, a message and a license string. The getters, together
 * with isPrivileged, isAdult and isFullyAuthenticated, expose these values after a parse.
 * openPrivilegePage sends a request to the privilege page path through the inherited request
 * method.
 */
package com.m4399.renvania.dataprovider.datacenter;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播权限
 */
public class TvPrivilegeProvider extends NetworkDataProvider {

    public static final int PRIVILEGE_DISABLED = 0;
    public static final int PRIVILEGE_ENABLED = 1;

    private String authLicense;
    private String authMessage;
    /**
     * -1 marks a status not yet received. It is also the fallback when "auth_info" lacks the key.
     */
    private int idNumberStatus = -1;
    private int phoneStatus = -1;
    private int tvPriv = PRIVILEGE_DISABLED;
    private boolean adult = false;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // "tv_priv" is required: getInt throws JSONException if it is missing, before any auth
        // field is touched.
        tvPriv = object.getInt("tv_priv");
        // Without "auth_info", the auth fields keep their previous values instead of being reset.
        if (object.has("auth_info")) {
            JSONObject authInfo = JsonUtil.optJsonObject("auth_info", object);
            phoneStatus = JsonUtil.optIntOrDefault("phone", authInfo, -1);
            idNumberStatus = JsonUtil.optIntOrDefault("id_number", authInfo, -1);
            adult = authInfo.optBoolean("adult", false);
            authMessage = JsonUtil.optString("message", authInfo);
            authLicense = JsonUtil.optString("license", authInfo);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public String getLicense() {
        return authLicense;
    }

    public String getMessage2() {
        return authMessage;
    }

    public int getIdNumberStatus() {
        return idNumberStatus;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public int getTvPriv() {
        return tvPriv;
    }

    public boolean isPrivileged() {
        return tvPriv == PRIVILEGE_ENABLED;
    }

    public boolean isAdult() {
        return adult;
    }

    /**
     * True only when both statuses equal 1. A missing status stays -1 and makes this false.
     */
    public boolean isFullyAuthenticated() {
        return idNumberStatus == 1 && phoneStatus == 1;
    }

    public void openPrivilegePage() {
        super.request("tvPlay-priv.html", 0, null);
    }

}
