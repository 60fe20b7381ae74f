package com.renvania.media.recorder.core;

import com.renvania.media.recorder.config.RecordConfig;

/**
 * Common lifecycle of a recorder: configure, startOutput, startCapture, then stop. After shutdown
 * the engine cannot be used again.
 */
public abstract class RecordEngine {

    /**
     * 配置录制器
     * @param config 配置
     * @return 返回结果 当返回0表示配置成功，其他都表示配置失败
     */
    public abstract int configure(RecordConfig config);

    /**
     * 初始化录制器
     * @param output 视频录制保存路径
     * @return 返回结果 当返回0表示初始化成功，其他都表示初始化失败
     */
    public abstract int startOutput(String output);

    public abstract int startCapture(EncodeCallback callback);

    /**
     * 停止录制, 并将文件将被封装完整
     * @return 返回结果 当返回0表示停止成功，其他都表示停止失败
     */
    public abstract int stop();


    /**
     * 销毁当前录制引擎 一旦销毁本对象将不在能够使用
     */
    public abstract boolean shutdown();
}
