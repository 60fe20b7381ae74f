/*
 * Shows a bottom text editor for a short phrase and passes the trimmed text to a listener when the
 * user confirms. Confirmation comes from the confirm button, the keyboard's Done action or a
 * hardware Enter key. A watcher keeps a character counter and the button's enabled state in step
 * with the text. setInitialText marks the input as prefilled, and dismiss clears both the text and
 * that mark so each showing starts fresh.
 */
package com.renvania.media.live.widget;

import android.app.Dialog;
import android.content.Context;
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
import com.renvania.media.live.LiveResources;

public class TextFilterDialog extends Dialog {

    private EditText editText;

    private TextConfirmListener listener;

    private TextView countTipsText;

    private TextView confirmButton;

    /**
     * True from setInitialText until the next dismiss, and handed to the listener as its second
     * argument.
     */
    private boolean prefilled = false;

    public TextFilterDialog(Context context) {
        super(context, LiveResources.StyleRes.YPSDK_Theme_Dim_Unable_Dialog);
        initView();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the text also runs the watcher, which resets the counter to "0/25" and disables
        // the confirm button.
        editText.setText("");
        prefilled = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(p);
        }
    }

    @Override
    public void show() {
        super.show();
        if (editText != null) {
            // Runs after super.show, so the keyboard opens each time the dialog is shown.
            KeyboardUtils.showKeyboard(editText, getContext());
        }
    }

    private void initView() {
        setContentView(LiveResources.LayoutRes.m4399_ypsdk_dialog_text_filter_edit);
        editText = findViewById(LiveResources.IdRes.et_edit);
        countTipsText = findViewById(LiveResources.IdRes.tv_text_count_tips);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with text present confirms without closing the dialog, and Done on an empty
                // field closes it. A hardware Enter key-down confirms whatever is typed, even an
                // empty string.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextFilterDialog.this.editText.getText().length() > 0) {
                        if (TextFilterDialog.this.listener != null) {
                            TextFilterDialog.this.listener.onTextConfirmed(TextFilterDialog.this.editText.getText().toString().trim(), prefilled);
                        }
                    } else {
                        TextFilterDialog.this.dismiss();
                    }
                    // Returning true consumes the action, so the editor skips its default
                    // handling.
                    return true;
                } else if (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextFilterDialog.this.listener != null) {
                        TextFilterDialog.this.listener.onTextConfirmed(TextFilterDialog.this.editText.getText().toString().trim(), prefilled);
                    }
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts raw characters, spaces included: "hi there" shows "8/25".
                countTipsText.setText(editText.getText().length() + "/25");
                // The button is enabled only while the field holds at least one character,
                // including whitespace that trim later removes.
                confirmButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(editText.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Assigned after the watcher is added. The watcher reads this field only when the text
        // changes, which happens after initView returns.
        confirmButton = findViewById(LiveResources.IdRes.tv_confirm);
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onTextConfirmed(editText.getText().toString().trim(), prefilled);
                }
            }
        });
    }

    public void setInitialText(String initialText) {
        this.editText.setText(initialText);
        // initialText must not be null, since its length is used to place the cursor at the end.
        editText.setSelection(initialText.length());
        // Disabled after setText because setText fires the watcher, which would enable the button
        // for non-empty text. Confirming unchanged prefilled text therefore needs Done or Enter.
        confirmButton.setEnabled(false);
        this.prefilled = true;
    }


    public void setListener(TextConfirmListener listener) {
        this.listener = listener;
    }

    public interface TextConfirmListener {
        void onTextConfirmed(String text, boolean filtered);
    }
}
