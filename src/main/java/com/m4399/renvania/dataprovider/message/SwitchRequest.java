/*
 * The constructor fixes the type and value, and the device token can be set later. submit builds
 * the parameters and sends them with mode 1.
 */
package com.m4399.renvania.dataprovider.message;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;

/**
 * Turns one message notification switch on or off ("push-setSwitch.html"): type 1 paidou, 2
 * follow, 3 comment, 4 system; value 1 means off.
 */
public class SwitchRequest extends GenericDataProvider {
    private final int type;
    private final int value;
    /**
     * Null unless setDeviceToken is called before submit.
     */
    private String deviceToken;

    public SwitchRequest(int type, int value) {
        super(ApiType.Dynamic);
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * For example, new SwitchRequest(3, 1).submit() sends type=3 and value=1, which turns the
     * comment switch off.
     */
    public void submit() {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("value", value);
        params.put("deviceToken", deviceToken);
        request("push-setSwitch.html", 1, params);
    }
}
