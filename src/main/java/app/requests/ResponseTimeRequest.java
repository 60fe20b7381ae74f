/*
 * Reports a request's url, params and measured time to a stats endpoint with method code 1 and api
 * type 5. The response is ignored, and isEmpty is always false.
 */
package app.requests;

import app.loader.BaseRequest2;

import com.framework.net.ResultListener2;

import java.util.Map;

import org.json.JSONObject;

public class ResponseTimeRequest extends BaseRequest2 {
    private String params;
    private long times;
    private String url;

    @Override
    protected void clearAllData() {
    }

    @Override
    protected void handleResponse(JSONObject jsonObject) {
    }

    public void setTimes(long times) {
        this.times = times;
    }

    @Override
    protected void fillParams(String str, Map map) {
        // url and params go in as set and stay null if their setters were never called.
        map.put("url", this.url);
        map.put("params", this.params);
        // times is a primitive long boxed here, so it is 0 when setTimes was never called.
        map.put("times", Long.valueOf(this.times));
    }

    public void setParams(String str) {
        this.params = str;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void load(ResultListener2 listener) {
        super.load("http://stats.example/response_time/s", 1, listener);
    }

    @Override
    protected int getApiType() {
        return 5;
    }
}
