package com.ralterix;

/**
 * 升级通道类
 */
public interface UpgradeChannel {

    /**
     * 稳定通道
     */
    String UPGRADE_STABLE = "stable"; // 稳定通道（稳定版本）
    /**
     * 最新通道
     */
    String UPGRADE_LATEST = "latest";
}
