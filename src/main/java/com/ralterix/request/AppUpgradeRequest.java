/*
 * Performs the upgrade check request. The constructor gathers app, device and channel details,
 * fillParams sends them with the upgrade type and plugin fields, and handleResponse turns the JSON
 * reply into an AppUpgradeModel. Set the upgrade type before load, because it is both sent as
 * "type" and passed to createModel as the model's release channel. The last-version getters read
 * the model, so a response must be handled before they are called.
 */
package com.ralterix.request;

import android.os.Build;
import android.text.TextUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.net.ResultListener2;
import com.framework.utils.AppContextHolder;
import com.framework.utils.DeviceUtils2;
import com.framework.utils.JsonUtils;
import com.ralterix.models.AppUpgradeModel;

import net.lanvotro.NetworkState2;
import net.lanvotro.NetworkUtils;

import app.core.ServiceRegistry;
import app.core.api.StartupConfig;
import app.loader.BaseRequest2;

import java.util.Map;

import org.json.JSONObject;

public class AppUpgradeRequest extends BaseRequest2 {
    protected String uniqueId;
    protected String deviceId;
    protected String channel;
    protected String packageName;
    protected int versionCode, osVersionCode;
    protected String upgradeType;
    protected String lastVersionName;
    protected int lastVersionCode = 0;
    protected String pluginPackage;
    protected String pluginMd5;
    protected int pluginVersion;

    private AppUpgradeModel upgradeModel;

    public String getUpgradeType() {
        return upgradeType;
    }


    /**
     * Prefers the top-level "lastVersion" from the response and falls back to the model's version
     * name, which is the plugin's when a plugin is active.
     */
    public String getLastVersionName() {
        if (!TextUtils.isEmpty(lastVersionName))
            return lastVersionName;
        return upgradeModel.getVersionName();
    }

    /**
     * Zero means no lastVersionCode was received, so the model's code is used instead; for
     * example, lastVersionCode 0 with a model code of 120 gives 120.
     */
    public int getLastVersionCode() {
        return lastVersionCode == 0 ? upgradeModel.getVersionCode() : lastVersionCode;
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    public AppUpgradeModel getUpgradeModel() {
        return upgradeModel;
    }

    public AppUpgradeRequest() {
        loadConfig();
    }

    /**
     * The constructor calls this, so the values reflect the configuration at the moment the
     * request is created.
     */
    protected void loadConfig() {
        uniqueId = (String) ConfigFacade.get(SysConfigKey.UNIQUEID);
        StartupConfig startupConfig = ServiceRegistry.getInstance().getStartupConfig();
        this.versionCode = startupConfig.getVersionCode();
        this.deviceId = DeviceUtils2.getDeviceModel();
        this.channel = startupConfig.getAppKey();
        packageName = AppContextHolder.getInstance().getPackageName();
        osVersionCode = Build.VERSION.SDK_INT;
    }

    @Override
    public void load(ResultListener2 resultListener) {
        super.load("service/android/v1.0/app-upgradeWithPlugin.html", 1, resultListener);

    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    /**
     * Each response gets a new model made through createModel, so a subclass can supply its own
     * model type. The top-level last-version keys are read after the model has parsed the same
     * object.
     */
    @Override
    protected void handleResponse(JSONObject response) {
        upgradeModel = createModel(upgradeType);
        upgradeModel.parse(response);
        if (response.has("lastVersion")) {
            lastVersionName = JsonUtils.getStringValue("lastVersion", response);
        }
        if (response.has("lastVersionCode")) {
            lastVersionCode = JsonUtils.getIntValue("lastVersionCode", response);
        }
    }

    protected AppUpgradeModel createModel(String upgradeType) {
        return new AppUpgradeModel(upgradeType);
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    /**
     * The network type is added only when NetworkUtils reports a state.
     */
    @Override
    protected void fillParams(String fullUrl, Map params) {
        params.put("versionCode", versionCode);
        params.put("package", packageName);
        params.put("osVersionCode", osVersionCode);
        params.put("type", upgradeType);
        params.put("qudao", channel);

        //插件升级参数
        params.put("pluginPackage", pluginPackage);
        params.put("pluginVersion", pluginVersion);
        params.put("pluginMd5", pluginMd5);

        NetworkState2 state = NetworkUtils.getState();
        if (state != null) {
            params.put("network", state.getType());
        }

    }

}
