/*
 * Confirm/cancel dialog with an optional title, content text and button labels. The full
 * constructor inflates the views at once, while the one-argument constructor sets no layout and
 * leaves the view fields null. Clicks take effect only when a DialogCallback is set: the matching
 * callback method runs, then dismiss reports onDismiss before closing. The content can be
 * recoloured through ColourTextView, and the cancel button and its divider can be hidden.
 */
package com.renvania.media.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvania.media.library.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private ColourTextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private View divider;
    private DialogCallback callback;
    private boolean showConfirmButtonOnly;

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;

    public CommonDialog(Context context) {
        super(context);
        showConfirmButtonOnly = false;
        this.context = context;
    }

    public CommonDialog(Context context, String content) {
        this(context, null, content, null, null);
    }

    public CommonDialog(Context context, String title, String content) {
        this(context, title, content, null, null);
    }

    public CommonDialog(Context context, String content, String cancelText, String confirmText) {
        this(context, null, content, cancelText, confirmText);
    }

    public CommonDialog(Context context, String title, String content, String cancelText, String confirmText) {
        // Uses the PromptDialog style, whereas the one-argument constructor keeps the default
        // dialog theme.
        super(context, R.style.PromptDialog);
        showConfirmButtonOnly = false;
        this.context = context;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.m4399_ypsdk_widget_common_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (ColourTextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        divider = findViewById(R.id.divider);

        // Each text is applied only when non-empty, so null or an empty string keeps whatever the
        // layout defines.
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

        if (showConfirmButtonOnly) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // Both buttons report to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Takes effect only if called before show(), because a window's type cannot change once it is
     * added. Uses TYPE_SYSTEM_ALERT below API 19, TYPE_TOAST from 19 on and, from 26 on, where
     * apps may add no other alert window, TYPE_APPLICATION_OVERLAY.
     */
    public void setAlertWindowType(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
    }

    public void setContentColourText(int color, String... specials) {
        // Recolours the content given to the constructor, not any text set later. contentView is
        // null after the one-argument constructor, and the call is then ignored.
        if (contentView != null) {
            contentView.setColourText(content, color, specials);
        }
    }

    @Override
    public void onClick(View view) {
        // Without a callback, a click neither runs anything nor closes the dialog.
        if (callback != null) {
            int id = view.getId();
            if (id == R.id.btn_cancel) {
                callback.onCancel();
            } else if (id == R.id.btn_confirm) {
                callback.onConfirm();
            }
            // Runs after the button callback, so onConfirm or onCancel is always followed by
            // onDismiss.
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

    public void setShowConfirmButtonOnly(boolean showConfirmButtonOnly) {
        this.showConfirmButtonOnly = showConfirmButtonOnly;
        // The views already exist after the full constructor, so the change is applied to them
        // directly. After the one-argument constructor they are null, and only the flag is stored.
        if (cancelButton != null && divider != null) {
            int visibility = showConfirmButtonOnly ? View.GONE : View.VISIBLE;
            cancelButton.setVisibility(visibility);
            divider.setVisibility(visibility);
        }
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Only onConfirm must be implemented; onCancel and onDismiss do nothing by default.
     */
    public static abstract class DialogCallback {
        public abstract void onConfirm();

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }
}
