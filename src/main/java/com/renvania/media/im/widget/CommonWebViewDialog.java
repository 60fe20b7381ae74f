/*
 * Shows a themed dialog with a content text, a main button, an optional sub button and an optional
 * close icon, and reports the user's choice through a DialogCallback. The full constructor stores
 * the texts first and then builds the views, because initViews reads them. A click on the main or
 * sub button clears closeCallbackEnabled before dismissing, so the dismiss listener skips
 * onCloseClick for that dismissal. Any other dismissal, such as the close icon or the back key,
 * leaves the flag set, so onCloseClick fires. The Context-only constructor sets no content view
 * and leaves every view field null.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.R;

public class CommonWebViewDialog extends Dialog implements View.OnClickListener {

    private ImageView closeIcon;  // 关闭按钮
    private Button mainButton; // 主按钮
    private Button subButton; // 次按钮
    private View divider; // 主副按钮交界处的线
    private ColourTextView contentText;  // 内容文字

    private DialogCallback callback;

    /**
     * Cleared only by a main or sub click, and set back to true after each dismissal, so it
     * affects one dismissal at a time.
     */
    private boolean closeCallbackEnabled = true; // 是否启用关闭弹窗回调
    private boolean showCloseIcon = true; // 是否显示关闭按钮

    private String content; // 内容文字
    private String mainText; // 主按钮文字
    private String subText; // 次按钮文字

    @Override
    public void dismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            int viewId = v.getId();
            if (viewId == R.id.btn_main) {
                // Clearing the flag before dismiss makes the dismiss listener skip onCloseClick.
                // The order is onMainClick, onDismiss, and no close callback.
                closeCallbackEnabled = false;
                callback.onMainClick();
            } else if (viewId == R.id.btn_sub) {
                closeCallbackEnabled = false;
                callback.onSubClick();
            }
        }
        dismiss();
    }

    public CommonWebViewDialog(Context context) {
        super(context);
    }

    public CommonWebViewDialog(Context context, String content) {
        // Null main and sub texts keep the layout's main button text and hide the sub button and
        // divider.
        this(context, content, null, null, true);
    }

    public CommonWebViewDialog(Context context, String content, String mainText) {
        this(context, content, mainText, null, true);
    }

    /**
     * The close icon is shown only when showClose is true. The two shorter content constructors
     * always pass true.
     */
    public CommonWebViewDialog(Context context, String content, String mainText, String subText, boolean showClose) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.content = content;
        this.mainText = mainText;
        this.subText = subText;
        this.showCloseIcon = showClose;
        initViews();
    }

    /**
     * Does nothing when the dialog has no window. From API 26 on, where apps may add no other
     * alert window, the type is TYPE_APPLICATION_OVERLAY.
     */
    public void setAlertWindowType() {
        if (getWindow() == null) return;
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    // 设置彩色文字内容
    public void setContentColourText(int color, String... keywords) {
        if (contentText != null) {
            contentText.setColourText(content, color, keywords);
        }
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * 仅显示主按钮
     */
    public void setShowConfirmButtonOnly() {
        // Hiding the divider with the sub button and switching the main button to the
        // single-button background keeps the lone button looking whole.
        this.subButton.setVisibility(View.GONE);
        this.divider.setVisibility(View.GONE);
        this.mainButton.setBackgroundResource(R.drawable.renvania_framework_xml_shape_dialog_confirm_btn_single_bg);
    }

    private void initViews() {
        this.setContentView(R.layout.m4399_ypsdk_widget_common_webview_dialog);
        this.contentText = findViewById(R.id.tv_content);
        this.mainButton = findViewById(R.id.btn_main);
        this.subButton = findViewById(R.id.btn_sub);
        this.divider = findViewById(R.id.divider);
        this.closeIcon = findViewById(R.id.iv_close);

        this.closeIcon.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);

        // Null or empty content is shown as an empty string.
        this.contentText.setText(TextUtils.isEmpty(content) ? "" : content);

        if (!TextUtils.isEmpty(mainText)) {
            this.mainButton.setText(TextUtils.isEmpty(mainText) ? "我知道了" : mainText);
        }

        // An empty or null subText turns the dialog into a single confirm button.
        if (!TextUtils.isEmpty(subText)) {
            this.subButton.setText(subText);
        } else {
            setShowConfirmButtonOnly();
        }

        this.subButton.setOnClickListener(this);
        this.mainButton.setOnClickListener(this);
        this.closeIcon.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (closeCallbackEnabled && callback != null) {
                    callback.onCloseClick();
                }
                // Resetting here lets the next dismissal of a reused dialog report onCloseClick
                // again.
                closeCallbackEnabled = true;
            }
        });
    }

    /**
     * Subclasses must implement only onMainClick. The other hooks are empty by default.
     */
    public abstract static class DialogCallback {
        public void onDismiss() {

        }

        public void onCloseClick() {

        }

        public void onSubClick() {

        }

        public abstract void onMainClick();
    }

}
