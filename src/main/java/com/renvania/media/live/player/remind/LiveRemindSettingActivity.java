/*
 * Shows the user's live reminders in a paged list with a master push switch, and leaves loading
 * and status changes to a RemindPresenter built with this activity. onCreate wires the list, the
 * empty page and the switch, then requests the first load. Public methods let other code report a
 * finished load, show or hide the loading overlay, forward a single reminder update, or read the
 * list the adapter displays. The updatingToggle flag tells user taps on the switch apart from
 * refreshes made in code, so only taps are logged and sent to setPushStatus. Page and lifecycle
 * logs go to optional LiveManager listeners, each checked for null first.
 */
package com.renvania.media.live.player.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.widget.LoadMoreListView;
import com.renvania.media.live.player.R;
import com.renvania.media.live.player.adapter.RemindAdapter;
import com.renvania.media.live.player.adapter.RemindItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播提醒设置
 */
public class LiveRemindSettingActivity extends Activity {

    private LoadMoreListView listView;
    private List<RemindItem> remindList;
    private RemindAdapter adapter;
    private RelativeLayout emptyView;
    private ToggleButton pushToggle;

    private RemindPresenter presenter;
    private RelativeLayout loadingView;
    /**
     * Guard flag, set only by onRemindLoaded and only for the duration of its setChecked call.
     */
    private boolean updatingToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_activity_live_remind_setting);

        // Created before the listeners and the first loadData call, all of which use it.
        presenter = new RemindPresenter(this);

        loadingView = (RelativeLayout) findViewById(R.id.rl_loading_view);

        //空页面，拦截所有触摸事件
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The same list object is given to the adapter, returned by getRemindList and indexed by
        // the item click handler.
        remindList = new ArrayList<RemindItem>();
        listView = (LoadMoreListView) findViewById(R.id.live_remind_list);
        // The ListView shows emptyView in place of the rows whenever the adapter reports no items.
        listView.setEmptyView(emptyView);
        adapter = new RemindAdapter(this);
        adapter.setData(remindList);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            /**
             * 列表加载更多
             */
            @Override
            public void onLoadMore() {
                // The next page is requested only if the presenter reports more; otherwise the
                // list is told that paging has ended.
                if (presenter.hasMore()) {
                    presenter.loadData(true);
                } else {
                    listView.onLoadMoreEnd();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转个人中心
                if (LiveManager.getInstance().getOnEventListener() != null) {
                    LiveManager.getInstance().getOnEventListener().onReceive("liveremind_list_user_click", null);
                }
                if (LiveManager.getInstance().getOnPersonalListener() != null) {
                    // The user id comes from remindList at the clicked position, and the listener
                    // receives this activity as its context.
                    LiveManager.getInstance().getOnPersonalListener().onToPersonal(LiveRemindSettingActivity.this, remindList.get(position).getUserId(),
                            null);
                }
            }
        });
        pushToggle = (ToggleButton) findViewById(R.id.tb_message_push);
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 开关消息提醒
                if (!updatingToggle && LiveManager.getInstance().getOnEventListener() != null) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("开关", isChecked ? "开启" : "关闭");
                    LiveManager.getInstance().getOnEventListener().onReceive("liveremind_button_switch_click", hashMap);
                }
                // The adapter is refreshed on every change, including changes made in code by
                // onRemindLoaded, so the rows match the switch.
                adapter.setPushEnabled(isChecked);
                adapter.notifyDataSetChanged();
                if (!updatingToggle) {
                    // Checked maps to 0 and unchecked to 1; turning the switch on, for example,
                    // calls setPushStatus(0).
                    presenter.setPushStatus(isChecked ? 0 : 1);
                }
            }
        });
        // The first load passes false, while paging in onLoadMore passes true.
        presenter.loadData(false);
        if (LiveManager.getInstance().getOnSDKLogInfoListener() != null) {
            LiveManager.getInstance().getOnSDKLogInfoListener().onLogInfo(getClass().getSimpleName() + " onCreate");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 打开页面
        if (LiveManager.getInstance().getOnEventListener() != null) {
            // true marks the page as opened; onPause sends the same call with false.
            LiveManager.getInstance().getOnEventListener().onPageEvent(this, true, getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭页面
        if (LiveManager.getInstance().getOnEventListener() != null) {
            LiveManager.getInstance().getOnEventListener().onPageEvent(this, false, getClass().getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LiveManager.getInstance().getOnSDKLogInfoListener() != null) {
            LiveManager.getInstance().getOnSDKLogInfoListener().onLogInfo(getClass().getSimpleName() + " onDestroy");
        }
    }

    public List<RemindItem> getRemindList() {
        return remindList;
    }

    /**
     * 数据加载完成，刷新列表和推送开关状态
     */
    public void onRemindLoaded() {
        // Ends the load-more state before the switch and rows are refreshed.
        listView.onLoadMoreComplete();
        // setChecked fires the change listener whenever the state actually changes. A load
        // only refreshes the adapter; it logs no switch event and sends no setPushStatus.
        updatingToggle = true;
        pushToggle.setChecked(presenter.isPushEnabled());
        updatingToggle = false;
        // Needed even when the switch state did not change, because setChecked then fires no
        // listener and the rows would not otherwise be refreshed with the new data.
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新单个提醒的状态
     *
     * @param roomId 房间ID
     * @param status 更新的状态
     */
    public void updateRemind(String roomId, int status) {
        // Forwards the room id and status to the presenter unchanged.
        presenter.updateRemind(roomId, status);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Starts the screen with no extras; its data comes from the presenter's load in onCreate.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LiveRemindSettingActivity.class);
        context.startActivity(intent);
    }
}
