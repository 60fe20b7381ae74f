package com.m4399.renvania.service.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.m4399.renvania.chat.ChatConnectManager;

/**
 * Keeps the private chat connection of the logged-in user while the app runs: each start
 * connects again if the connection is down, and the end of the service closes it.
 */
public class ChatConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ChatConnectManager.getInstance().reconnectIfNeeded();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ChatConnectManager.getInstance().disconnect();
        super.onDestroy();
    }
}
