/*
 * Builds the request parameters for uploading a device diagnostic log and declares the endpoint
 * path that the caller posts them to. buildLogParams puts identity fields in as plain parameters.
 * It packs version, channel, screen, memory and CPU readings into a DyeSendInfo, which is
 * serialized to JSON under "content". The last measured network speed is read from shared
 * preferences, where DyeManager's speed test saves it. The provider parses nothing from the reply
 * and reports no data, so only its callback learns of success or failure.
 */
package com.m4399.renvania.dataprovider.dye;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DyeLogProvider extends NetworkDataProvider {

    public static final String PATH = "user-sendLog.html";


    /**
     * Reads device memory and CPU figures, so DyeManager calls it from an AsyncTask background
     * step and then sends the result with PATH.
     */
    public RequestParams buildLogParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());
        params.put("app", 1);
        params.put("category", 1);
        params.put("network", DeviceInfoUtils.getNetworkType());
        DyeSendInfo info = new DyeSendInfo();
        // This is the comma-separated per-sample record that the speed test last saved, not a
        // single number.
        info.setNetSpeed(SharedPreferencesUtil.getNetSpeed());
        info.setIp(DeviceInfoUtils.getLocalIpAddress());
        info.setVersion(DeviceInfoUtils.getVersionName());
        info.setVersionCode(DeviceInfoUtils.getVersionCode());
        //---设备信息
        info.setAndroidPlatform(DeviceInfoUtils.getAndroidVersionString());
        info.setDeviceModel(DeviceInfoUtils.cacheDeviceModel());
        info.setDeviceName(DeviceInfoUtils.getDeviceModel());   // 设备型号
        info.setChannelId(DeviceInfoUtils.getChannel());
        info.setDeviceWidthPixels(DeviceInfoUtils.getScreenWidth(context));
        info.setDeviceHeightPixels(DeviceInfoUtils.getScreenHeight(context));
        //---设备运行参数
        info.setTotalMemory(DeviceInfoUtils.getTotalMemory());
        info.setAvailableMemory(DeviceInfoUtils.getAvailMemory());
        info.setAppMemory(DeviceInfoUtils.getProcessDalvikMemory());
        info.setTotalCpuTime(DeviceInfoUtils.getTotalCpuTime());
        info.setCpuRate(DeviceInfoUtils.getCpuUsageText());
        info.setAppCpuTime(DeviceInfoUtils.getProcessCpuTime());
        Gson gson = new Gson();
        // The same object is serialized twice, once for the log line and once for the parameter,
        // so both strings match.
        Log.i("设备情况",gson.toJson(info));
        params.put("content", gson.toJson(info));
        return params;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * With an empty parse and a constant false from hasData, the reply body is ignored.
     */
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public boolean hasData() {
        return false;
    }
}
