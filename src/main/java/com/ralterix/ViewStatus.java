package com.ralterix;

/**
 * What the upgrade dialog shows.
 */
public enum ViewStatus {
    /** 预下载提示 */
    PreDownloadView,
    /** 预下载提示, 可选择不再提示 */
    NoRemindPreDownloadView,
    /** 下载中 */
    DownloadingView,
    /** 插件更新完成的提示 */
    ShowInformView,
    /** 安装提示 */
    ShowInstallView
}
