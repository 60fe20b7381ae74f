/*
 * Records the "status" string of an apply-audit response, empty when absent, for reading through
 * getStatus. hasData returns false whatever was parsed, so callers must check the status itself.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildApplyAuditProvider extends NetworkDataProvider{

    private String status;

    public static final String AUDIT_URL = "group-ApplyAudit.html";

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        status = result.optString("status");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public String getStatus(){
        return status;
    }
}
