/*
 * Reads the submitted authentication record into string and int fields. A loaded flag marks that a
 * response was parsed, and hasData reports that flag rather than the field values.
 */
package com.m4399.renvania.dataprovider.personal;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's real-name authentication as submitted ("auth-get.html"): name, id number, QQ, the
 * three id card photos, the audit state and the auditor's message.
 */
public class AuthDataProvider extends NetworkDataProvider {
    /**
     * All string fields are null until the first parse.
     */
    private String name;
    private String idNumber;
    private String qq;
    private String handIdCardUrl;
    private String idCardFrontUrl;
    private String idCardBackUrl;
    private String auditMessage;
    private int authState;
    private boolean loaded;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // optString returns an empty string for absent keys, so after a parse no string field is
        // null.
        name = jsonObject.optString("name");
        idNumber = jsonObject.optString("id_number");
        qq = jsonObject.optString("qq");
        handIdCardUrl = jsonObject.optString("hand_img");
        idCardFrontUrl = jsonObject.optString("front_img");
        idCardBackUrl = jsonObject.optString("back_img");
        auditMessage = jsonObject.optString("audit_msg");
        // A missing status reads as 0.
        authState = jsonObject.optInt("status");
        // Set only here and never cleared, so hasData stays true after the first response.
        loaded = true;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getQq() {
        return qq;
    }

    public String getHandIdCardUrl() {
        return handIdCardUrl;
    }

    public String getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    public String getIdCardBackUrl() {
        return idCardBackUrl;
    }

    public String getAuditMessage() {
        return auditMessage;
    }

    public int getAuthState() {
        return authState;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return loaded;
    }
}
