/*
 * Floating image entry for a gift; it stays hidden until the server reports an available gift.
 * loadGiftInfo requests the status with the device id. On success it loads the remote image, sets
 * hasGift and shows the view when the Activity requests portrait, and a minute-tick receiver
 * reloads the status whenever the day of month changes. A tap either opens the task page for a
 * logged-in user or starts login with needShowOldUserDialog set, which lets the next negative
 * status response show OldUserDialog once. The owning Activity must call unregisterReceiver, and
 * onConfigurationChanged hides the view in landscape.
 */
package com.m4399.renvania.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.SuspendInfoProvider;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.widget.OldUserDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新手礼包入口
 */
public class NewUserGiftView extends ImageView {

    /**
     * Day of month of the last status check. It is 0 after an error, which no real day matches, so
     * the next minute tick triggers a reload.
     */
    private int lastDay;
    private TimeTickReceiver timeTickReceiver;
    // 是否有可用的礼包
    private boolean hasGift = false;
    /**
     * Created on the first loadGiftInfo and reused afterwards, so its callback is set only once.
     */
    private SuspendInfoProvider dataProvider;
    private LoginManager loginManager;
    /**
     * Set when a tap starts login; cleared on login cancel or failure and after the dialog is
     * shown.
     */
    private boolean needShowOldUserDialog = false;
    /**
     * Tab index used only for the click analytics location.
     */
    private int mainPageTabIndex = 0;

    public NewUserGiftView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always hides the view; returning to portrait shows it only if a gift was
        // reported.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setVisibility(GONE);
        } else if (isGiftAvailable()){
            setVisibility(VISIBLE);
        }
    }

    public void setMainPageTabIndex(int mainPageTabIndex) {
        this.mainPageTabIndex = mainPageTabIndex;
    }

    public void setNeedShowOldUserDialog(boolean needShowOldUserDialog) {
        this.needShowOldUserDialog = needShowOldUserDialog;
    }

    public NewUserGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 礼包活动是否可用
     *
     * @return true：可用
     */
    private boolean isGiftAvailable() {
        return hasGift;
    }

    public NewUserGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void showGift() {
        hasGift = true;
        // Casts the context to Activity, so this needs an Activity context. Visibility follows the
        // requested orientation, not the current one.
        if (((Activity)getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setVisibility(VISIBLE);
        }
    }

    private void initView(Context context) {
        // Hidden until a successful status response or a showGift call.
        setVisibility(GONE);
        // 初始化登录管理器
        if (context instanceof Activity) {
            loginManager = new LoginManager((Activity) context);
            loginManager.setLoginListener(new LoginManager.LoginListener() {
                @Override
                public void onCancel() {
                    needShowOldUserDialog = false;
                }

                @Override
                public void onFailure() {
                    needShowOldUserDialog = false;
                }
            });
        }
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // 统计点击位置
                Map<String, String> params = new HashMap<>();
                // Tabs 1 to 3 map to their own location; 0 and any other index are reported as
                // hot.
                switch (mainPageTabIndex){
                    case 1:
                        params.put("location","game");
                        break;
                    case 2:
                        params.put("location","dynamic");
                        break;
                    case 3:
                        params.put("location", "mine");
                        break;
                    default:
                        params.put("location", "hot");
                        break;
                }
                AnalyticsUtil.trackEventWithParams("new_user_task_dialog_show", params);
                if (LoginManager.isLoggedIn()){
                    ActiveDetailPageActivity.enterActivity(getContext(), SwitchManager.getInstance().getNewbieTask());
                } else if (loginManager != null){
                    // Set before login starts, so a later status response can show the old-user
                    // dialog.
                    needShowOldUserDialog = true;
                    loginManager.login2();
                }
            }
        });
    }

    public void unregisterReceiver(Activity activity) {
        // Clearing the field makes repeated calls no-ops and lets registerReceiver register again.
        if (timeTickReceiver != null) {
            activity.unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    public void loadGiftInfo() {
        if (dataProvider == null) {
            dataProvider = new SuspendInfoProvider();
            dataProvider.setCallback(new ProviderCallback() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onError(Throwable error, String content, ResponseStatus responseStatus, JSONObject extend) {
                    // Forces a day mismatch so the next minute tick retries, provided the receiver
                    // is registered.
                    lastDay = 0;
                }

                @Override
                public void onSuccess() {
                    // 页面是否已经销毁
                    if (ActivityUtil.isContextDestroyed(getContext())) {
                        return;
                    }

                    // A gift counts as available only when the code is 100 and isLimited is true;
                    // every other response hides the view.
                    if (dataProvider.getCode() == 100 && dataProvider.isLimited()) {
                        // 可参与活动
                        ImageUtil.load(getContext(), dataProvider.getSuspendImage(), NewUserGiftView.this, R.drawable.m4399_png_new_user_gift_icon);
                        hasGift = true;
                        if (getContext() instanceof Activity) {
                            Calendar calendar = Calendar.getInstance(Locale.CHINA);
                            // The server time is treated as seconds; multiplying by 1000L converts
                            // it to milliseconds in long arithmetic.
                            long time = dataProvider.getNowTime() * 1000L;
                            calendar.setTimeInMillis(time);
                            // Storing the server-side day lets the tick receiver detect the next
                            // day change.
                            lastDay = calendar.get(Calendar.DAY_OF_MONTH);
                            registerReceiver((Activity) getContext());
                            if (((Activity)getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                                setVisibility(VISIBLE);
                            }
                        }
                    } else {
                        hasGift = false;
                        setVisibility(GONE);
                        // 是否需要显示老用户弹窗
                        if (needShowOldUserDialog && dataProvider.getCode() != 96) {
                            new OldUserDialog(getContext()).show();
                            needShowOldUserDialog = false;
                            if (getContext() instanceof Activity) {
                                unregisterReceiver((Activity) getContext());
                            }
                        }
                    }
                }
            });
        }
        RequestParams params = new RequestParams();
        params.put("ypsafe", AppConfig.getDeviceId());
        dataProvider.request("newer-isNewer.html", 0, params);
    }

    public void registerReceiver(Activity activity) {
        // The guard keeps repeated successful loads from registering a second receiver.
        if (timeTickReceiver != null) {
            return;
        }
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime,
        // which is why this registers on the Activity.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        activity.registerReceiver(timeTickReceiver, intentFilter);
    }

    // 每次分钟变化广播
    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                // Uses device time, while lastDay may come from server time, so the first tick
                // after a success reloads if the two disagree on the day.
                int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (nowDay != lastDay) {
                    lastDay = nowDay;
                    // 日期变化后，重新请求是否可用
                    loadGiftInfo();
                }
            }
        }
    }
}
