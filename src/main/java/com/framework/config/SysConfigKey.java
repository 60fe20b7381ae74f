/*
 * Each constant binds a preference key string to its ConfigValueType, a default and, optionally, a
 * ValueInterceptor. The enum is itself a ValueInterceptor: onGetValue forwards to the constant's
 * own interceptor, or else returns the value unchanged, so callers can pass every read through the
 * key. getDefaultValue resolves ValueSupplier defaults at call time instead of once.
 */
package com.framework.config;

/**
 * 系统配置项. A default that is a ValueSupplier is read when the key is first read without a
 * stored value; a key with an interceptor sees the value before it is returned.
 */
public enum SysConfigKey implements ConfigKey, ValueInterceptor {
    STORAGE_PRIORITY("pref.key.storage.priority", ConfigValueType.Integer, 0),
    HTTP_ENVIRONMENT("pref.key.http.environment", ConfigValueType.String, new StartupConfigProvider()),
    SETTING_HTTPS_TOGGLE("prfe.serting.setting_https_toggle", ConfigValueType.Boolean, false),
    DEVICE_NAME("pref.device.name", ConfigValueType.String, new DeviceModelProvider()),
    IS_BEST_UNIQUEID("pref.device.isbest.uniqueid", ConfigValueType.Boolean, false),
    /**
     * UNIQUEID is the only constant built with an interceptor, so it is the only one whose read
     * values onGetValue can change.
     */
    UNIQUEID("pref.device.uniqueid", ConfigValueType.String, new DeviceIdProvider(), new UniqueIdInterceptor()),
    ANDROID_ID("pref.android_id", ConfigValueType.String, new AppVersionProvider()),
    APP_UDID("pref.app.udid", ConfigValueType.String, ""),
    IS_PREVIEW_MODE("pref.key.http.preview_model", ConfigValueType.Boolean, false),
    HTTP_ERROR_HEADER("pref.key.http.error.header", ConfigValueType.String, ""),
    IS_REPORT_ERROR_LOG("prfe.my.report.error.log", ConfigValueType.Boolean, true),
    AUTH_LOGIN_TOKEN("pref.auth.login.token", ConfigValueType.String, ""),
    AUTH_LOGIN_CODE("pref.auth.login.code", ConfigValueType.String, ""),
    USER_LAUNCHER_AREA("pref.user.launcher.area", ConfigValueType.String, ""),
    CUSTOM_HEADER_DATA("pref.key.http.custom.header", ConfigValueType.String, ""),
    USER_CUSTOM_REQUEST_HEADERS("pref.key.http.user.headers", ConfigValueType.String, ""),
    HTTP_RETRY_COUNT_HOST("pref.key.http.retry.host", ConfigValueType.Integer, 3),
    HTTP_RETRY_COUNT_BACKUP("pref.key.http.retry.backup", ConfigValueType.Integer, 1),
    HTTPDNS_TIMEOUT("pref.httpdns.timeout", ConfigValueType.Integer, 3000),
    OPEN_API_HTTPDNS("pref.key.open.api.httpdns", ConfigValueType.Integer, 0),
    DISPLAY_LANGUAGE("pref.key.display.language", ConfigValueType.String, ""),
    AUDIT_RULES("pref.key.audit.rules", ConfigValueType.String, ""),
    AUDIT_RULES_CHANGE("pref.key.audit.rules.change", ConfigValueType.Boolean, false),
    COMMON_LAUNCH_DATA("pref.key.common.launch.data", ConfigValueType.String, "");

    /**
     * Supplies a default when it is asked for, not when the enum loads.
     */
    public interface ValueSupplier {
        Object getValue();
    }

    final String key;
    final ConfigValueType valueType;
    /**
     * Either a plain value that is returned as it is, or a ValueSupplier that is asked on each
     * call.
     */
    private final Object defaultValue;
    private final ValueInterceptor interceptor;

    /**
     * Constants built with this constructor get a null interceptor, so onGetValue hands their
     * values back untouched.
     */
    SysConfigKey(String key, ConfigValueType valueType, Object defaultValue) {
        this(key, valueType, defaultValue, null);
    }

    SysConfigKey(String key, ConfigValueType valueType, Object defaultValue, ValueInterceptor interceptor) {
        this.key = key;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.interceptor = interceptor;
    }

    @Override
    public Object getDefaultValue() {
        // Nothing is cached: HTTP_ENVIRONMENT returns whatever StartupConfigProvider gives at the
        // moment of each call, while STORAGE_PRIORITY returns 0 every time.
        return defaultValue instanceof ValueSupplier ? ((ValueSupplier) defaultValue).getValue() : defaultValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ConfigValueType getValueType() {
        return valueType;
    }

    @Override
    public Object onGetValue(Object value) {
        return interceptor == null ? value : interceptor.onGetValue(value);
    }
}
