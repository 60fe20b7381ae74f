/*
 * Bottom sheet menu of earnings-related entries. onCreate sets the layout, pins the window to the
 * bottom at full width with a slide animation, makes it cancellable by back or outside touch, and
 * binds the entries. Each entry reports a position string under one analytics event, opens its
 * target page and then cancels the sheet. The cancel entry only closes it.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mine.ProfitDetailActivity;
import com.m4399.renvania.controllers.withdraw.WithdrawRecordActivity;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

public class EarningsMenuDialog extends Dialog {

    /**
     * Uses the app's base dialog style. The other constructors leave the theme or the cancel
     * behaviour to the caller.
     */
    public EarningsMenuDialog(Context context){
        super(context, R.style.RenvaNia_Base_Dialog);
    }

    public EarningsMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public EarningsMenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView, because the window rejects feature requests
        // once its content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.m4399_view_dialog_my_earning_menu);

        Window win = this.getWindow();
        win.setWindowAnimations(R.style.DialogBottomAnim);  // 添加动画
        // Clears the decor padding so the MATCH_PARENT width below really spans the screen from
        // edge to edge.
        win.getDecorView().setPadding(0,0,0,0);
        win.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        bindClickListeners();

    }

    private void bindClickListeners() {
        // The views are looked up after setContentView in onCreate, so these listeners are bound
        // only once the dialog has been created, normally by its first show.
        findViewById(R.id.tv_profit_detail).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackClick("income");
                ProfitDetailActivity.enterActivity(getContext());
                cancel();
            }
        });
        findViewById(R.id.tv_withdraw_record).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackClick("withdraw");
                // Withdraw records and exchange records open the same activity and differ only in
                // the second argument: 2 here, 1 for exchange.
                WithdrawRecordActivity.enterActivity(getContext(), 2);
                cancel();
            }
        });
        findViewById(R.id.tv_change_record).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackClick("exchange");
                WithdrawRecordActivity.enterActivity(getContext(), 1);
                cancel();
            }
        });

        findViewById(R.id.tv_withdraw_tip).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackClick("description");
                // The rule page address is read from SwitchManager at click time, so it reflects
                // whatever value that manager holds then.
                ActiveDetailPageActivity.enterActivity(getContext(), SwitchManager.getInstance().getProfitRuleUrl());
                cancel();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                cancel();
            }
        });
    }

    /**
     * All entries share one event name, and only the "position" parameter tells them apart.
     */
    private void trackClick(String position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("position", position);
        AnalyticsUtil.trackEventWithParams("earnings_meun_click", map);
    }

}
