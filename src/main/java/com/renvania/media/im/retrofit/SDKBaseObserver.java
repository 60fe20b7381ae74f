/*
 * Base for the SDK response observers; on failure it stores a readable message in mErrorMsg and,
 * for error code 0, first calls RefreshMAuthUtil.refreshMAuth.
 */
package com.renvania.media.im.retrofit;

import com.renvania.framework.http.BaseObserver;
import com.renvania.media.im.util.RefreshMAuthUtil;

/**
 * <pre>
 *     desc   : 各sdk的接口使用的BaseObserver,处理通用的逻辑处理
 * </pre>
 */
public abstract class SDKBaseObserver extends BaseObserver {

    protected String mErrorMsg;

    @Override
    protected void onFailure(int errorCode, String msg) {
        if (errorCode == 0){
            //token 过期
            RefreshMAuthUtil.refreshMAuth();
        }
        // Negative codes get a fixed network-unavailable text, while zero and positive codes keep
        // the server message as given.
        if (errorCode < 0){
            mErrorMsg = "当前网络不可用，请检查网络";
        } else {
            mErrorMsg = msg;
        }
    }

}
