/*
 * Dialog shown after a guardian purchase succeeds. showBuyInfo fills in the badge image, the badge
 * name and a tip line built from the purchase info. Either button first closes the dialog, then
 * calls the matching listener method if one is set.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.GuardianCardBuyInfo;
import com.renvania.media.live.res.R2;

/**
 * @className: com.renvania.media.live.player.widget.GuardianSuccessDialog
 * @Desc: 守护购买成功
 */
public class GuardianSuccessDialog extends Dialog implements View.OnClickListener {

    private ImageView badgeView;
    private TextView badgeNameView, tipView;
    private Button cancelButton, confirmButton;
    private GuardianSuccessListener listener;

    /**
     * Kept for loading the badge image and reading the string resource in showBuyInfo.
     */
    private Context context;

    public GuardianSuccessDialog(@NonNull Context context) {
        super(context, R2.style.Framework_Theme_Common_Dialog);
        this.context = context;
        initViews();
    }


    private void initViews() {
        setContentView(R2.Layouts.m4399_ypsdk_widget_buy_guardian_success_dialog);

        badgeView = findViewById(R2.id.iv_badge);
        badgeNameView = findViewById(R2.id.tv_badge_name);
        tipView = findViewById(R2.id.tv_tip);
        cancelButton = findViewById(R2.id.btn_cancel);
        confirmButton = findViewById(R2.id.btn_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first for both buttons, even when no listener is set.
        dismiss();
        if (v.getId() == R2.id.btn_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (v.getId() == R2.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public void setListener(GuardianSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * buyInfo must not be null. Example: anchor "Bob" and badge "Star" give "获得Bob“Star”" on the
     * first line, then the string resource on the second.
     */
    public void showBuyInfo(GuardianCardBuyInfo buyInfo) {
        ImageUtil.load(context, buyInfo.getBadgeUrl(), badgeView);
        badgeNameView.setText(buyInfo.getBadgeName());
        tipView.setText("获得" + buyInfo.getAnchorNick() + "“" + buyInfo.getBadgeName() + "”\n"
                + context.getString(R2.ResourceStrings.ypsdk_already_wearing_this_badge));
    }

    public interface GuardianSuccessListener {

        void onConfirm();

        void onCancel();
    }
}
