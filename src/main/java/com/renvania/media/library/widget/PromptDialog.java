/*
 * Shows a message dialog with a title, content, and cancel and confirm buttons. The texts are
 * passed to the constructor and applied to the inflated layout when the dialog is created. Because
 * views are built in onCreate, the strings and setShowConfirmButtonOnly take effect only if set
 * before the dialog is first shown. Button clicks go to an optional DialogCallback, and each call
 * to dismiss reports onDismiss to it.
 */
package com.renvania.media.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.library.R;

import java.util.Random;

/**
 * 提示对话框
 */
public class PromptDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private ImageView titleIconView;
    private View dividerView;

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;

    /**
     * When true, setupViews removes the cancel button and its divider, leaving confirm alone.
     */
    private boolean confirmOnly = false;

    private DialogCallback callback;
    private Context context;


    /**
     * Four icons; setupViews picks one at random each time the views are built.
     */
    private static final int[] titleIcons = new int[]{
            R.mipmap.m4399_ypsdk_png_dialog_title_icon1,
            R.mipmap.m4399_ypsdk_png_dialog_title_icon2,
            R.mipmap.m4399_ypsdk_png_dialog_title_icon3,
            R.mipmap.m4399_ypsdk_png_dialog_title_icon4
    };

    /**
     * Uses the default dialog theme rather than R.style.PromptDialog and sets no texts, so the
     * layout's own texts show.
     */
    public PromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PromptDialog(Context context, String title, String content,
                        String cancel, String confirm) {
        super(context, R.style.PromptDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.cancelText = cancel;
        this.confirmText = confirm;
    }

    public PromptDialog(Context context, String content) {
        this(context, null, content, null, null);
    }

    public PromptDialog(Context context, String title, String content) {
        this(context, title, content, null, null);
    }

    public PromptDialog(Context context, String content,
                        String cancel, String confirm) {
        this(context, null, content, cancel, confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_widget_prompt_dialog, null));
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        titleIconView = (ImageView) findViewById(R.id.title_icon);
        dividerView = findViewById(R.id.divider);

        Random random = new Random();
        // nextInt(4) returns 0 to 3, matching the four entries of titleIcons.
        int index = random.nextInt(4);
        titleIconView.setImageResource(titleIcons[index]);

        // Null or empty strings leave the text defined in the layout in place; the shorter
        // constructors pass null for the texts they omit.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        if (confirmOnly) {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 修改dialog为AlertWindow
     */
    public void setAlertWindowType() {
        // Below API 19 this uses TYPE_SYSTEM_ALERT, which needs the SYSTEM_ALERT_WINDOW
        // permission; from 19 on it uses TYPE_TOAST, and from 26 on, where apps may add no other
        // alert window, TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            //19就是4.4
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
    }

    @Override
    public void onClick(View view) {
        // With no callback set, a click does nothing, not even dismiss. With one, the matching
        // method runs before dismiss.
        if (callback != null) {
            int id = view.getId();
            if (id == R.id.btn_cancel) {
                callback.onCancel();
            } else if (id == R.id.btn_confirm) {
                callback.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss, so after a button click the callback sees onConfirm or onCancel
        // followed by onDismiss.
        if (callback != null) {
            callback.onDismiss();
        }
        super.dismiss();
    }

    /**
     * 设置只显示确认按钮
     */
    public void setShowConfirmButtonOnly(boolean confirmOnly) {
        this.confirmOnly = confirmOnly;
    }

    /**
     * 设置对话框回调监听
     */
    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Only onConfirm must be implemented; onDismiss and onCancel default to doing nothing.
     */
    public static abstract class DialogCallback {

        public abstract void onConfirm();

        public void onDismiss() {
        }

        public void onCancel() {
        }
    }
}
