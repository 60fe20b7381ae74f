package com.renvania.media.im.listener;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录监听器
 * <p>
 * 获得登入事件，服务器退出事件
 */
public interface OnLoginListener {
    
    /**
     * 收到了登入事件
     *
     * @param context 上下文
     */
    void onLogin(Context context);
    
    /**
     * 被服务器踢下线的回调接口;
     *
     * @param code 错误代码: LOGOUT_CODE_LOGIN_MULTITERMINAL - 多端登入
     */
    void onLogout(@ErrorCode int code);
    
    /**
     * Values for onLogout's code. ErrorCode lists no values, so nothing checks them at compile
     * time.
     */
    int LOGOUT_CODE_LOGIN_ERROR = 0;
    int LOGOUT_CODE_LOGIN_MULTITERMINAL = 1;
    
    /**
     * 错误码
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }
    
}
