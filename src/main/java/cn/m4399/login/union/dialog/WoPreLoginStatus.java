/*
 * Parses the SDK's prefetch JSON into a result code, a message, an access code, a masked mobile
 * and an operator type, and stamps the time the result expires. WoPreLoginSession uses isValid to
 * decide whether a cached status can be reused.
 */
package cn.m4399.login.union.dialog;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

class WoPreLoginStatus {
    long resultCode = 80104;
    String resultMsg;

    String accessCode;
    String mobile;
    private String traceId;

    String operatorType;
    private long expireTime;

    private WoPreLoginStatus() {
    }

    static WoPreLoginStatus parse(String resultJson) {
        WoPreLoginStatus preLoginStatus = new WoPreLoginStatus();
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            preLoginStatus.resultCode = jsonObject.optLong("resultCode");
            preLoginStatus.resultMsg = jsonObject.optString("resultMsg");
            JSONObject resultData = jsonObject.optJSONObject("resultData");
            if (resultData != null) {
                preLoginStatus.accessCode = resultData.optString("accessCode");
                preLoginStatus.mobile = resultData.optString("mobile");
                preLoginStatus.traceId = resultData.optString("traceId");
                preLoginStatus.operatorType = resultData.optString("operatorType");
            }
            // 缓存时效5分钟
            preLoginStatus.expireTime = System.currentTimeMillis() + 5 * 60 * 1000;
        } catch (JSONException e) {
            // On failure expireTime stays 0 and resultCode keeps 80104, so isValid returns false.
            e.printStackTrace();
            preLoginStatus.resultMsg = e.getMessage();
        }
        return preLoginStatus;
    }

    @NonNull
    @Override
    public String toString() {
        return "WoPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", traceId='" + traceId + '\'' +
                ", operatorType='" + operatorType + '\'' +
                '}';
    }

    boolean isValid() {
        // Example: a status parsed at t = 1,000,000 ms gets expireTime 1,300,000, so a zero-code
        // status can be reused for the next 300,000 ms and is invalid from then on.
        return resultCode == 0 && System.currentTimeMillis() < expireTime;
    }
}
