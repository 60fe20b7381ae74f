/*
 * Sends the old and new udid to the udid-change endpoint with method code 2 and api type 4. The
 * response is ignored, and isEmpty is always false.
 */
package app.udid2;

import app.loader.BaseRequest2;

import com.framework.net.ResultListener2;

import java.util.Map;

import org.json.JSONObject;

public class NewUdidRequest extends BaseRequest2 {
    private String oldUdid;
    private String newUdid;

    @Override
    protected void clearAllData() {
    }

    @Override
    protected void handleResponse(JSONObject jsonObject) {
    }

    @Override
    protected void fillParams(String str, Map map) {
        // Unset fields are put as null values.
        map.put("newUdid", this.newUdid);
        map.put("oldUdid", this.oldUdid);
    }

    public void setNewUdid(String newUdid) {
        this.newUdid = newUdid;
    }

    public void setOldUdid(String oldUdid) {
        this.oldUdid = oldUdid;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void load(ResultListener2 listener) {
        super.load("android/box/general/v3.0/software-newUdid.html", 2, listener);
    }

    @Override
    protected int getApiType() {
        return 4;
    }
}
