/*
 * Notice dialog for returning users, with a tip text and a single confirm button. Each exit path
 * stores a location string before closing, and the dismiss listener reports it to analytics and
 * resets it to "mask_area". Any dismissal with no recorded location is therefore reported as
 * "mask_area".
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.widget.ColourTextView;

import java.util.HashMap;
import java.util.Map;

public class OldUserDialog extends Dialog {

    private String dismissLocation = "mask_area";

    public OldUserDialog(@NonNull Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        initViews(context);
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, because its cancel leads to the dismiss listener that
        // reads this value.
        dismissLocation = "back";
        super.onBackPressed();
    }

    private void initViews(Context context) {
        setContentView(R.layout.m4399_widget_old_user_dialog);
        ColourTextView tvOldUserTips = (ColourTextView) findViewById(R.id.tv_old_user_tips);
        // Passes the tip string together with a colour resource and the two phrases ColourTextView
        // is given to colour.
        tvOldUserTips.setColourText(context.getString(R.string.old_user_gift_tips), R.color.color_f54245, new String[]{"新用户专属", "新用户"});

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLocation = "close_button";
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("location", dismissLocation);
                AnalyticsUtil.trackEventWithParams("old_user_dialog_button_click", eventMap);
                dismissLocation = "mask_area";
            }
        });

    }

}
