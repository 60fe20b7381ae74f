/*
 * Provides the slide-in pane for typing a danmu and sending it against the video now playing in
 * the shared player. Send-button clicks and the keyboard's send action both go through
 * sendInputText into sendDanmu. sendDanmu checks login, emptiness, playback, byte length and a
 * permission prompt before postDanmu fires a request through the TextDataProvider. The provider's
 * callback, set once in initDataProvider, reacts to the server's result code and reports start and
 * success to any registered DanmuSendListener.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.dye.DyeManager;
import com.m4399.renvania.dataprovider.video2.TextDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.player.shared.SharedPlayer;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.BindPhoneUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.util.ViewUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DanmuEditPaneView extends FrameLayout implements View.OnClickListener {

    private EditText editText;

    /**
     * Created once per view in initDataProvider and reused for every send; its code, message,
     * result and text are read back in the success callback.
     */
    private TextDataProvider danmuDataProvider;

    /**
     * Optional: every use is null-checked, so sending works with no listener set.
     */
    private DanmuSendListener sendListener;

    public DanmuEditPaneView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public DanmuEditPaneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public DanmuEditPaneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Shared by all three constructors, so each instance inflates its layout, wires its listeners
     * and creates its provider exactly once.
     */
    private void initViews() {
        inflate(getContext(), R.layout.m4399_view_danmu_edit, this);

        // With a navigation bar present, the edit row gets right padding equal to the bar's height
        // and 5dp top and bottom; without one the layout's own padding stays.
        if (ViewUtil.hasNavigationBar(getContext())) {
            int padding = DensityUtil.dpToPx(getContext(), 5.0F);
            int paddingRight = ViewUtil.getNavigationBarHeight(getContext());
            findViewById(R.id.rl_danmu_edit).setPadding(
                    0,
                    padding,
                    paddingRight,
                    padding
            );
        }
        // Makes the whole pane clickable; clicks that don't land on the back or send button fall
        // to onClick's default branch and hide the pane.
        setOnClickListener(this);

        editText = (EditText) findViewById(R.id.et_danmu_msg);

        final Button sendButton = (Button) findViewById(R.id.btn_danmu_send);
        sendButton.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the trimmed text is non-empty, so "   " disables
                // it while " hi " enables it; until the first edit its state comes from the
                // layout.
                String text = s.toString().trim();
                boolean isButtonEnable = !TextUtils.isEmpty(text);
                sendButton.setEnabled(isButtonEnable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends, but returning true consumes every editor action,
                // so the keyboard's default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInputText();
                }

                return true;
            }
        });

        initDataProvider();
    }

    private void initDataProvider() {
        danmuDataProvider = new TextDataProvider();
        danmuDataProvider.setCallback(new com.m4399.renvania.dataprovider.ProviderCallback() {
            @Override
            public void onBefore() {
                // Runs as the request starts: the listener hears onSendStart first, then a
                // "sending" toast appears.
                if (sendListener != null) {
                    sendListener.onSendStart();
                }

                ToastUtil.showToast(RenvaNiaApplication.getContext(), "弹幕发送中");
            }

            @Override
            public void onSuccess() {

                // The server's result code picks the outcome: 80 opens the bind-phone prompt and
                // 123 the unbind-auth dialog with the server's message and result; neither clears
                // the input or toasts.
                if (danmuDataProvider.getCode() == 80) {
                    BindPhoneUtil.showBindPhone(getContext(), true);
                } else if (danmuDataProvider.getCode() == 123) {
                    UnbindAuthUtil.showUnbindAuthDialog(getContext(), danmuDataProvider.getMessage(), danmuDataProvider.getResult());
                } else {
                    // 98 clears the input and toasts the message but returns early, so the
                    // listener is not told of success.
                    if (danmuDataProvider.getCode() == 98) {
                        editText.setText("");
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), danmuDataProvider.getMessage());
                        return;
                    } else if (danmuDataProvider.getCode() == 100) {
                        editText.setText("");
                        //发送成功 添加弹幕
                        if (sendListener != null) {
                            sendListener.onSendSuccess(danmuDataProvider.getText());
                        }
                    }
                    //无论成功与否发送完成只需要toast弹幕code对应的message即可
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), danmuDataProvider.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, String content, ResponseStatus status, JSONObject result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back and send buttons are matched by id; any other view routed here, in practice the
        // pane itself, hides the pane.
        switch (v.getId()) {
            case R.id.btn_back:
                hide();
                break;
            case R.id.btn_danmu_send:
                AnalyticsUtil.trackEvent("player_button_danmu_button_send_click");
                sendInputText();
                break;
            default:
                hide();
                break;
        }
    }

    /**
     * 输入后发送的逻辑
     */
    private void sendInputText() {
        String msg = StringUtil.getTrimmedText(editText);
        // sendDanmu trims again itself, so the byte limit is checked on trimmed text whatever this
        // helper returns.
        sendDanmu(msg);
    }

    public void show() {
        // The pane must be visible first, since a view inside a hidden parent cannot take focus
        // for the keyboard to attach to.
        setVisibility(VISIBLE);

        editText.requestFocus();

        SoftInputUtils.showSoftInput(getContext(), editText);
    }

    public void hide() {
        // The keyboard is dismissed while the EditText is still shown, then the pane is taken out
        // of layout with GONE.
        SoftInputUtils.hideSoftInput(getContext(), editText);
        setVisibility(GONE);
    }

    /**
     * 设置弹幕发送监听器
     *
     * @param listener DanmuSendListener
     */
    public void setDanmuSendListener(DanmuSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * 发送弹幕
     *
     * @param text 弹幕内容
     */
    private void sendDanmu(String text) {
        // Login is checked before anything else, so a logged-out user gets an EventBus "toLogin"
        // message even when the text is empty.
        if (!LoginManager.isLoggedIn()) {
            EventBus.getDefault().post(new EventMessage("toLogin"));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            //空
            ToastUtil.showToast(RenvaNiaApplication.getContext(), getContext().getResources().getString(R.string.danmu_no_words));
            return;
        }

        // The dye log upload runs before the playback and length checks, so it happens on every
        // non-empty attempt by a logged-in user, even ones rejected below.
        DyeManager.getInstance().uploadDyeLog(getContext());

        final String realText = text.trim();
        // Sending works only while the shared player is playing; otherwise a toast is shown and
        // nothing is posted.
        if (SharedPlayer.getInstance().isPlaying()) {
            // The limit counts bytes in the default charset, UTF-8 on Android, not characters: 75
            // ASCII letters pass, 25 CJK characters take 75 bytes and pass, 26 take 78 and are
            // rejected.
            if (realText.getBytes().length > 75) {
                //过长
                ToastUtil.showToast(RenvaNiaApplication.getContext(), getContext().getResources().getString(R.string.danmu_words_over));
                return;
            } else {

                //发送前获取权限
                final boolean requestPermission = PermissionUtil.showPermissionDialog(getContext(), "为正常使用弹幕功能，请您允许游拍向您获取设备权限以帮助我们保证您的帐户安全");
                // When the dialog call returns true the send is dropped; the user must send again
                // afterwards.
                if (requestPermission) {
                    return;//不做发送操作
                }
                // Stored on the provider before the request so the success callback can hand the
                // same text to the listener.
                danmuDataProvider.setText(realText);

                // The danmu is tied to the current video's id and the player's current position.
                postDanmu(SharedPlayer.getInstance().getCurrentVideo().getId(), realText, SharedPlayer.getInstance().getPlayer().getCurrentPosition());
            }
        } else {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), getContext().getResources().getString(R.string.danmu_useful));
        }
    }

    /**
     * Every danmu is sent with the fixed color "#FFFFFF" and position 0, and the device id goes
     * under the ypsafe key.
     */
    private void postDanmu(int videoId, String text, long timePoint) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        params.put("content", text);
        params.put("relate_time", timePoint);
        params.put("ypsafe", AppConfig.getDeviceId());
        params.put("color", "#FFFFFF");
        params.put("position", 0);

        danmuDataProvider.request("danmu-send.html", 1, params);
    }

    /**
     * onSendStart fires for each request the provider starts; onSendSuccess only when the server
     * answers with code 100.
     */
    public interface DanmuSendListener {
        /**
         * 发送开始
         */
        void onSendStart();

        /**
         * 发送成功
         *
         * @param text
         */
        void onSendSuccess(String text);
    }
}
