/*
 * Text input dialog that hands the trimmed text to DialogCallback.onConfirm, optionally capped by
 * a character limit. The full constructor inflates the layout, asks for the soft keyboard and
 * attaches a TextWatcher. The watcher shows a limit toast while the trimmed text is longer than
 * maxLength and cancels it otherwise. Confirm is refused while over the limit. Otherwise the
 * matching callback runs, and dismiss reports onDismiss before closing. A limit of 0 turns every
 * check off.
 */
package com.renvania.media.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvania.media.library.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private EditText inputView;
    private Button cancelButton;
    private Button confirmButton;
    private DialogCallback callback;

    /**
     * Created once, on first use, so its message keeps the maxLength in force at that moment.
     * Later calls to setLimitLength do not change the number shown.
     */
    private Toast limitToast;

    private String title;
    private String hint;
    private String cancelText;
    private String confirmText;

    /**
     * 0 means no limit. The limit is compared with the trimmed length, so leading and trailing
     * spaces never count.
     */
    private int maxLength = 0;

    /**
     * Sets no layout and leaves every view field null; only the full constructor calls initViews.
     */
    public InputDialog(Context context) {
        super(context);
        this.context = context;
    }

    public InputDialog(Context context, String hint) {
        this(context, null, hint, null, null);
    }

    public InputDialog(Context context, String title, String hint) {
        this(context, title, hint, null, null);
    }

    public InputDialog(Context context, String hint, String cancelText, String confirmText) {
        this(context, null, hint, cancelText, confirmText);
    }

    public InputDialog(Context context, String title, String hint, String cancelText, String confrimText) {
        super(context, R.style.PromptDialog);
        this.context = context;
        this.title = title;
        this.hint = hint;
        this.cancelText = cancelText;
        this.confirmText = confrimText;
        initViews();
    }

    private void initViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_widget_input_dialog, null));
        titleView = (TextView) findViewById(R.id.tv_title);
        inputView = (EditText) findViewById(R.id.et_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // 显示软键盘
        String serviceName = Context.INPUT_METHOD_SERVICE;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(serviceName);
        // The keyboard is requested twice: directly through InputMethodManager, and through the
        // window's SOFT_INPUT_STATE_ALWAYS_VISIBLE mode, which applies when the window gets input
        // focus.
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        inputView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            inputView.setHint(hint);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with maxLength 10, an 11th non-space character shows the toast, and
                // deleting it cancels the toast.
                if (maxLength != 0) {
                    // 当初始化字数限制不为0时才处理
                    if (inputView.getText().toString().trim().length() > maxLength) {
                        // 字数超过限制
                        showLimitToast();
                    } else {
                        // 字数未超过限制
                        hideLimitToast();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showLimitToast() {
        if (limitToast == null) {
            limitToast = Toast.makeText(context, "最多输入" + maxLength + "个字", Toast.LENGTH_SHORT);
        }
        limitToast.show();
    }

    private void hideLimitToast() {
        if (limitToast != null) {
            limitToast.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            int id = view.getId();
            if (id == R.id.btn_cancel) {
                callback.onCancel();
            } else if (id == R.id.btn_confirm) {
                // 如果有字数限制
                String result = inputView.getText().toString().trim();
                // The callback is not called and the dialog stays open; for example, 12 characters
                // against a limit of 10 only shows the toast again.
                if (maxLength != 0 && result.length() > maxLength) {
                    // 字数超过限制时不响应点击事件
                    showLimitToast();
                    return;
                }
                // Passes the trimmed text, while getContent returns it untrimmed.
                callback.onConfirm(result);
            }
            // Cancel and a confirm within the limit both close the dialog, with onDismiss
            // following the button callback.
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
        super.dismiss();
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置字数限制
     *
     * @param limit 最大可输入字数，为0则无限制，默认为0
     */
    public void setLimitLength(int limit) {
        // Checked on the next text change or confirm click, not against text already entered.
        maxLength = limit;
    }

    public String getContent() {
        return inputView.getText().toString();
    }

    /**
     * Only onConfirm is required, and it receives the trimmed input; onCancel and onDismiss do
     * nothing by default.
     */
    public static abstract class DialogCallback {
        public abstract void onConfirm(String result);

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }
}
