/*
 * Shows a network error as a line of text stacked above a button. The button's text is set once
 * when the view is built. The text line stays empty until a show method picks a message, and each
 * such call replaces the one before.
 */
package cn.m4399.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.core.util.ResUtil;

/**
 * Tells what is wrong with the network; a tap on it retries, its button opens the settings.
 */
public class NetworkErrorView extends LinearLayout {
    private final TextView message;
    private final Button checkButton;

    /**
     * Taking attributes lets a layout inflate this view; the order of the addView calls puts the
     * message above the button.
     */
    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        message = new TextView(context);
        addView(message);
        checkButton = new Button(context);
        checkButton.setText(ResUtil.getString("m4399loginsdk_check_network"));
        addView(checkButton);
    }

    public void setCheckBtnListener(OnClickListener listener) {
        checkButton.setOnClickListener(listener);
    }

    public void showNoNetwork() {
        message.setText(ResUtil.getString("m4399loginsdk_network_error_none"));
    }

    public void showTimeout() {
        message.setText(ResUtil.getString("m4399loginsdk_network_error_timeout"));
    }

    public void showProxyError() {
        message.setText(ResUtil.getString("m4399loginsdk_network_error_proxy"));
    }
}
