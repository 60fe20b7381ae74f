/*
 * Enumerates the framework's system configuration entries, each constant pairing a preference key
 * string with a ConfigValueType and a default value exposed through the ConfigKey accessors.
 * Defaults are evaluated once, when the enum class is first initialized, so the ones taken from
 * the startup config and DeviceUtils reflect the state at that moment and do not follow later
 * changes. Constants with an empty-string or false default carry no real value until something
 * stores one under their key.
 */
package com.m4399.framework.config;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.DeviceUtils;

/**
 * 系统配置项
 */
public enum SysConfigKey implements ConfigKey {
    /**
     * 存储优先级
     */
    STORAGE_PRIORITY("pref.key.storage.priority", ConfigValueType.Integer, 0),

    /**
     * 当前访问的服务器环境
     */
    HTTP_ENVIRONMENT("pref.key.http.environment", ConfigValueType.String,
            BaseApplication.getInstance().getStartupConfig().getHttpEnvironment()),

    /**
     * 设置界面 leakCanary开关
     */
    SETTING_LEAKCANARY_TOGGLE("prfe.serting.setting_leakcanary_toggle",
            ConfigValueType.Boolean, BaseApplication.getInstance().getStartupConfig().isLeakCanaryEnabled()),

    /**
     * 海外版开关
     */
    SETTING_ABROAD_TOGGLE("prfe.serting.setting_abroad_toggle", ConfigValueType.Boolean, false),

    /**
     * Https开关
     */
    SETTING_HTTPS_TOGGLE("prfe.serting.setting_https_toggle", ConfigValueType.Boolean, false),

    /**
     * 设备名
     */
    DEVICE_NAME("pref.device.name", ConfigValueType.String, DeviceUtils.getDeviceName()),

    /**
     * 是否为最佳唯一识别码
     */
    IS_BEST_UNIQUEID("pref.device.isbest.uniqueid", ConfigValueType.Boolean, false),

    /**
     * 设备唯一识别码
     */
    UNIQUEID("pref.device.uniqueid", ConfigValueType.String, DeviceUtils.getUniqueId()),

    /**
     * Mac地址
     */
    MAC_ADDRESS("pref.device.mac", ConfigValueType.String, DeviceUtils.getMacAddress()),

    /**
     * AndroidID
     */
    ANDROID_ID("pref.android_id", ConfigValueType.String, DeviceUtils.getAndroidId()),

    /**
     * App的Udid
     */
    APP_UDID("pref.app.udid", ConfigValueType.String, ""),

    /**
     * 是否是预览模式
     */
    IS_PREVIEW_MODE("pref.key.http.preview_model", ConfigValueType.Boolean, false),

    /**
     * HTTP错误Header
     */
    HTTP_ERROR_HEADER("pref.key.http.error.header", ConfigValueType.String, ""),

    /**
     * HTTP阈值配置
     */
    HTTP_THRESHOLD_CONFIG("pref.key.http.threshold.config", ConfigValueType.String, ""),

    /**
     * 设备是否是模拟器
     */
    DEVICE_IS_EMULATOR("pref.device.is.emulator", ConfigValueType.String, ""),

    /**
     * 是否上报错误日志
     */
    IS_REPORT_ERROR_LOG("prfe.my.report.error.log", ConfigValueType.Boolean, true),

    /**
     * GPU渲染信息 - 版本
     */
    GPU_VERSION("pref.gpu.version", ConfigValueType.Integer, 0),

    /**
     * GPU渲染信息 - 类型
     */
    GPU_TYPE("pref.gpu.type", ConfigValueType.Integer, 0),

    /**
     * 流量相关 - 打开应用
     */
    TRAFFIC_OPEN_APP("pref.traffic.open.app", ConfigValueType.Long, 0L),

    /**
     * 流量相关 - 加载推荐
     */
    TRAFFIC_LOAD_RECOMMEND("pref.traffic.load.recommend", ConfigValueType.Long, 0L),

    /**
     * 流量相关 - 开始按钮
     */
    TRAFFIC_BTN_START("pref.traffic.btn.start", ConfigValueType.Long, 0L),

    /**
     * 流量相关 - 停止按钮
     */
    TRAFFIC_BTN_STOP("pref.traffic.btn.stop", ConfigValueType.Long, 0L),

    /**
     * 授权登录
     */
    AUTH_LOGIN_TOKEN("pref.auth.login.token", ConfigValueType.String, ""),
    /**
     * Login code string kept next to the token; empty by default, so an empty value means none has
     * been stored.
     */
    AUTH_LOGIN_CODE("pref.auth.login.code", ConfigValueType.String, ""),

    /**
     * 用户id
     */
    AUTH_USER_ID("pref.auth.user.id", ConfigValueType.String, ""),

    /**
     * Another empty-default string tied to the authenticated user, keyed under the user namespace
     * like AUTH_USER_ID.
     */
    AUTH_PAUTH("pref.auth.user.pauth", ConfigValueType.String, ""),

    /**
     * The three push toggles default to true, so each push channel counts as enabled until false
     * is stored.
     */
    IS_OPEN_PUSH_GETUI("pref.push.open.getui", ConfigValueType.Boolean, true),
    IS_OPEN_PUSH_XIAOMI("pref.push.open.xiaomi", ConfigValueType.Boolean, true),
    IS_OPEN_PUSH_4399("pref.push.open.m4399", ConfigValueType.Boolean, true),

    /**
     * Push identifiers start empty and hold a value only after one is written under these keys.
     */
    GETUI_PUSH_ID("pref.getui.pushid", ConfigValueType.String, ""),
    XIAOMI_PUSH_ID("pref.xiaomi.pushid", ConfigValueType.String, ""),
    GETUI_BIND_PUSH_UID("pref.getui.bind_pushid_uid", ConfigValueType.String, ""),

    /**
     * 是否是WiFi模式下加载图片
     */
    IS_WIFI_LOAD_IMAGE("pref.wifi.load.image", ConfigValueType.Boolean, false),

    /**
     * 是否关闭sim卡检测
     */
    IS_CLOSE_SIM_KA_TEST("pref.is.close.sim.ka.test", ConfigValueType.Boolean, false),

    /**
     * 用户启动区域
     */
    USER_LAUNCHER_AREA("pref.user.launcher.area", ConfigValueType.String, ""),

    /**
     * 是否允许自动安装
     */
    IS_CAN_AUTO_INSTALL("pref.is.can.auto.install", ConfigValueType.Boolean, false);

    /**
     * Set only by the constructor and never reassigned in this enum, so each constant's key, type
     * and default stay fixed for the process.
     */
    private String key;
    private ConfigValueType valueType;
    private Object defaultValue;

    /**
     * The default's boxed type must match valueType: TRAFFIC_OPEN_APP passes 0L, which boxes to
     * Long for ConfigValueType.Long, while passing 0 would box to Integer and disagree with the
     * declared type.
     */
    SysConfigKey(String key, ConfigValueType valueType, Object defaultValue) {
        this.key = key;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    /**
     * Tells the reader of a value which ConfigValueType to decode and how to cast getDefaultValue.
     */
    @Override
    public ConfigValueType getValueType() {
        return valueType;
    }

    @Override
    public String getKey() {
        // This string is what identifies the entry, so editing it points the constant at a
        // different stored value.
        return this.key;
    }

    @Override
    public Object getDefaultValue() {
        // Returns the object captured at enum initialization, not a fresh lookup.
        return this.defaultValue;
    }

}
