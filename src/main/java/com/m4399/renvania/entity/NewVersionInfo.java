/*
 * Holds the details of a new app version. Only downloadUrl and versionCode can be read back
 * through this class. The date line, feature text, size, md5 and version name are write-only here.
 */
package com.m4399.renvania.entity;

/**
 * A new version of the app as the settings and messages show it.
 */
public class NewVersionInfo {

    private String dateline;
    private String downloadUrl;
    /**
     * Feature text, size, md5 and dateline are stored as strings without parsing.
     */
    private String feature;
    /**
     * The field and setter name keep the underscore form md5_file.
     */
    private String md5_file;
    private String size;
    /**
     * An int, so versions can be ordered by comparing numbers, unlike the String versionName.
     */
    private int versionCode;
    private String versionName;

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setMd5_file(String md5_file) {
        this.md5_file = md5_file;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
