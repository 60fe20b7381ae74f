package com.framework.sofix.loader;

/**
 * 加载动态库回调
 * 主要监听被调库的初始化动作以及初始化完毕结果
 */
public interface LoadCallback extends LibraryLoadListener {

    /**
     * 初始化成功
     */
    void onSuccess();

    /**
     * 初始化错误
     *
     * @param e 异常
     */
    void onError(Throwable e);
}
