/*
 * Handles two push broadcasts. For the local push action, and only while push is enabled, it posts
 * a notification whose text and "pushDate" extra depend on the push day index; tapping it opens
 * LaunchActivity. For the other action it records arrival and click events. Depending on live
 * state, whether the app has launched and the intent's extras, it then does nothing, opens the
 * class named in "class", reopens the current activity, or routes through LaunchActivity.
 */
package com.m4399.renvania.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.m4399.framework.BaseApplication;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppInitializer;
import com.m4399.renvania.util.AppStatusUtil;
import com.m4399.renvania.util.NotificationUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.LogUtil;

import java.util.HashMap;

/**
 * Description: 推送广播接收器
 */
public class RenvaNiaReceiver extends BroadcastReceiver {
    //后台push推送内容显示app的名称
    private static final String APP_NAME = "游拍";
    //设置返回后台消息内容
    private String pushMessage = "主人，人家已经等你很久了~ ";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Actions other than the two matched here are ignored.
        if ("com.m4399.renvania.action.my_push".equals(action)) {
            //开关打开才推
            if (AppInitializer.isPushEnabled()) {
                AnalyticsUtil.trackEvent("mypush_arrive");
                Intent mainIntent = new Intent(context, LaunchActivity.class);
                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The day index picks the extra and the message. 0 sets an empty "pushDate" and
                // keeps the default text. 1 to 3 set their own date label and message. Any other
                // value adds no extra and keeps pushMessage's current value.
                int currentTime = AppInitializer.getPushDayIndex();
                switch (currentTime) {
                    case 0:
                        mainIntent.putExtra("pushDate", "");
                        break;
                    case 1:
                        mainIntent.putExtra("pushDate", "次日推送");
                        this.pushMessage = "根据你的观看记录，已更新10+视频";
                        break;
                    case 2:
                        mainIntent.putExtra("pushDate", "第三日推送");
                        this.pushMessage = "这世上最大的误解是你以为我只是一个视频播放器...";
                        break;
                    case 3:
                        mainIntent.putExtra("pushDate", "第四日推送");
                        this.pushMessage = "你已经3日没有打开游拍了，是想怎样~~~";
                        break;
                    default:
                        break;
                }
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so the latest pushDate is the one delivered.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String title = APP_NAME;
                String text = pushMessage;
                String tickerText = pushMessage;
                Notification notification = NotificationUtil.createNotification(context, title, text, tickerText, contentIntent, "push");
                // 发送通知
                mNM.notify(0, notification);
            }
        } else if ("com.m4399.renvania.action.getui_push".equals(action)) {
            // When true and the app has already launched, the tap does nothing after the analytics
            // events.
            boolean isGoToLauncher = intent.getBooleanExtra("launchKey", false);
            String umKey = intent.getStringExtra("umKey");
            // Defaults to -1, which the click event then sends as "-1".
            int tjType = intent.getIntExtra("tjType", -1);
            intent.getStringExtra("trace");
            // The arrival event is sent only for a non-null, non-empty key.
            if (umKey != null && !"".equals(umKey)) {
                LogUtil.i("友盟后台到达统计key", umKey);
                AnalyticsUtil.trackEvent(umKey);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("tjtype", String.valueOf(tjType));
            AnalyticsUtil.trackEventWithParams("gtpush_click", params);

            // Both analytics events are already recorded when the live check stops navigation
            // here.
            if (LiveManager.getInstance().isLiving()) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.living_push_tip);
                return;
            }

            if (AppStatusUtil.isAppLaunched(context)) {
                //如果开屏页已经跳过
                if (isGoToLauncher) {
                    return;
                }
                // A "class" extra takes priority over isBackToApp; with neither, no activity
                // opens.
                if (intent.getStringExtra("class") != null) {
                    Intent intent2 = new Intent();
                    try {
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent2.setClass(context, Class.forName(intent.getStringExtra("class")));
                        intent2.putExtras(intent.getExtras());
                        context.startActivity(intent2);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                } else if (intent.getBooleanExtra("isBackToApp", false)) {
                    String activityName;
                    // Reopens the activity the application reports as current, or MainActivity
                    // when none is reported, by class name with NEW_TASK|CLEAR_TOP.
                    if (BaseApplication.getApplication().getCurActivity() != null) {
                        activityName = BaseApplication.getApplication().getCurActivity().getClass().getName();
                    } else {
                        activityName = MainActivity.class.getName();
                    }
                    Intent intentToRun = new Intent();
                    try {
                        intentToRun.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentToRun.setClass(context, Class.forName(activityName));
                        context.startActivity(intentToRun);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //如果开屏页尚未跳过
                Intent intent3 = new Intent(context, LaunchActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Every extra, including launchKey and class, is passed on to LaunchActivity.
                intent3.putExtras(intent);
                context.startActivity(intent3);
            }
        }
    }
}
