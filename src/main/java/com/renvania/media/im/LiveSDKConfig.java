package com.renvania.media.im;

import android.content.Context;

import com.hyphenate.chat.EMOptions;

/**
 * The settings LiveManager.init takes, made with a Builder. The server type picks the live API
 * base (serverUrl); it takes the host app's environment numbers (T2, OT, release, test).
 */
public class LiveSDKConfig {

    public static final int SERVER_T2 = 0;
    public static final int SERVER_OT = 1;
    public static final int SERVER_RELEASE = 2;
    public static final int SERVER_TEST = 3;

    public Context context;
    public String serverUrl;
    public String channel;
    public String udid;
    public String oaid;
    /**
     * No Builder method sets it; empty rather than null, so the login requests that send it carry
     * no null field.
     */
    public String clientId = "";
    public String uniqueIdentifier;
    public String packageName;
    public String anchorRuleUrl = "https://www.liveapp.example/mobile/anchorCert.html";
    public String reportUrl = "https://m.liveapp.example/report.html";
    public boolean thirdPartyApp;
    public boolean writeLogs;
    public EMOptions emOptions = new EMOptions();

    private LiveSDKConfig() {
    }

    /**
     * The live API base of a server type; an unknown type gets the release server.
     */
    public static String getServerUrl(int serverType) {
        switch (serverType) {
            case SERVER_T2:
                return "http://test.live.example/t2/app/android/v3.9/";
            case SERVER_OT:
                return "http://test.live.example/ot/app/android/v3.9/";
            case SERVER_TEST:
                return "http://test.live.example/app/android/v3.9/";
            default:
                return "https://mapi.liveapp.example/app/android/v3.9/";
        }
    }

    public static class Builder {
        private final LiveSDKConfig config = new LiveSDKConfig();

        /**
         * Keeps the application context, and the package name of the host app.
         */
        public Builder(Context context) {
            config.context = context.getApplicationContext();
            config.packageName = context.getPackageName();
            config.serverUrl = getServerUrl(SERVER_RELEASE);
        }

        public Builder setServerType(int serverType) {
            config.serverUrl = getServerUrl(serverType);
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setUdid(String udid) {
            config.udid = udid;
            return this;
        }

        public Builder setOaid(String oaid) {
            config.oaid = oaid;
            return this;
        }

        /**
         * Turns on the chat client's debug logging.
         */
        public Builder writeLogs() {
            config.writeLogs = true;
            return this;
        }

        public LiveSDKConfig build() {
            return config;
        }
    }
}
