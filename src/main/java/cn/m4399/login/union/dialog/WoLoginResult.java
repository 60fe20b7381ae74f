/*
 * Parses the JSON string that the SDK passes to the token callback into a result code, a message
 * and the token fields under "resultData". parse never throws: malformed JSON leaves resultCode at
 * its initial 80104 and stores the exception text in resultMsg.
 */
package cn.m4399.login.union.dialog;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

class WoLoginResult {

    /**
     * Starts nonzero so that an unparsable response is not read as success by WoLoginActivity,
     * which tests for 0.
     */
    long resultCode = 80104;
    private String resultMsg;

    String accessToken;
    private String traceId;
    private long expiresIn;

    private WoLoginResult() {
    }

    static WoLoginResult parse(String resultJson) {
        WoLoginResult loginResult = new WoLoginResult();
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            loginResult.resultCode = jsonObject.optLong("resultCode");
            loginResult.resultMsg = jsonObject.optString("resultMsg");
            JSONObject resultData = jsonObject.optJSONObject("resultData");
            // Without "resultData", accessToken stays null; with it, a missing key gives "" from
            // optString.
            if (resultData != null) {
                loginResult.accessToken = resultData.optString("access_token");
                loginResult.traceId = resultData.optString("traceId");
                loginResult.expiresIn = resultData.optLong("expires_in");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginResult.resultMsg = e.getMessage();
        }
        return loginResult;
    }


    @NonNull
    @Override
    public String toString() {
        return "WoLoginResult{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", traceId='" + traceId + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }
}
