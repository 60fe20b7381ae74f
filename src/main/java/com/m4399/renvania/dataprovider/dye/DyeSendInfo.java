/*
 * Holds a dye log's device and run-time facts, which are filled in through setters only. With no
 * getters, the values leave the object only when it is serialized. The field names become the JSON
 * keys, so renaming a field changes what is sent.
 */
package com.m4399.renvania.dataprovider.dye;

/**
 * The device and run-time facts of a dye log, sent as Gson JSON.
 */
public class DyeSendInfo {
    /**
     * Speed, app memory and CPU rate are strings, so whatever text the caller formats goes out as
     * is.
     */
    private String netSpeed;
    private String ip;
    private String version;
    /**
     * Numeric fields left unset go out as 0, while unset strings stay null, and Gson leaves null
     * fields out by default.
     */
    private int versionCode;
    private String androidPlatform;
    private String deviceModel;
    private String deviceName;
    private String channelId;
    private int deviceWidthPixels;
    private int deviceHeightPixels;
    /**
     * Memory totals and CPU times are longs, so large counts fit without overflow.
     */
    private long totalMemory;
    private long availableMemory;
    private String appMemory;
    private long totalCpuTime;
    private String cpuRate;
    private long appCpuTime;

    public void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAndroidPlatform(String androidPlatform) {
        this.androidPlatform = androidPlatform;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceWidthPixels(int deviceWidthPixels) {
        this.deviceWidthPixels = deviceWidthPixels;
    }

    public void setDeviceHeightPixels(int deviceHeightPixels) {
        this.deviceHeightPixels = deviceHeightPixels;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setAppMemory(String appMemory) {
        this.appMemory = appMemory;
    }

    public void setTotalCpuTime(long totalCpuTime) {
        this.totalCpuTime = totalCpuTime;
    }

    public void setCpuRate(String cpuRate) {
        this.cpuRate = cpuRate;
    }

    public void setAppCpuTime(long appCpuTime) {
        this.appCpuTime = appCpuTime;
    }
}
