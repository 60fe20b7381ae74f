// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers. The share
// board can't reach any platform, so opening it reports the share as cancelled (code 40000) to
// the registered listeners.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    static final int CODE_CANCELLED = 40000;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private final List<SnsPostListener> listeners = new ArrayList<>();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void registerListener(SnsPostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SnsPostListener listener) {
        listeners.remove(listener);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        for (SnsPostListener listener : new ArrayList<>(listeners)) {
            listener.onComplete(null, CODE_CANCELLED, entity);
        }
    }

    public void dismissShareBoard() {
    }
}
