/*
 * Lists the download module's settings as ConfigKey constants. Each constant bundles a key string
 * under the "pref.download." prefix, the ConfigValueType its value is read as, and a default whose
 * Java type matches that value type.
 */
package com.download;

import com.framework.config.ConfigKey;
import com.framework.config.ConfigValueType;

/**
 * Settings of the download module, stored through ConfigFacade.
 */
public enum DownloadConfigKey implements ConfigKey {
    /** 仅在wifi下自动下载 */
    IS_WIFI_DOWNLOAD("pref.download.only.wifi", ConfigValueType.Boolean, false),
    /** 安装完成后删除安装包 */
    IS_PACKAGE_AUTOCLEAR("pref.download.package.autoclear", ConfigValueType.Boolean, false),
    /** 旧任务只迁移一次 */
    DOWNLOAD_TASK_MIGRATE("pref.download.task.migrate", ConfigValueType.Boolean, true),
    /** DownloadImplType 的类型值 */
    DOWNLOAD_TYPE("pref.download.type", ConfigValueType.Integer, 1),
    /**
     * The only Array-typed setting here, and the only one whose default is null rather than a
     * value.
     */
    DOWNLOAD_INSTALL_RECORD("pref.download.install.record", ConfigValueType.Array, null),
    /**
     * Off by default, like most flags here; only the migrate, intercepted-toast and HTTP DNS flags
     * default to true.
     */
    IS_OPEN_ROOT_INSTALL("pref.download.root.install", ConfigValueType.Boolean, false),
    /** 0 外部存储, 1 内部存储, 其它 自动 */
    ROOT_INSTALL_LOCATION_INDEX("pref.download.root.install.location", ConfigValueType.Integer, 2),
    SHOW_TOAST_WHEN_INSTALL_INTERCEPTED("pref.download.install.intercepted.toast", ConfigValueType.Boolean, true),
    /** 出现过MD5校验失败 */
    DOWNLOAD_FILE_MD5_ERROR("pref.download.file.md5.error", ConfigValueType.Boolean, false),
    DOWNLOAD_ENABLE_PIECE_VERIFY("pref.download.piece.verify", ConfigValueType.Boolean, false),
    /** 0 不处理, 2 劫持时使用https, 3 测试校验 */
    KIDNAP_DO_KIND("pref.download.kidnap.kind", ConfigValueType.Integer, 0),
    DOWNLOAD_ENABLE_HTTP_DNS("pref.download.http.dns", ConfigValueType.Boolean, true),
    DOWNLOAD_HTTPDNS_TIMEOUT("pref.download.http.dns.timeout", ConfigValueType.Integer, 3000),
    /** 秒 */
    DOWNLOAD_HTTPDNS_TTL("pref.download.http.dns.ttl", ConfigValueType.Integer, 300),
    DOWNLOAD_ENABLE_BAK_HOST("pref.download.bak.host", ConfigValueType.Boolean, false),
    /** KB/S, 低于该平均速度时上报 */
    DOWNLOAD_SPEED_THRESHOLD("pref.download.speed.threshold", ConfigValueType.Integer, 100),
    UPLOAD_LOG_WHEN_FINISH("pref.download.upload.log.finish", ConfigValueType.Boolean, false),
    /** P2P下载插件 */
    DOWNLOAD_LOAD_PLUGIN_PATH("pref.download.plugin.path", ConfigValueType.String, ""),
    /**
     * Pairs with the plugin path above; both default to empty, 0 and "".
     */
    DOWNLOAD_LOAD_PLUGIN_VERSION("pref.download.plugin.version", ConfigValueType.Integer, 0),
    /** 种子文件地址模板 */
    DOWNLOAD_TR_TEMPLATE("pref.download.tr.template", ConfigValueType.String, "");

    private final String key;
    private final ConfigValueType valueType;
    private final Object defaultValue;

    /**
     * The fields are final and set once per constant, so each key's type and default are fixed
     * when the enum loads.
     */
    DownloadConfigKey(String key, ConfigValueType valueType, Object defaultValue) {
        this.key = key;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    /**
     * The default is typed Object; for DOWNLOAD_INSTALL_RECORD it is null, so a reader has to
     * handle that.
     */
    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ConfigValueType getValueType() {
        return valueType;
    }
}
