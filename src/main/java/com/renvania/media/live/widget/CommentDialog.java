/*
 * Shows a text-input dialog as an overlay window and caps its text at 60 characters. When the user
 * taps send or presses an Enter/next key, the trimmed text goes to an OnSendListener. The
 * listener's boolean result decides whether the input is cleared and the dialog dismissed, so a
 * false return keeps the text for another try. initViews wires the views in the constructor,
 * onCreate sets the window type, position and size, and show opens the soft keyboard. A ToastAlert
 * overlay reports the length limit while the app is in the background and is cancelled on dismiss.
 */
package com.renvania.media.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.util.AppFrontBackUtils;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.LiveResources;

import java.util.HashMap;

/**
 * 直播评论对话框
 */
public class CommentDialog extends Dialog {

    /**
     * Set through setOnSendListener. While it is null, neither send path clears or closes
     * anything, though the button still reports its click event.
     */
    private OnSendListener sendListener;
    private EditText inputEdit;
    private TextView sendButton;
    /**
     * Overlay toast built on the application context in initViews. It is used instead of ToastUtil
     * while the app is in the background, and it is cancelled in dismiss.
     */
    private ToastAlert toast;


    public CommentDialog(Context context) {
        // initViews runs here rather than in onCreate, so the views and listeners exist right
        // after construction, and setOnSendListener may be called before show.
        super(context, LiveResources.StyleRes.YPSDK_Theme_Dim_Unable_Dialog);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The toast lives in its own window, so it is removed separately once the dialog itself is
        // dismissed.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // From Android O the window type is TYPE_APPLICATION_OVERLAY and the dialog sits at
            // the bottom. Older releases use TYPE_SYSTEM_ALERT anchored at the top. From Lollipop
            // they also lift layout limits and let the window draw behind the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                getWindow().setGravity(Gravity.BOTTOM);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                getWindow().setGravity(Gravity.TOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
            // Full screen width, with the height wrapping the input row.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void show() {
        super.show();
        if (inputEdit != null) {
            // The keyboard is requested after super.show, once the input view belongs to a showing
            // window. requestLayout then re-measures the view.
            KeyboardUtils.showKeyboard(inputEdit, getContext());
            inputEdit.requestLayout();
        }
    }

    private void initViews() {
        setContentView(LiveResources.LayoutRes.m4399_ypsdk_dialog_live_comment);
        inputEdit = findViewById(LiveResources.IdRes.et_comment_edit);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only on a key-down event whose action is IME next or whose key is Enter.
                // The event must be non-null, so editor actions delivered without a KeyEvent
                // return false and get default handling. Any matching key-down is consumed with
                // true, whether or not the send succeeded.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        (EditorInfo.IME_ACTION_NEXT == actionId || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (sendListener != null && sendListener.onSend(inputEdit.getText().toString().trim())) {
                        inputEdit.setText("");
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the field holds text.
                sendButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(inputEdit.getText()));
                int length = inputEdit.getText().length();
                // Trims the text back to 60 characters by deleting from the start of the
                // just-inserted run. Pasting 10 characters at position 55 into 55 existing ones
                // gives length 65, so delete(55, 65 - 60 + 55 = 60) removes five of the new
                // characters. The resulting callback sees length 60 and deletes nothing more.
                if (length > 60) {
                    inputEdit.getText().delete(start, length - 60 + start);
                    // In the background the warning goes through the overlay ToastAlert window. In
                    // the foreground it goes through ToastUtil.
                    if (AppFrontBackUtils.isAppInBackground(getContext())) {
                        if (toast != null) {
                            toast.showMessage("字数不能超出60字");
                        }
                    } else {
                        ToastUtil.showToast(getContext(), "字数不能超出60字");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton = findViewById(LiveResources.IdRes.tv_comment_send);
        sendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reports the click with the screen orientation. Configuration orientation 1
                // (portrait) maps to Vertical, and any other value maps to Horizontal.
                HashMap<String, String> map = new HashMap<>();
                map.put("state", v.getResources().getConfiguration().orientation == 1 ? "Vertical" :
                        "Horizontal");
                ListenerUtil.onReceive("mylive_btn_chat_send_click", map);
                // Same contract as the Enter key: the text is trimmed, and only a true return from
                // the listener clears and closes the dialog.
                if (sendListener != null && sendListener.onSend(inputEdit.getText().toString().trim())) {
                    inputEdit.setText("");
                    dismiss();
                }
            }
        });

        toast = new ToastAlert(getContext().getApplicationContext());
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * 发送监听器
     */
    public interface OnSendListener {
        /**
         * 发送内容
         *
         * @param content 弹幕内容
         * @return 是否发送成功，成功则关闭对话框
         */
        boolean onSend(String content);
    }
}
