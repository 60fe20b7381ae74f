/*
 * Takes a short code through an EditText and shows it one character per box across six TextViews.
 * Each text change clears every box, fills boxes from the start with the trimmed text, stores it
 * as authCode and passes it to the optional listener. Tapping action_view focuses the field and
 * opens the soft keyboard.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.util.SoftInputUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入码view
 */
public class AuthCodeInputView extends FrameLayout {

    private EditText codeInput;
    /**
     * Starts empty, so getAuthCode returns "" before any input.
     */
    private String authCode = "";

    /**
     * Filled in tv_1 to tv_6 order, so index i shows character i of the code.
     */
    private List<TextView> digitViews;

    private OnAuthCodeChangeListener listener;

    public interface OnAuthCodeChangeListener {
        void onAuthCodeChanged(String authCode);
    }



    public void setOnAuthCodeChangeListener(OnAuthCodeChangeListener listener) {
        this.listener = listener;
    }

    public AuthCodeInputView(@NonNull Context context) {
        this(context, null);
    }

    public AuthCodeInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthCodeInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.m4399_view_auth_code_input, this);
        digitViews = new ArrayList<>();
        digitViews.add((TextView) findViewById(R.id.tv_1));
        digitViews.add((TextView) findViewById(R.id.tv_2));
        digitViews.add((TextView) findViewById(R.id.tv_3));
        digitViews.add((TextView) findViewById(R.id.tv_4));
        digitViews.add((TextView) findViewById(R.id.tv_5));
        digitViews.add((TextView) findViewById(R.id.tv_6));

        codeInput = (EditText) findViewById(R.id.edt_auth_code);
        codeInput.setClickable(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All boxes are cleared first, so deleting a character blanks the trailing box.
                // Example: "4821" then "482" leaves box 4 empty.
                for (TextView digitView : digitViews) {
                    digitView.setText("");
                }

                // trim removes only leading and trailing whitespace; the trimmed text is both what
                // the boxes show and what the listener receives.
                authCode = s.toString().trim();

                if (!TextUtils.isEmpty(authCode)) {
                    for (int i = 0; i < authCode.length(); i++) {
                        digitViews.get(i).setText(authCode.substring(i, i + 1));
                    }
                }

                if (listener != null) {
                    listener.onAuthCodeChanged(authCode);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.action_view).setOnClickListener(new DebouncedClickListener() {
            @Override
             public void onDebouncedClick(View v) {
                // Both focusing and showing the keyboard sit inside the try, and any exception
                // from them is caught and dropped.
                try {
                    codeInput.requestFocus();
                    SoftInputUtils.showSoftInput(getContext(), codeInput);
                } catch (Exception e) {

                }
            }
        });
    }



    public String getAuthCode() {
        return authCode;
    }
}
