/*
 * Holds one parsed telecom pre-login answer and decides whether it can still be used: only a
 * result code of 0 with an expiry time still in the future counts as available.
 */
package app.login.telecom;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.auth.core.Resources2;
import lib.union.core.common.util.AppContextHelper;

class CtPreLoginStatus {
  private String accessCode;
  private long expiredTime;
  private String message;
  String operatorType;
  /**
   * The default 80104 makes a fresh or unparsable instance unavailable, and getMessage then
   * returns the not-pre-login string.
   */
  long code = 80104L;

  static CtPreLoginStatus parse(String status) {
    CtPreLoginStatus preLogin = new CtPreLoginStatus();
    try {
      JSONObject preLoginStatus = new JSONObject(status);
      preLogin.code = preLoginStatus.optLong("result", 80104);
      preLogin.message = preLoginStatus.optString("msg", "");
      // For code -10008 the SDK message is replaced by the localized over-limit string.
      if (preLogin.code == -10008L) {
        preLogin.message =
            AppContextHelper.getContext()
                .getString(Resources2.StringRes.m4399_login_error_over_limit);
      }

      JSONObject nodeData = preLoginStatus.optJSONObject("data");
      if (nodeData != null) {
        preLogin.accessCode = nodeData.optString("accessCode");
        // A missing expiredTime reads as 0, which isAvailable treats as expired; the value is
        // compared with System.currentTimeMillis(), so it is taken as epoch milliseconds.
        preLogin.expiredTime = nodeData.optLong("expiredTime");
        preLogin.operatorType = nodeData.optString("operatorType");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return preLogin;
  }

  String getMessage() {
    // Message order: the SDK or replaced text, then the not-pre-login string for 80104, otherwise
    // "Unknown error".
    if (!TextUtils.isEmpty(message)) {
      return message;
    }

    if (code == 80104L) {
      return AppContextHelper.getContext()
          .getString(Resources2.StringRes.ct_account_error_not_pre_login);
    }
    return "Unknown error";
  }

  @Override @NonNull public String toString() {
    return "CtPreLoginStatus{"
        + "code="
        + code
        + ", message='"
        + message
        + '\''
        + ", accessCode='"
        + accessCode
        + '\''
        + ", expiredTime="
        + expiredTime
        + '}';
  }

  /**
   * 是否处于在有效期内。
   *
   * @return true if valid/available.
   */
  boolean isAvailable() {
    return code == 0 && System.currentTimeMillis() < expiredTime;
  }
}
