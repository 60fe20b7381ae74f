package com.framework.sofix.loader;

/**
 * 加载库监听器
 */
public interface LibraryLoadListener {
    /**
     * 进度消息
     *
     * @param message 消息
     */
    void onLoading(String message);

    /**
     * 加载库
     *
     * @param name 库名
     */
    void loadLibrary(String name);
}
