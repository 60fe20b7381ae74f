/*
 * Modal dialog with one text field, a title, an optional tip line and cancel and confirm buttons,
 * which reports back through an InputCallback. The constructor inflates the layout and wires the
 * views at once, so setters that touch views work before show(). A non-zero maximum length is
 * checked against the trimmed text in two places: while typing, where a toast is shown or
 * cancelled, and on confirm, where an over-long value is refused. Every close goes through
 * dismiss(), which hides the keyboard and calls onDismiss before the window closes.
 */
package com.renvania.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppResources;
import com.renvania.framework.util.KeyboardUtils;

public class InputDialog extends Dialog implements View.OnClickListener {
    /**
     * Created once and reused, so repeated over-limit edits re-show one toast instead of stacking
     * new ones.
     */
    private Toast toast;
    private TextView titleView;
    private EditText editText;
    private ColourTextView tipView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * A null or empty text leaves the layout's own text in place.
     */
    private String title;
    private String hint;
    private String cancelText;
    private String confirmText;

    /**
     * 0 means no limit; the count is taken on the trimmed text, so leading and trailing spaces are
     * not counted.
     */
    private int maxLength = 0;
    private String limitMessage;
    /**
     * When false, confirm reports the text but leaves the dialog open, and the caller must dismiss
     * it.
     */
    private boolean dismissOnConfirm = true;

    /**
     * Optional; every place that calls it checks for null first.
     */
    private InputCallback listener;

    public InputDialog(Context context) {
        this(context, null);
    }

    public InputDialog(Context context, String hint) {
        this(context, null, hint, null, null);
    }

    public InputDialog(Context context, String hint, String cancelText, String confirmText) {
        this(context, null, hint, cancelText, confirmText);
    }

    public InputDialog(Context context, String title, String hint) {
        this(context, title, hint, null, null);
    }

    public InputDialog(Context context, String title, String hint, String cancelText, String confirmText) {
        // The theme is fixed, and the views are set up here rather than in onCreate, so they exist
        // as soon as the constructor returns.
        super(context, AppResources.StyleRes.Framework_Theme_Common_Dialog);

        this.title = title;
        this.hint = hint;
        this.cancelText = cancelText;
        this.confirmText = confirmText;

        initViews(context);
    }

    public void setListener(InputCallback listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        setContentView(AppResources.LayoutRes.renvania_framework_widget_input_dialog);
        // Touching outside does nothing, but back still cancels through Dialog's own handling,
        // which reaches dismiss() and onDismiss but not InputCallback.onCancel.
        setCanceledOnTouchOutside(false);

        titleView = findViewById(AppResources.IdRes.tv_title);
        tipView = findViewById(AppResources.IdRes.tv_tip);
        editText = findViewById(AppResources.IdRes.et_content);
        cancelButton = findViewById(AppResources.IdRes.btn_cancel);
        confirmButton = findViewById(AppResources.IdRes.btn_confirm);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit and checks the whole trimmed text, so the toast switches both
                // ways. Example: with maxLength 5, typing "abcdef" shows it, and deleting back to
                // "abcde" cancels it.
                if (maxLength != 0) {
                    if (editText.getText().toString().trim().length() > maxLength) {
                        showLimitToast();
                    } else {
                        cancelToast();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void dismiss() {
        // Placed here so that cancel, confirm and back all hide the keyboard and notify the
        // listener before the window goes away; a cancel therefore fires onCancel, then onDismiss.
        if (editText != null) {
            KeyboardUtils.hideSoftInput(getContext(), editText);
        }
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), after the constructor has created the views, so the
        // keyboard opens together with the dialog.
        if (editText != null) {
            KeyboardUtils.showKeyboard(editText, getContext());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (id == AppResources.IdRes.btn_confirm) {
            // The same trimmed text is checked and passed to onConfirm, so input made only of
            // spaces arrives as an empty string.
            String content = editText.getText().toString().trim();
            // An over-long value re-shows the toast and keeps the dialog open without calling the
            // listener.
            if (maxLength != 0 && content.length() > maxLength) {
                showLimitToast();
                return;
            }
            if (listener != null) {
                listener.onConfirm(content);
            }
            if (dismissOnConfirm) {
                dismiss();
            }
        }
    }

    private void showLimitToast() {
        if (toast == null) {
            // The message is fixed when the toast is first created, so changing maxLength or
            // limitMessage afterwards does not change its text.
            toast = Toast.makeText(getContext(),
                    TextUtils.isEmpty(limitMessage) ? "最多输入" + maxLength + "个字" : limitMessage,
                    Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public String getInputText() {
        // Returns the untrimmed text, unlike the value passed to onConfirm.
        return editText.getText().toString();
    }

    public void setInputText(String text) {
        if (editText != null) {
            // The whole new text is then selected, so the first keystroke replaces it; text must
            // be non-null for the length call.
            editText.setText(text);
// 设置光标
            editText.setSelection(0, text.length());
        }
    }

    public void setTip(String text) {
        if (tipView != null) {
            tipView.setText(text);
            // The tip line is made visible by either setter, and nothing in this dialog hides it
            // again.
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void setColourTip(String text, int colour, String... content) {
        if (tipView != null) {
            tipView.setColourText(text, colour, content);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmTextColor(int colorId) {
        // Takes a colour resource id, not a colour value; getColor(int) resolves it without a
        // theme.
        confirmButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    public void resetConfirmTextColor() {
        setConfirmTextColor(AppResources.ColorRes.renvania_framework_primary_color);
    }

    public void setCancelTextColor(int colorId) {
        cancelButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
    }

    public void setDismissOnConfirm(boolean dismiss) {
        this.dismissOnConfirm = dismiss;
    }

    /**
     * Only onConfirm must be implemented; onCancel and onDismiss default to doing nothing. When
     * dismissOnConfirm is set, confirm calls onConfirm and then onDismiss.
     */
    public static abstract class InputCallback {

        public abstract void onConfirm(String inputContent);

        public void onCancel() {

        }

        public void onDismiss() {

        }
    }
}
