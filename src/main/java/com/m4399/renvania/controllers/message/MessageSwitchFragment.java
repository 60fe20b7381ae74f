/*
 * Shows five toggles that switch notification categories on or off, stored in shared preferences
 * by category id. ButterKnife fills the toggle fields in onCreateView. initViews then loads each
 * stored state and attaches this fragment as the listener. Every change writes the new state for
 * its category and logs a "notice_button_click" event with the button label and on or off.
 */
package com.m4399.renvania.controllers.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.view.MenuItemView;

import java.util.HashMap;

/**
 * 消息通知开关
 */

public class MessageSwitchFragment extends BaseFragment implements MenuItemView.OnToggleStateChangeListener{


    @BindView(R.id.tb_chat_switch)
    MenuItemView mTbChatSwitch;
    @BindView(R.id.tb_system_switch)
    MenuItemView mTbSystemSwitch;
    @BindView(R.id.tb_paidou_switch)
    MenuItemView mTbPaidouSwitch;
    @BindView(R.id.tb_comment_switch)
    MenuItemView mTbCommentSwitch;
    @BindView(R.id.tb_follow_switch)
    MenuItemView mTbFollowSwitch;


    @Override
    protected void initViews() {
        setPageTitle("消息通知开关");
        // Category ids here are chat 5, paidou 1, follow 2, comment 3 and system 4.
        // onToggleStateChanged must use the same mapping, or the saved state and the shown state
        // will differ.
        mTbChatSwitch.setToggleState(SharedPreferencesUtil.isOpenMessage(5));
        mTbPaidouSwitch.setToggleState(SharedPreferencesUtil.isOpenMessage(1));
        mTbFollowSwitch.setToggleState(SharedPreferencesUtil.isOpenMessage(2));
        mTbCommentSwitch.setToggleState(SharedPreferencesUtil.isOpenMessage(3));
        mTbSystemSwitch.setToggleState(SharedPreferencesUtil.isOpenMessage(4));

        // Listeners are attached only after the initial states are set, so any callback
        // setToggleState might make during setup cannot reach onToggleStateChanged.
        mTbChatSwitch.setOnToggleStateChangeListener(this);
        mTbPaidouSwitch.setOnToggleStateChangeListener(this);
        mTbFollowSwitch.setOnToggleStateChangeListener(this);
        mTbCommentSwitch.setOnToggleStateChangeListener(this);
        mTbSystemSwitch.setOnToggleStateChangeListener(this);
    }

    @Override
    public void onToggleStateChanged(View view, boolean newToggleState) {
        int category = 0;
        String name = "";
        // An id outside these five leaves category 0 and an empty name, and that value is still
        // written and logged.
        switch (view.getId()){
            case R.id.tb_chat_switch:
                category = 5;
                name = "聊天消息";
                break;
            case R.id.tb_paidou_switch:
                category = 1;
                name = "拍豆通知";
                break;
            case R.id.tb_follow_switch:
                category = 2;
                name = "新增粉丝通知";
                break;
            case R.id.tb_comment_switch:
                category = 3;
                name = "评论通知";
                break;
            case R.id.tb_system_switch:
                category = 4;
                name = "系统通知";
                break;
        }
        SharedPreferencesUtil.setMessageSwitch(category, newToggleState);

        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("按钮名称", name);
        if (newToggleState){
            linkedHashMap.put("开关通知", "开启");
        }else {
            linkedHashMap.put("开关通知", "关闭");
        }
        AnalyticsUtil.trackEventWithParams("notice_button_click", linkedHashMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_message_switch, container, false);
        // Fills the @BindView fields. initViews dereferences them, so it depends on this binding.
        ButterKnife.bind(this, view);
        return view;
    }
}
