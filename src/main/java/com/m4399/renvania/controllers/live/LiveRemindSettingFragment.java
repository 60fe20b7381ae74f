/*
 * Runs the live-broadcast reminder settings screen: a global push toggle, a per-anchor reminder
 * list, and a banner that leads to the system notification settings when notifications are off.
 * The pull-to-refresh base class gets the list provider from createDataProvider and the adapter
 * from getAdapter. loadData starts the list request. onLastPageReached fills the list and sets the
 * toggle from server state. Toggle changes and per-anchor switches from the adapter are sent
 * through a second provider. A FollowEvent on EventBus reloads the list while the hosting activity
 * is alive.
 */
package com.m4399.renvania.controllers.live;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LiveRemindAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.datacenter.LiveRemindProvider;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRemindSettingFragment extends BasePullToRefreshRecyclerTitleFragment implements LiveRemindAdapter.OnRemindSwitchListener {
    /**
     * These are the values sent as the "switch" parameter of the global switch request.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;


    /**
     * Created in createDataProvider. It serves both the list request and the reads of isPushOff
     * and getRemindItems.
     */
    private LiveRemindProvider remindDataProvider;
    /**
     * Created in initData and used only for write requests. No response from it is read here.
     */
    private GenericDataProvider remindSwitchProvider;

    private LiveRemindAdapter remindAdapter;

    private LinearLayout contentLayout;
    private ToggleButton messagePushToggle;
    /**
     * 打开通知权限相关的Layout
     */
    private View notificationSettingView;
    private View goNotificationButton;
    protected int getColumnCount() {
        return 1;
    }
    /**
     * Starts true so the toggle's listener sends no switch request until onLastPageReached has set the
     * toggle from server data; only user changes should reach the server.
     */
    private boolean suppressSwitchCallback = true;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_live_remind_setting;
    }

    @Override
    public String getTitle() {
        return "开播提醒设置";
    }

    /**
     * Picks the intent by API level. 26 and up passes the package as the platform extra. 21 to 25
     * pass app_package and app_uid. 19 opens the app details page. Levels 20 and below 19 do
     * nothing. A missing settings screen shows a toast instead of crashing.
     */
    private void openNotificationSettings() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= 21) {
                // android 5.0-7.1
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                startActivity(intent);

            } else if (Build.VERSION.SDK_INT == 19) {
                // 4.4
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(getContext(), getString(R.string.ypsdk_can_not_go_to_setting));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        remindSwitchProvider = new GenericDataProvider(ApiType.Dynamic);
    }

    @Override
    protected void initViews() {
        super.initViews();
        notificationSettingView = getView().findViewById(R.id.rl_notification_setting);
        goNotificationButton = getView().findViewById(R.id.tv_go_notification_setting);
        goNotificationButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openNotificationSettings();
            }
        });
        contentLayout = (LinearLayout) getView().findViewById(R.id.ll_content);
        messagePushToggle = (ToggleButton) getView().findViewById(R.id.tb_message_push);
        // This listener also fires for the programmatic setChecked in onLastPageReached, so analytics and
        // list visibility update then too; only the request is gated.
        messagePushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> values = new HashMap<>();
                values.put("开关", isChecked ? "开启" : "关闭");
                AnalyticsUtil.trackEventWithParams("liveremind_button_switch_click", values);
                // The adapter shows its per-anchor switches only while the toggle is checked.
                remindAdapter.setSwitchVisible(isChecked);
                if (!suppressSwitchCallback) {
                // A checked toggle sends STATUS_OFF (0) and an unchecked one sends STATUS_ON (1).
                // onLastPageReached uses the same polarity: it checks the toggle when the provider
                // reports push as off.
                setRemindSwitch(isChecked ? STATUS_OFF : STATUS_ON);
                }
                // The whole anchor list is hidden while the toggle is unchecked.
                if (!isChecked) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The package name identifies this app to the reminder list request. addRequestParams
        // builds the same request.
        params.put("apkName", getActivity().getPackageName());
        remindDataProvider.request("tvRemind-list.html", 0, params);
    }

    @Override
    protected void showNetworkAnomaly() {
        super.showNetworkAnomaly();

        // Hides the toggle and list so only the base class's network-error state stays visible.
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        remindDataProvider = new LiveRemindProvider();
        return remindDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // On a fresh load the list is cleared and the toggle is resynced. During a load-more,
        // items are only appended.
        if (!isLoadingMore()) {
            remindAdapter.clear();
            // The flag is raised on every refresh, not only the first, so each server sync of the
            // toggle skips the switch request. Lowering it afterwards lets later user taps reach
            // the server.
            suppressSwitchCallback = true;
            messagePushToggle.setChecked(remindDataProvider.isPushOff());
            suppressSwitchCallback = false;
        }
        remindAdapter.addAll(remindDataProvider.getRemindItems());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        remindAdapter = new LiveRemindAdapter(getActivity());
        // Per-anchor switch changes from the adapter come back to onSwitchChanged.
        remindAdapter.setSwitchListener(this);
        return remindAdapter;
    }

    /**
     * 全局开关
     */
    public void setRemindSwitch(int switchValue) {
        RequestParams params = new RequestParams();
        params.put("apkName", getActivity().getPackageName());
        // switchValue is STATUS_OFF or STATUS_ON, as chosen by the toggle listener.
        params.put("switch", switchValue);
        remindSwitchProvider.request("tvRemind-setSwitch.html", 0, params);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so FollowEvents arrive for the
        // fragment's whole life, including while it is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        // Skips the reload once the activity is destroyed, since loadData reads the package name
        // from it.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            loadData();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtil.trackEvent("liveremind_list_user_click");
        // The clicked position indexes the adapter item, whose anchor id opens that anchor's
        // personal page.
        PersonalActivity.enterActivity(getActivity(), remindAdapter.getItem(position).getAnchorId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume so the banner updates when the user comes back from the system
        // settings screen.
        if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            notificationSettingView.setVisibility(View.VISIBLE);
        } else {
            notificationSettingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_live_remind_empty,
                "还没有开启的主播提醒哦");
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("apkName", getActivity().getPackageName());
        // Besides adding the package name, this also issues the list request itself.
        remindDataProvider.request("tvRemind-list.html", 0, params);
    }
    @Override
    public void onSwitchChanged(String anchorUid, int visibility) {
        // The adapter's visibility value is sent unchanged as the anchor's status.
        setAnchorRemind(anchorUid, visibility);
    }

    /**
     * 主播提醒开关
     */
    public void setAnchorRemind(String anchorUid, int switchValue) {

        RequestParams params = new RequestParams();
        params.put("apkName", getActivity().getPackageName());
        params.put("anchorUid", anchorUid);
        // "single" marks a request that changes the reminder for one anchor only.
        params.put("type", "single");
        params.put("status", switchValue);
        remindSwitchProvider.request("tvRemind-status.html", 0, params);


    }
}
