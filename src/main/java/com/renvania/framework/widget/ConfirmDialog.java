package com.renvania.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvania.framework.R;

/**
 * Asks the user to confirm: a title, a message and a cancel and a confirm button. The buttons
 * answer an OnConfirmListener and close the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private ColourTextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private View closeButton;

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;

    private OnConfirmListener listener;

    public ConfirmDialog(Context context) {
        this(context, null, null, null, null);
    }

    public ConfirmDialog(Context context, String content) {
        this(context, null, content, null, null);
    }

    public ConfirmDialog(Context context, String title, String content) {
        this(context, title, content, null, null);
    }

    public ConfirmDialog(Context context, String content, String cancelText, String confirmText) {
        this(context, null, content, cancelText, confirmText);
    }

    /**
     * Null or empty texts keep the layout's own ones ("提示", "取消", "确定").
     */
    public ConfirmDialog(Context context, String title, String content, String cancelText, String confirmText) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        initViews();
    }

    /**
     * Builds the views from the texts given to the constructor, which calls it; a later call builds
     * them again, dropping highlights.
     */
    public void initViews() {
        setContentView(R.layout.renvania_framework_widget_confirm_dialog);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        closeButton = findViewById(R.id.btn_close);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        contentView.setText(content);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the confirm button alone, for a dialog that only informs.
     */
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public void disableTouchOutsideCancel() {
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the message, for one with spans (HTML).
     */
    public void setMessage(CharSequence message) {
        contentView.setText(message);
    }

    public void setMessageCentered() {
        contentView.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the cancel button next to the confirm button again.
     */
    public void setTwoButtons() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the cancel button the colour of the confirm button, for a dialog whose safe answer is
     * cancel.
     */
    public void setCancelHighlighted() {
        cancelButton.setTextColor(confirmButton.getCurrentTextColor());
    }

    /**
     * Colours the keywords in the message with the colour resource.
     */
    public void setHighlightText(int colorResId, String... keywords) {
        if (content != null) {
            contentView.setHighlightText(content, colorResId, false, keywords);
        }
    }

    /**
     * For a dialog shown from a service (the screen recorder's): an overlay window, which needs
     * the permission to draw over other apps. Call before show().
     */
    public void setupWindow() {
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    /**
     * Takes a colour resource id.
     */
    public void setConfirmTextColor(int colorResId) {
        confirmButton.setTextColor(getContext().getResources().getColor(colorResId));
    }

    /**
     * The views are built by the constructor: these calls, which some callers make after setting
     * the texts, have nothing left to do.
     */
    public void init() {
    }

    public void initStyle() {
    }

    public void initButtons() {
    }

    public void setup() {
    }

    public void setupStyle() {
    }

    public void applyStyle() {
    }

    public void build() {
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void centerMessage() {
        setMessageCentered();
    }

    /**
     * Replaces the message by one shown in the colour resource.
     */
    public void setMessage(int colorResId, CharSequence message) {
        contentView.setText(message);
        contentView.setTextColor(getContext().getResources().getColor(colorResId));
    }

    public void setHighlight(int colorResId, String keyword) {
        setHighlightText(colorResId, keyword);
    }

    public void highlightName(int colorResId, String name) {
        setHighlightText(colorResId, name);
    }

    public void setSingleButton() {
        hideCancelButton();
    }

    public void setSingleButtonMode() {
        hideCancelButton();
    }

    public void setDoubleButtonMode() {
        setTwoButtons();
    }

    public void setConfirmColor(int colorResId) {
        setConfirmTextColor(colorResId);
    }

    public void setConfirmButton(int colorResId, String text) {
        confirmButton.setText(text);
        setConfirmTextColor(colorResId);
    }

    /**
     * Neither the back key nor a touch outside closes the dialog: only its buttons do.
     */
    public void setNotCancelable() {
        setCancelable(false);
    }

    public void setUncancelable() {
        setCancelable(false);
    }

    public void setCancelOutsideDisabled() {
        disableTouchOutsideCancel();
    }

    public void setBackKeyDisabled() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * A permission request is answered with one of the two buttons: no close button.
     */
    public void setPermissionStyle() {
        hideCloseButton();
        disableTouchOutsideCancel();
    }

    public void setOnDialogListener(final OnDialogListener dialogListener) {
        setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialogListener.onConfirm();
            }
        });
    }

    /**
     * Cancel and close answer onCancel, confirm answers onConfirm; each then closes the dialog,
     * which answers onDismiss.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (listener != null) {
            if (id == R.id.btn_confirm) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
        dismiss();
    }

    /**
     * The back key and a touch outside end here too, so they answer onDismiss alone. A dialog that
     * is not showing answers nothing.
     */
    @Override
    public void dismiss() {
        if (listener != null && isShowing()) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * Only onConfirm must be written; cancel and dismiss are optional.
     */
    public static abstract class OnConfirmListener {

        public abstract void onConfirm();

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }

    public interface OnDialogListener {
        void onConfirm();
    }
}
