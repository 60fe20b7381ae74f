/*
 * Adds a titled text field below a ButtonDialog's content, always in two-button mode, and reports
 * the typed text through an InputListener. Showing fills the field and calls setContentAndShow
 * with an empty title and message, so only the field's own title appears. Its onClick replaces
 * ButtonDialog's, so clicks go to the listener and dismiss instead of setting result.
 */
package com.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dialog.theme.DialogTwoButtonTheme;

public class InputDialog extends ButtonDialog implements View.OnClickListener {
    private TextView inputTitleView;
    private EditText inputView;
    private InputDialog.InputListener listener;

    public InputDialog(Context context) {
        this(context, DialogTwoButtonTheme.Horizontal_Default);
    }

    public InputDialog(Context context, DialogTwoButtonTheme theme) {
        // ButtonDialog builds the button layout first; initInput then appends the field with a
        // 20dp top margin.
        super(context, R.style.Theme_Dialog);
        initInput(theme);
    }

    private void initInput(DialogTwoButtonTheme theme) {
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_view_dialog_one_edittext, null);
        this.inputTitleView = (TextView) v.findViewById(R.id.tv_dialog_title);
        this.inputView = (EditText) v.findViewById(R.id.et_dialog);
        this.applyTwoButtonTheme(theme);
        // applyTwoButtonTheme has already selected mode 2.
        this.setButtonMode(2);
        this.addBottomView(v);
    }

    public void setInputContent(String title, String inputValue, String hint, String leftContent, String rightContent) {
        this.inputTitleView.setText(title);
        this.inputView.setText(inputValue);
        // Places the cursor after any prefilled text.
        this.inputView.setSelection(this.inputView.getText().length());
        this.inputView.setHint(hint);
        // An empty title and message hide ButtonDialog's own text views. inputTitleView shows the
        // title instead.
        super.setContentAndShow("", "", leftContent, rightContent);
    }

    public void showInput(String title, String hint) {
        this.setInputContent(title, "", hint, this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
    }

    public void showInput(String title, String inputValue, String hint) {
        this.setInputContent(title, inputValue, hint, this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
    }

    public void setMaxLength(int max) {
        // Replaces any existing input filters and limits the field to max characters.
        this.inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setInputListener(InputDialog.InputListener listener) {
        this.listener = listener;
    }

    /**
     * Every click dismisses, including the close and single buttons; when a listener is set, a
     * left click calls onCancel and a right click passes the field text to onConfirm.
     */
    @Override
    public void onClick(View v) {
        if (v == this.leftButton) {
            if (this.listener != null) {
                this.listener.onCancel();
            }
        } else if (v == this.rightButton && this.listener != null) {
            this.listener.onConfirm(this.inputView.getText().toString());
        }

        this.dismiss();
    }



    public interface InputListener {
        void onCancel();

        void onConfirm(String text);
    }

    /**
     * Makes onCancel a no-op and leaves onConfirm for subclasses to implement.
     */
    public abstract static class SimpleInputListener implements InputDialog.InputListener {
        @Override
        public void onCancel() {
        }
    }
}
