package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.manager.PushManager2;

/**
 * Hands the push receiver's messages and client id to PushManager2.
 */
public class PushMessageDispatcher {

    public static void dispatch(Context context, String payload) {
        PushManager2.getInstance().handlePushPayload(context, payload);
    }

    /**
     * Keeps the new client id and binds it to the signed-in account.
     */
    public static void registerClientId(String clientId) {
        if (clientId == null) {
            return;
        }
        SharedPreferencesUtil.setGetuiPushId(clientId);
        PushManager2.getInstance().updatePushId(clientId);
    }
}
