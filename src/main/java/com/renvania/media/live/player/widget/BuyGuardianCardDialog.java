/*
 * Confirmation dialog for buying a guardian card. The constructor inflates the layout and routes
 * both buttons to this dialog's onClick. The caller then fills the dialog with showCardInfo, which
 * stores the card that confirm later reads. Confirm passes the card's type to the listener without
 * closing the dialog, while cancel closes it. Both buttons log the same event through
 * ListenerUtil.onReceive, told apart by the button value in the map.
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
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.entity.GuardianCardInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;

import java.util.HashMap;

/**
 * @className: BuyGuardianCardDialog
 * @Desc: 购买守护卡确认弹窗
 */
public class BuyGuardianCardDialog extends Dialog implements View.OnClickListener {

    private ColourTextView dateAndUserView;
    private TextView noticeView;
    private Button cancelButton, confirmButton;

    /**
     * Kept for formatting string resources and loading the top image in showCardInfo.
     */
    private Context context;

    /**
     * Null until showCardInfo runs; while null, confirm reaches no listener but still logs its
     * event.
     */
    private GuardianCardInfo cardInfo;
    private TextView dateView;
    private TextView costView;
    private ImageView topBgView;
    private GuardianCardConfirmListener listener;

    public interface GuardianCardConfirmListener {
        void onConfirm(int cardType);
    }

    public BuyGuardianCardDialog(@NonNull Context context) {
        super(context, R2.style.Framework_Theme_Common_Dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R2.Layouts.m4399_ypsdk_widget_buy_guardian_card_dialog);
        dateView = findViewById(R2.id.tv_guardian_date);
        costView = findViewById(R2.id.tv_guardian_cost);
        topBgView = findViewById(R2.id.iv_guardian_card_top_bg);
        dateAndUserView = findViewById(R2.id.ctv_guardian_date_and_user);
        noticeView = findViewById(R2.id.tv_guardian_notice);
        cancelButton = findViewById(R2.id.btn_cancel);
        confirmButton = findViewById(R2.id.btn_confirm);

        cancelButton.setText(R2.ResourceStrings.ypsdk_cancel);
        confirmButton.setText(R2.ResourceStrings.ypsdk_guardian_buy_now);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R2.id.btn_confirm) {
            if (listener != null && cardInfo != null) {
                // The dialog stays open here; closing it after confirm is up to the listener or
                // the caller.
                listener.onConfirm(cardInfo.getType());
            }
            // Same event name as cancel below; only the value stored under the button key differs.
            HashMap<String, String> map = new HashMap<>();
            map.put("按钮", "立即开通");
            ListenerUtil.onReceive("guardianbuy_dialog_detail_button_click", map);
        } else if (v.getId() == R2.id.btn_cancel) {
            dismiss();
            HashMap<String, String> map = new HashMap<>();
            map.put("按钮", "取消");
            ListenerUtil.onReceive("guardianbuy_dialog_detail_button_click", map);
        }
    }

    public void setListener(GuardianCardConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * cardInfo is dereferenced at once, so it must not be null.
     */
    public void showCardInfo(GuardianCardInfo cardInfo, String nickName) {
        this.cardInfo = cardInfo;
        dateView.setText(context.getString(R2.ResourceStrings.ypsdk_guardian_card_buy_date, cardInfo.getDays()));
        costView.setText(context.getString(R2.ResourceStrings.ypsdk_cost_hebi, cardInfo.getCostHebi()));
        ImageUtil.load(context, cardInfo.getDialogCardUrl(), topBgView, R2.drawable.m4399_ypsdk_png_guardian_dialog_top_bg);

        // Example: 30 days and nickname "Amy" give "• 开通30天守护Amy", with only "Amy" drawn in the
        // primary colour.
        String date_and_user = "• 开通" + cardInfo.getDays() + "天守护" + nickName;
        dateAndUserView.setHighlightText(date_and_user, R2.Colors.renvania_framework_primary_color, new String[]{nickName});

        // Null and empty lists both hide the notice view instead of showing a blank block.
        if (cardInfo.getNoticeList() != null && !cardInfo.getNoticeList().isEmpty()) {
            int size = cardInfo.getNoticeList().size();
            String notice = "";
            // Each item gets a bullet prefix, and items are joined by newlines with none after the
            // last: ["A", "B"] becomes "• A\n• B".
            for (int i = 0; i < size; i++) {
                notice += "• ";
                notice += cardInfo.getNoticeList().get(i);
                if (i != size - 1) {
                    notice += "\n";
                }
            }
            noticeView.setText(notice);
            noticeView.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the view's space from the layout, not just its text.
            noticeView.setVisibility(View.GONE);
        }
    }

}
