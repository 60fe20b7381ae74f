/*
 * Parses the JSON string from the telecom SDK's login call into a result code, message and token
 * fields; success means a result code of 0.
 */
package app.login.telecom;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

class CtLoginResult {
  private long code;
  private String message;

  String accessToken;
  String authCode;
  private String expiredTime;
  private String operatorType;
  private String reqId;

  static CtLoginResult parse(String data) {
    CtLoginResult ret = new CtLoginResult();
    try {
      JSONObject result = new JSONObject(data);

      // A body without "result" gets code 80101, so isSuccess is false. The token fields stay null
      // when there is no "data" object, and become empty strings when it exists but lacks a key.
      ret.code = result.optLong("result", 80101);
      ret.message = result.optString("msg", "");

      ret.reqId = result.optString("reqId");

      JSONObject dataNode = result.optJSONObject("data");
      if (dataNode != null) {
        // The access token is read from the "accessCode" key.
        ret.accessToken = dataNode.optString("accessCode", "");
        ret.authCode = dataNode.optString("authCode", "");
        ret.expiredTime = dataNode.optString("expiredTime", "");
        ret.operatorType = dataNode.optString("operatorType", "");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return ret;
  }

  String getMessage() {
    return message;
  }

  boolean isSuccess() {
    return code == 0;
  }

  @Override @NonNull public String toString() {
    return "CtLoginResult{"
        + "code="
        + code
        + ", message='"
        + message
        + '\''
        + ", accessToken='"
        + accessToken
        + '\''
        + ", authCode='"
        + authCode
        + '\''
        + ", expiredTime='"
        + expiredTime
        + '\''
        + ", operatorType='"
        + operatorType
        + '\''
        + ", reqId='"
        + reqId
        + '\''
        + '}';
  }

  long getCode() {
    return code;
  }
}
