package com.ralterix;

/**
 * The outcome of applying a downloaded plugin.
 */
public enum PluginStatus {
    Success,
    /** 补丁合并或校验失败 */
    PatchFailed,
    /** 插件加载失败 */
    InitFailed
}
