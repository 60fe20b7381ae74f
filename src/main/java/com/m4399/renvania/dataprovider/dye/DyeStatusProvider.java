/*
 * Builds the request that asks the server whether this device or the logged-in user is dyed.
 * DyeManager sends it and reads the result code in its callback, so nothing is parsed here.
 */
package com.m4399.renvania.dataprovider.dye;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DyeStatusProvider extends NetworkDataProvider {

    public static final String PATH = "user-isDyed.html";

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.put("ypsafe",DeviceInfoUtils.getDeviceId());
        // uid is added only for a logged-in user; otherwise only the device id is sent.
        if (LoginManager.isLoggedIn()) {
            params.put("uid", UserUtil.getUid());
        }
        return params;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public boolean hasData() {
        return false;
    }
}
