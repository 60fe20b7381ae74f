/*
 * Shows one guardian profit record: its date, whether the profit has been paid, and the amount,
 * with every state change driven by isAuth.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.entity.GuardianProfit;
import com.renvania.media.live.res.R2;

public class GuardianProfitViewHolder extends RefreshViewHolder {

    private TextView dateView;
    private TextView statusView;
    private ColourTextView profitView;
    private TextView reasonView;

    public GuardianProfitViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(GuardianProfit item) {
        dateView.setText(item.getDate());
        // The status text and the view's enabled state both follow isAuth.
        statusView.setText(item.isAuth() ? "已发放" : "未发放");
        statusView.setEnabled(item.isAuth());
        // Authorised records hide the reason and show the real profit, with the number itself
        // passed as the part to colour in the primary colour. Other records show the reason and
        // set the estimated profit as plain text. Both branches set the reason's visibility, so
        // recycled rows stay consistent.
        if (item.isAuth()) {
            reasonView.setVisibility(View.GONE);
            profitView.setColourText("收益盒币：" + item.getRealProfit(),
                    R2.Colors.m4399youpai_primary_color,
                    new String[]{item.getRealProfit() + ""});
        } else {
            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText("原因：" + item.getReason());
            profitView.setText("收益盒币：" + item.getEstimateProfit());
        }
    }

    @Override
    protected void initView() {
        dateView = findViewById(R2.id.tv_time);
        statusView = findViewById(R2.id.tv_task_status);
        profitView = findViewById(R2.id.tv_hebi);
        reasonView = findViewById(R2.id.tv_reason);
    }
}
