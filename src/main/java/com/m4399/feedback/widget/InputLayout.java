/*
 * Bottom input bar of a conversation page. The constructor inflates its layout and wires the
 * picture and send buttons, and each forwards to one InputLayoutListener when one is set. Send
 * trims the text and passes it on only when something remains. The bar never clears its own text
 * after a send; clearing and refocusing are left to the owner through clearInput and focusInput.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.feedback.sdk.R;

/**
 * 会话页底部的输入栏：选图片、输入文字、发送
 */
public class InputLayout extends LinearLayout {
    private final EditText inputView;
    /**
     * Null until setOnClickListener is called, and clicks before then are dropped.
     */
    private InputLayoutListener listener;

    public interface InputLayoutListener {
        /**
         * 发送去掉首尾空白后不为空的文字
         */
        void onInputSubmit(String content);

        void onPickPictureClick(View v);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.m4399_fbsdk_widget_input_layout, this);
        inputView = (EditText) findViewById(R.id.m4399_fbsdk_et_input);
        findViewById(R.id.m4399_fbsdk_btn_pick_picture).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPickPictureClick(v);
                }
            }
        });
        findViewById(R.id.m4399_fbsdk_btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputView.getText().toString().trim();
                // Input of only spaces trims to an empty string and is not sent.
                if (listener != null && content.length() > 0) {
                    listener.onInputSubmit(content);
                }
            }
        });
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type, so it does not
     * replace the view's own click listener.
     */
    public void setOnClickListener(InputLayoutListener listener) {
        this.listener = listener;
    }

    public void focusInput() {
        inputView.requestFocus();
    }

    public void clearInput() {
        inputView.setText("");
    }
}
