/*
 * Screen shown while the app performs its own login. It registers a result listener with
 * LiveManager, then hands itself to the app's login listener. Either success logs the chat client
 * out through ChatHelper, then 2000 ms later tells LiveManager that app login succeeded and
 * closes. Failure shows a toast and closes. The back key is ignored, so only a result closes the
 * screen.
 */
package com.renvania.media.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvania.media.im.LiveManager;

/**
 * 游拍登录
 * <p>
 * 请转横或转竖来适配主题
 */
public class LiveLoginActivity extends Activity {
    private static final String LOG_TAG = LiveLoginActivity.class.getName();
    /**
     * Created with the main thread's looper because the activity is built on that thread, so
     * message 0 runs notifyAppLoginSuccess and finish there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LiveManager.getInstance().notifyAppLoginSuccess();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_ypsdk_activity_live_login);

        // Locks whichever orientation the screen had at creation, landscape or portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 游拍登录结果监听
        OnLoginResultListener listener = new OnLoginResultListener() {
            @Override
            public void onRenvaNiaSuccess() {
                ChatHelper.getInstance().logout();
                // Both success paths behave identically.
                handler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onThirdAppSuccess() {
                ChatHelper.getInstance().logout();
                handler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoginFail() {
                // runOnUiThread runs the toast and finish on the main thread, whichever thread
                // reports the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 登录失败
                        Toast.makeText(LiveLoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                        LiveLoginActivity.this.finish();
                    }
                });
            }
        };
        LiveManager.getInstance().setLoginResultListener(listener);

        // 调用登录
        if (LiveManager.getInstance().getOnLoginListener() != null) {
            LiveManager.getInstance().getOnLoginListener().onLogin(this);
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener and removing message 0 keep a late result or a pending success
        // from acting on a destroyed screen.
        LiveManager.getInstance().setLoginResultListener(null);
        super.onDestroy();
        handler.removeMessages(0);
    }

    /**
     * 进入登录界面
     *
     * @param context
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LiveLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 登录结果监听
     */
    public interface OnLoginResultListener {
        void onRenvaNiaSuccess();

        void onThirdAppSuccess();

        void onLoginFail();
    }
}
