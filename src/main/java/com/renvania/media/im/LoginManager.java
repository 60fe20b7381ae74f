package com.renvania.media.im;

import android.text.TextUtils;

import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.retrofit.observer.IMInfoObserver;
import com.renvania.media.im.retrofit.observer.LoginYPObserver;
import com.renvania.media.im.util.RefreshMAuthUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The login a live room needs for its chat: in a third-party app a user the host app knows
 * (setThirdUserInfo) is first logged in to the live API, then the anchor's chat connection info
 * (IMInfo) is fetched. A failed login still fetches the info, as a visitor, with needExit set.
 */
public class LoginManager {

    private String thirdUid;
    private String thirdAccessToken;
    private String anchorUid;
    private OnLoginListener listener;
    private LoginYPObserver loginObserver;
    private IMInfoObserver imInfoObserver;

    public void setThirdUserInfo(String uid, String accessToken) {
        this.thirdUid = uid;
        this.thirdAccessToken = accessToken;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.listener = listener;
    }

    /**
     * The answer comes on the main thread.
     */
    public void getLoginInfo() {
        LiveManager manager = LiveManager.getInstance();
        if (manager.isThirdAPP() && manager.isVisitor()
                && !TextUtils.isEmpty(thirdUid) && !TextUtils.isEmpty(thirdAccessToken)) {
            loginObserver = new LoginYPObserver() {
                @Override
                protected void onSuccess() {
                    LiveManager.getInstance().setUserInfo(getMAuth(), getMAuthCode(), thirdUid, thirdAccessToken);
                    requestIMInfo(false);
                }

                @Override
                protected void onFailure(int errorCode, String errorMsg) {
                    requestIMInfo(true);
                }
            };
            manager.getApiService().loginRenvaNia(RefreshMAuthUtil.buildLoginParams(thirdUid, thirdAccessToken))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginObserver);
        } else {
            requestIMInfo(false);
        }
    }

    private void requestIMInfo(final boolean needExit) {
        imInfoObserver = new IMInfoObserver() {
            @Override
            protected void onSuccess() {
                if (listener == null) {
                    return;
                }
                if (getIMInfo() != null) {
                    listener.onLoginSuccess(getIMInfo(), needExit);
                } else {
                    listener.onLoginFail();
                }
            }

            @Override
            protected void onFailure(int code, String failMsg) {
                super.onFailure(code, failMsg);
                if (listener != null) {
                    listener.onLoginFail();
                }
            }
        };
        LiveManager.getInstance().getApiService().getIMInfo(anchorUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imInfoObserver);
    }

    /**
     * Stops the requests under way; nothing more is reported.
     */
    public void release() {
        listener = null;
        if (loginObserver != null) {
            loginObserver.cancel();
        }
        if (imInfoObserver != null) {
            imInfoObserver.cancel();
        }
    }

    public interface OnLoginListener {
        void onLoginFail();

        /**
         * @param needExit the user's login failed; the room goes on as a visitor and may offer to
         *                 leave
         */
        void onLoginSuccess(IMInfo imInfo, boolean needExit);
    }
}
