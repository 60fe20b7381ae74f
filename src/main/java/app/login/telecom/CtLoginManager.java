/*
 * Keeps the latest telecom pre-login result in one CtPreLoginStatus and refreshes it through
 * CtAuth.requestPreLogin in three ways: an unconditional reset, a request whose code and message
 * go to an OnResultListener, and a request skipped while the cached status is still available.
 * Each SDK callback replaces status with a newly parsed object.
 */
package app.login.telecom;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;

import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

class CtLoginManager {

  // 预登录缓存状态
  private CtPreLoginStatus status = new CtPreLoginStatus();

  private boolean isPreLoginValid() {
    return status.isAvailable();
  }

  /**
   * 重置预登录缓存状态，并重新预登录。
   */
  void resetPreLogin() {
    // Replacing the status before the request invalidates the cache at once, since a fresh
    // instance carries code 80104 and no expiry, so preLoginAsync calls made meanwhile start their
    // own request.
    status = new CtPreLoginStatus();
    CtAuth.getInstance()
        .requestPreLogin(null, new ResultListener() {
          @Override public void onResult(String result) {
            status = CtPreLoginStatus.parse(result);
            Logger.info("====== 3.4: reset Ct SDK pre-login status: %s", status.isAvailable());
            Logger.debug("====== 3.4: reset Ct SDK pre-login status: %s", status);
          }
        });
  }

  /**
   * Request pre-login, and report status by callback {@code listener}.
   *
   * @param listener pre-login result
   */
  void preLoginForResult(OnResultListener listener) {
    CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
      @Override public void onResult(String result) {
        status = CtPreLoginStatus.parse(result);
        Logger.info("====== 1.2 Pre-Login Ct SDK: %s", isPreLoginValid());
        Logger.debug("****** 1.2 Pre-Login Ct SDK: %s", result);
        listener.onResult(status.code, status.getMessage());
      }
    });
  }

  /**
   * Check if a new pre-login is needed, and request one if so.
   * 调用时，会判断先看预登录缓存有没有可用。
   *
   * @param callback Result callback.
   */
  void preLoginAsync(final ResultCallback<CtPreLoginStatus> callback) {
    if (isPreLoginValid()) {
      Logger.verbose("====== 2.1.0 Ct SDK use current preLogin state");
      // Cache hit: success is reported without a payload; callers read details through
      // getPreLoginStatus.
      callback.onResult(
          new ResultWrapper<CtPreLoginStatus>(ResultWrapper.CODE_SUCCESS));
      return;
    }

    CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
      @Override public void onResult(String result) {
        status = CtPreLoginStatus.parse(result);
        Logger.info("====== 2.1.1 Ct SDK preLogin: %s", isPreLoginValid());
        Logger.debug("****** 2.1.1 Ct SDK preLogin: %s", result);
        callback.onResult(
            new ResultWrapper<>(status.code, isPreLoginValid(),
                status.getMessage()));
      }
    });
  }

  /**
   * 给外界的预登录状态。
   *
   * @return Pre-Login status.
   */
  public PreLoginStatus getPreLoginStatus() {
    // Snapshot of the current code and operator type; operatorType is null until a parse has found
    // a data node.
    return new PreLoginStatus(status.code, status.operatorType, "");
  }
}
