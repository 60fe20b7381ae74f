/*
 * Runs app-wide start-up work on an IntentService worker thread rather than the main thread.
 * start() sends an intent with the MAININIT action, and onHandleIntent checks that action before
 * calling initModules. initModules passes the stored auth header values and user id to
 * LiveManager, initializes push, runs AppInitializer, flushes and resumes StatLogger, and finally
 * builds and shows a MobileBes request. IntentService handles intents one at a time, so each extra
 * start() call runs initModules again, in sequence rather than in parallel.
 */
package com.m4399.renvania;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.m4399.be.api.BeMedia;
import cn.m4399.be.api.BeRequest;
import cn.m4399.be.api.MobileBes;
import cn.m4399.be.api.Options;

import com.igexin.sdk.PushManager;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.util.AppInitializer;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.LogUtil;

public class MainInitializeService extends IntentService {

    private static final String LOG_TAG = "MainInitializeService";
    /**
     * Only intents carrying this action trigger initialization; a null intent or any other action
     * is ignored by onHandleIntent.
     */
    private static final String ACTION_MAIN_INIT = "com.m4399.renvania.service.action.MAININIT";

    public MainInitializeService() {
        super(LOG_TAG);
    }

    /**
     * Any exception from building or starting the intent, including a SecurityException, is logged
     * at info level and not rethrown, so callers never see a failure from here.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, MainInitializeService.class);
            intent.setAction(MainInitializeService.ACTION_MAIN_INIT);
            context.startService(intent);
        } catch (SecurityException e) {
            LogUtil.i(LOG_TAG, "" + e);
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "" + e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_MAIN_INIT.equals(action)) {
                initModules();
            }
        }
    }

    /**
     * 初始化各个模块
     */
    private void initModules() {
        // getAuthHeader is called once for each key, and LiveManager gets whatever the header map
        // and UserUtil return at the moment the worker thread reaches this line.
        LiveManager.getInstance().setUserInfo(
                SharedPreferencesUtil.getAuthHeader().get("MAUTH"),
                SharedPreferencesUtil.getAuthHeader().get("MAUTHCODE"),
                UserUtil.getUserId());
        // 个推
        PushManager.getInstance().initialize(getApplicationContext());
        AppInitializer.init(getApplication());
        StatLogger.flush();
        StatLogger.onResume();
        // The media request is built last, after the other modules are set up; its debug flag
        // follows BuildConfig.DEBUG, the status bar is hidden, and show() is called on the
        // finished builder.
        new MobileBes.Builder(getApplicationContext())
                .setOptions(new Options()
                        .setDebuggable(BuildConfig.DEBUG)
                        .setShowStatusBar(false))
                .setMedia(new BeMedia()
                        .setType(BeMedia.Type.App)
                        .setKey("YOUR_BE_MEDIA_ID"))
                .setRequest(new BeRequest())
                .show();

    }
}
