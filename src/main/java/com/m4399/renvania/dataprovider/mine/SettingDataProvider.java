/*
 * Checks for a new app version. A Dynamic-type response carries a code, and when that code equals
 * 100 a result object is turned into a NewVersionInfo. getCode overrides the base class method and
 * returns the code read here. hasData reports whether any non-zero code has been stored.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.NewVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDataProvider extends NetworkDataProvider {
    private NewVersionInfo NVInfo;
    /**
     * Holds the code read from the response body; getCode returns this value.
     */
    private int code;

    @Override
    protected void parseResponseData( JSONObject content ) {
        // JSONException is caught here, so a malformed response still reaches onSuccess. code
        // keeps whatever was read before the failure.
        try {
            this.code = content.getInt("code");
            // Only code 100 builds version info; any other code leaves NVInfo as it was, which is
            // null before the first such response.
            if (code == 100) {
                JSONObject result = content.getJSONObject("result");
                NVInfo = new NewVersionInfo();
                // versionCode arrives as text; a non-numeric value throws NumberFormatException,
                // which the JSONException catch below does not handle.
                NVInfo.setVersionCode(Integer.parseInt(result.getString("versionCode")));
                NVInfo.setVersionName(result.getString("version"));
                NVInfo.setDateline(result.getString("dateline"));
                NVInfo.setDownloadUrl(result.getString("downloadUrl"));
                NVInfo.setSize(result.getString("size"));
                NVInfo.setMd5_file(result.getString("md5_file"));
                NVInfo.setFeature(result.getString("feature"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCode() {
        return this.code;
    }

    public NewVersionInfo getNewVersionInfo() {
        return NVInfo;
    }

    @Override
    public boolean hasData() {
        // Zero, the initial value, gives false; any stored non-zero code, such as 100, gives true.
        return this.code != 0;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
