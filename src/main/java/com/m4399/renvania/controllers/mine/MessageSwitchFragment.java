/*
 * Manages four push notification toggles. loadSettings builds a MessageSettings request whose
 * callback sets the toggles from the server values, and saveSettings and refreshData start that
 * request through loadData, so loadSettings must run before either of them. When the user flips a
 * toggle, onCheckedChanged maps it to type 1–4 and submitSwitch sends a SwitchRequest with value 0
 * for on or 1 for off, together with the device token. That toggle stays unclickable until the
 * request ends. mUpdatingToggles keeps server-driven setChecked calls from being sent back as user
 * changes.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.RequestCallback;
import com.m4399.renvania.dataprovider.ResponseData;
import com.m4399.renvania.dataprovider.message.MessageSettings;
import com.m4399.renvania.dataprovider.message.SwitchRequest;
import com.m4399.renvania.util.PushRegistrar;
import com.m4399.renvania.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息推送开关
 */
public class MessageSwitchFragment extends BaseFragment {

    @BindView(R.id.tb_paidou_switch)
    ToggleButton mTbPaidouSwitch;
    @BindView(R.id.tb_follow_switch)
    ToggleButton mTbFollowSwitch;
    @BindView(R.id.tb_comment_switch)
    ToggleButton mTbCommentSwitch;
    @BindView(R.id.tb_system_switch)
    ToggleButton mTbSystemSwitch;

    /**
     * Created in initView and used by the submitSwitch callbacks to report failures.
     */
    private ToastHelper toastHelper;

    /**
     * Built in loadSettings; saveSettings calls loadData on it, and its callback reads the result.
     */
    private MessageSettings settings;

    /**
     * True while loaded settings are applied to the toggles, so their checked-change handler does nothing.
     */
    private boolean mUpdatingToggles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_switch, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        toastHelper = new ToastHelper(mContext);
    }

    @Override
    protected void loadSettings() {
        // Each call replaces both the request object and its callback.
        settings = new MessageSettings();
        settings.setCallback(new RequestCallback() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success; any other code shows the error view even though
                // the request completed.
                if (settings.getCode() == 100) {
                    // setChecked fires onCheckedChanged when the state changes, so without this
                    // flag, loading would send one SwitchRequest per toggle that changed.
                    mUpdatingToggles = true;
                    // A server value of 1 means off, for example paidou 1 gives unchecked and 0
                    // gives checked; this is the inverse of toSwitchValue.
                    mTbPaidouSwitch.setChecked(settings.getPaidouSwitch() != 1);
                    mTbCommentSwitch.setChecked(settings.getCommentSwitch() != 1);
                    mTbFollowSwitch.setChecked(settings.getFollowSwitch() != 1);
                    mTbSystemSwitch.setChecked(settings.getSystemSwitch() != 1);
                    mUpdatingToggles = false;
                    hideLoading();
                } else {
                    hideLoading();
                    showErrorView();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, ResponseData customResponse, JSONObject originResponse) {
                hideLoading();
                // Loading is hidden in every case, but the error view appears only when the
                // response was not already handled elsewhere.
                if (!customResponse.isHandled()) {
                    showErrorView();
                }
            }
        });
    }

    /**
     * type picks which toggle is locked while the request runs, and value is 0 for on or 1 for
     * off.
     */
    private void submitSwitch(int type, final int value) {
        final SwitchRequest request = new SwitchRequest(type, value);
        request.setDeviceToken(PushRegistrar.getDeviceToken());
        request.setCallback(new RequestCallback() {
            @Override
            public void onBefore() {
                // Locking the toggle blocks a second request of the same type while this one is
                // pending; both onSuccess and onFailure unlock it.
                setToggleClickable(request.getType(), false);
            }

            @Override
            public void onSuccess() {
                // A non-100 code only shows the failure toast; the toggle stays in the state the
                // user set.
                if (request.getCode() != 100) {
                    toastHelper.show(R.string.setting_switch_fail);
                }
                setToggleClickable(request.getType(), true);
            }

            @Override
            public void onFailure(Throwable t, String strMsg, ResponseData customResponse, JSONObject originResponse) {
                toastHelper.show(R.string.setting_switch_fail);
                setToggleClickable(request.getType(), true);
            }
        });
        // The callback is attached before submit, so onBefore and the result callbacks reach this
        // request.
        request.submit();
    }

    /**
     * 设置开关是否可点击，请求进行中不可点击
     */
    private void setToggleClickable(int type, boolean clickable) {
        // Types other than 1–4, including the 0 that onCheckedChanged can produce, change no
        // toggle.
        switch (type) {
            //收到拍豆
            case 1:
                mTbPaidouSwitch.setClickable(clickable);
                break;
            //被关注
            case 2:
                mTbFollowSwitch.setClickable(clickable);
                break;
            //视频评论
            case 3:
                mTbCommentSwitch.setClickable(clickable);
                break;
            //系统通知
            case 4:
                mTbSystemSwitch.setClickable(clickable);
                break;
        }
    }

    @Override
    protected void saveSettings() {
        // This fetches the current switch states; the callback set in loadSettings applies them,
        // so settings must already exist.
        settings.loadData();
    }

    @Override
    protected void refreshData() {
        // A refresh re-fetches the same settings through the same callback.
        saveSettings();
    }

    @Override
    public ViewGroup getContentContainer() {
        // The view must already exist here, because getView() is null before onCreateView and
        // after the view is destroyed.
        return (ViewGroup) getView().findViewById(R.id.content);
    }

    @OnCheckedChanged({R.id.tb_paidou_switch, R.id.tb_follow_switch, R.id.tb_comment_switch, R.id.tb_system_switch})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This skips changes made while loaded values are being applied in onSuccess.
        if (mUpdatingToggles) {
            return;
        }
        // The value stays 0 only for an id outside the four bound toggles.
        int buttonType = 0;
        switch (buttonView.getId()) {
            case R.id.tb_paidou_switch:
                buttonType = 1;
                break;
            case R.id.tb_follow_switch:
                buttonType = 2;
                break;
            case R.id.tb_comment_switch:
                buttonType = 3;
                break;
            case R.id.tb_system_switch:
                buttonType = 4;
                break;
        }
        // For example, unchecking the follow toggle gives type 2 and value 1, so SwitchRequest(2,
        // 1) is sent. Two separate "notice_button_click" events are then logged: one with 按钮位置 =
        // "2" and one with 开关通知 = 关闭.
        submitSwitch(buttonType, toSwitchValue(isChecked));
        HashMap<String, String> map = new HashMap<>();
        map.put("按钮位置", "" + buttonType);
        HashMap<String, String> map2 = new HashMap<>();
        if (isChecked) {
            map2.put("开关通知", "开启");
        } else {
            map2.put("开关通知", "关闭");
        }
        MobclickAgent.onEvent(mContext, "notice_button_click", map);
        MobclickAgent.onEvent(mContext, "notice_button_click", map2);
    }

    private int toSwitchValue(boolean isChecked) {
        // Checked maps to 0 and unchecked to 1, the reverse of the != 1 test used when loaded
        // settings are applied.
        return isChecked ? 0 : 1;
    }
}
