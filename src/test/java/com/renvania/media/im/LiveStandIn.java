package com.renvania.media.im;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubs.server.StandInServer;

/**
 * The stand-in server, and the live SDK set up as the app's LaunchActivity sets it up (release
 * server, a channel, udid and oaid).
 */
public final class LiveStandIn {
    public static final String API = "mapi.liveapp.example/app/android/v3.9/";
    public final StandInServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    public LiveStandIn() throws IOException {
        server = StandInServer.startForTests();
        LiveManager.getInstance().logout();
        LiveManager.getInstance().init(new LiveSDKConfig.Builder(app)
                .setServerType(LiveSDKConfig.SERVER_RELEASE)
                .setChannel("test-channel")
                .setUdid("udid-1")
                .setOaid("oaid-1")
                .build());
    }

    public void stop() {
        server.stop();
    }
}
