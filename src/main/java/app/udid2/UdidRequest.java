/*
 * Fetches the device udid for the app's channel and spreads the response over config. The udid is
 * decrypted natively and kept on the request, and area goes to the launcher-area key. The
 * remaining fields become audit rules with a change flag, and the whole response is stored as
 * launch data. isEmpty reports whether a udid is held, and isUdidRequest marks this request for
 * the base class.
 */
package app.udid2;

import android.text.TextUtils;

import app.loader.BaseRequest2;
import app.core.ServiceRegistry;

import com.framework.config.SysConfigKey;
import com.framework.config.ConfigFacade;
import com.framework.helpers.AppNativeHelper;
import com.framework.net.ResultListener2;
import com.framework.utils.JsonUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UdidRequest extends BaseRequest2 {
    /**
     * Starts as the empty string, but clearAllData sets it to null; isEmpty treats both as empty.
     */
    private String udid = "";

    public String getUdid() {
        return this.udid;
    }

    @Override
    protected void clearAllData() {
        this.udid = null;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject) {
        String area;
        String udidValue = JsonUtils.getStringValue("udid", jsonObject);
        String areaKey = "area";
        if (!TextUtils.isEmpty(udidValue)) {
            try {
                // If the native call fails with UnsatisfiedLinkError, the error is printed and the
                // still-encrypted value goes on through the checks below.
                udidValue = AppNativeHelper.desCbcDecrypt(udidValue);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(udidValue)) {
                // non-alphanumeric content is cut to the first 25 characters
                if (!udidValue.matches("[a-zA-Z0-9]*")) {
                    // Example: a 40-character decrypted value containing a dash keeps its first 25
                    // characters, while an all-alphanumeric value of any length is kept whole.
                    this.udid = udidValue.substring(0, Math.min(25, udidValue.length()));
                } else {
                    this.udid = udidValue;
                }
            }
        }
        area = JsonUtils.getStringValue(areaKey, jsonObject);
        if (!TextUtils.isEmpty(area)) {
            ConfigFacade.set(SysConfigKey.USER_LAUNCHER_AREA, area);
        }
        // every field except area and udid counts as audit rules
        JSONObject rulesObject = new JSONObject();
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (!(areaKey.equals(key) || "udid".equals(key))) {
                try {
                    rulesObject.put(key, jsonObject.get(key));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
        String savedRules = (String) ConfigFacade.get(SysConfigKey.AUDIT_RULES);
        String rules = rulesObject.toString();
        // This code only ever sets the change flag to true; a missing saved value also counts as a
        // change.
        if (!rules.equals(savedRules)) {
            ConfigFacade.set(SysConfigKey.AUDIT_RULES_CHANGE, true);
        }
        ConfigFacade.set(SysConfigKey.AUDIT_RULES, rules);
        if (jsonObject != null) {
            ConfigFacade.set(SysConfigKey.COMMON_LAUNCH_DATA, jsonObject.toString());
        }
    }

    @Override
    protected boolean isUdidRequest() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.udid);
    }

    @Override
    public void load(ResultListener2 listener) {
        super.load("android/box/general/v3.1/software-getUdid.html", 2, listener);
    }

    @Override
    protected void fillParams(String str, Map map) {
        map.put("channel", ServiceRegistry.getInstance().getStartupConfig().getChannel());
    }

    @Override
    protected int getApiType() {
        return 4;
    }
}
