/*
 * Builds a money item whose amount the user types, switching between a hint layout and an editor
 * layout as focus changes. A tap on the outer box focuses the editor and raises the keyboard.
 * Gaining focus clears the text, shows the editor and then calls the caller's focus listener.
 * Losing focus hides the keyboard and goes back to the hint only when nothing was typed. The
 * caller reads the typed value through the TextWatcher it supplies.
 */
package cn.m4399.giab.channel.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.order.OrderPricer;

public class EditableMoneyItemBox extends LinearLayout {
    private EditText editor;

    public EditableMoneyItemBox(Context context,
            final View.OnFocusChangeListener focusListener,
            TextWatcher textChanged) {
        super(context);

        ThemeHelper.createThemedInflater(context).inflate(R.layout.money_item_editable, this);
        editor = (EditText) findViewById(R.id.money_item_editor);
        // The caller's watcher sees every edit, including the clearing done when focus arrives.
        editor.addTextChangedListener(textChanged);

        findViewById(R.id.container_editable_money_box).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is made focusable before the request so that the request can take
                // effect.
                editor.setFocusable(true);
                editor.requestFocus();
                // 强行弹出输入法
                InputMethodUtils.showKeyboard(getContext());
            }
        });

        editor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Each time focus arrives the text is emptied, so the user starts a new amount
                    // and the watcher sees an empty string.
                    editor.setText("");
                }

                updateFocus(hasFocus);

                // The caller's listener runs after this box has updated its own views, and it must
                // not be null since it is called unchecked.
                focusListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * Resets the box to its hint state: it hides the editor, shows the hint, moves focus to the
     * outer box and clears its selection.
     */
    public void showHint() {
        LinearLayout editBox = (LinearLayout) findViewById(R.id.container_money_item_editor);
        editBox.setVisibility(View.GONE);

        LinearLayout hintBox = (LinearLayout) findViewById(R.id.container_money_item_hint);
        hintBox.setVisibility(View.VISIBLE);

        RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.container_editable_money_box);
        wrapper.requestFocus();
        wrapper.setSelected(false);
    }

    public void setEqualCurrency(int value, String unit) {
        TextView hint = (TextView) findViewById(R.id.tv_equal_currency);
        // The equivalent-currency line shows the text OrderPricer builds from the value and unit.
        hint.setText(new OrderPricer().describeWithUnit(value, unit));
    }

    private void updateFocus(boolean hasFocus) {
        RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.container_editable_money_box);
        wrapper.setSelected(hasFocus);

        LinearLayout editBox = (LinearLayout) findViewById(R.id.container_money_item_editor);
        LinearLayout hintBox = (LinearLayout) findViewById(R.id.container_money_item_hint);
        if (hasFocus) {
            hintBox.setVisibility(View.GONE);
            editBox.setVisibility(View.VISIBLE);
            editor.setCursorVisible(true);
        } else {
            // With an empty editor the hint comes back. If text was typed, the editor stays
            // visible and the box stays selected so the entered amount still reads as chosen.
            if (editor.length() == 0) {
                hintBox.setVisibility(View.VISIBLE);
                editBox.setVisibility(View.GONE);
            } else {
                wrapper.setSelected(true);
            }

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when the input method manager exists and is active.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
            }
        }
    }
}
