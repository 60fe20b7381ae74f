/*
 * Shows the user's live reminder list with a push-notification toggle, working with a
 * RemindPresenter that loads pages and sends setting changes. The activity owns the item list that
 * its adapter renders. onCreate wires the views and starts the first load, and scrolling to the
 * end of the list asks the presenter for the next page. onDataLoaded then ends the list's loading
 * state, syncs the toggle and refreshes the rows.
 */
package com.renvania.media.live.player;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播预约设置和直播预约列表
 */
public class LiveRemindSettingActivity extends Activity {

    private LoadMoreListView listView;
    private RemindAdapter adapter;
    private List<RemindItem> items;

    private ToggleButton messagePushToggle;
    private RelativeLayout emptyView;
    private RelativeLayout loadingView;

    private RemindPresenter presenter;
    private boolean isBindingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_live_remind_setting);
        presenter = new RemindPresenter(this);
        loadingView = (RelativeLayout) findViewById(R.id.rl_loading_view);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //空布局屏蔽列表触摸事件
                return true;
            }
        });
        // The same list instance is handed to the adapter and returned by getItems, so rows follow
        // changes to it once notifyDataSetChanged is called.
        items = new ArrayList<>();
        listView = (LoadMoreListView) findViewById(R.id.live_remind_list);
        listView.setEmptyView(emptyView);

        adapter = new RemindAdapter(this);
        adapter.setData(items);
        listView.setAdapter(adapter);
        // Runs once per trigger because the list sets its loading flag first; onLoadMoreEnd marks
        // the end so the list stops asking.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //判断是否有更多数据
                if (presenter.hasMore()) {
                    presenter.loadData(true);
                } else {
                    listView.onLoadMoreEnd();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                if(LiveManager.getInstance().getOnUmengEventListener()!=null){
                    LiveManager.getInstance().getOnUmengEventListener().onReceive(
                            "liveremind_list_user_click",null);
                }

                //点击进行个人空间跳转
                LiveManager.OnPersonalListener on = LiveManager.getInstance().getOnPersonalListener();
                if (on != null) {
                    // Positions match indexes in items because the list has no header and its
                    // footer is not clickable.
                    on.onToPersonal(LiveRemindSettingActivity.this,items.get(index).getUserId());
                }

            }
        });
        messagePushToggle = (ToggleButton) findViewById(R.id.tb_message_push);
        messagePushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                //统计开关点击事件
                if(!isBindingData && LiveManager.getInstance().getOnUmengEventListener()!=null){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("开关",b?"开启":"关闭");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive(
                            "liveremind_button_switch_click",map);
                }

                // The adapter is updated during a data sync too, so the rows follow the toggle's
                // state.
                adapter.setPushEnabled(b);
                adapter.notifyDataSetChanged();
                if (!isBindingData) {
                    // Only user changes reach the presenter, with checked sent as 0 and unchecked
                    // as 1.
                    presenter.updatePushSetting(b ? 0 : 1);
                }
            }
        });
        // false marks the first load, while the load-more callback passes true.
        presenter.loadData(false);
    }

    public List<RemindItem> getItems() {
        return items;
    }

    public void onDataLoaded() {

        // Clears the list's loading flag so the next scroll to the end can request another page.
        listView.onLoadMoreComplete();
        // setChecked calls the change listener whenever the value differs; the flag keeps loading
        // data from sending a push-setting update and an event.
        isBindingData = true;
        messagePushToggle.setChecked(presenter.isPushEnabled());
        isBindingData = false;
        adapter.notifyDataSetChanged();
    }

    public void updateRemind(String id, int isFollow) {
        presenter.updateRemind(id, isFollow);
    }

    public void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        loadingView.setVisibility(View.GONE);
    }

    public static void enterActivity(Context context){
        Intent intent = new Intent(context,LiveRemindSettingActivity.class);
        context.startActivity(intent);
    }
}
