/*
 * Shows a teenage-mode guide dialog. One button opens the teenage settings screen and the other
 * only closes, and each click logs an analytics event first. shouldShowTeenageDialog decides
 * whether enough days have passed since a stored timestamp.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.teenage.TeenageSettingActivity;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 青少年模式引导弹窗
 */

public class TeenageModeDialog extends Dialog {

    public TeenageModeDialog(@NonNull Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        initView();
    }

    /**
     * Compares only the calendar year and the day of the year. In the same year it returns false
     * while the day gap is at most the configured interval; e.g. stored day 100, today 104 and
     * interval 3 give 4 > 3, so it returns true. In a different year it returns true.
     */
    public static boolean shouldShowTeenageDialog() {
        // 当时间间隔大于系统设置的时间间隔时, 再弹窗
        Calendar time1 = Calendar.getInstance();
        time1.setTime(new Date(System.currentTimeMillis()));

        Calendar time2 = Calendar.getInstance();
        time2.setTime(new Date(SharedPreferencesUtil.getTeenageDialogTimestamp()));
        if (time1.get(Calendar.YEAR) == time2.get(Calendar.YEAR)) {
            int intervalDays = SwitchManager.getInstance().getTeenageDialogInterval();
            // Math.abs gives the same gap whether the stored day is before or after today.
            int days = Math.abs(time2.get(Calendar.DAY_OF_YEAR) - time1.get(Calendar.DAY_OF_YEAR));
            if (days <= intervalDays) {
                return false;
            }
        }

        return true;
    }

    private void initView() {
        setContentView(R.layout.m4399_view_dialog_teenage_mode);

        // 监听点击进入青少年模式界面
        findViewById(R.id.tv_enter_teenage_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.trackEvent("teenage_dialog_entry_click");
                TeenageSettingActivity.enterActivity(getContext(), 0);
                dismiss();
            }
        });

        // 监听点击知晓
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.trackEvent("teenage_dialog_know_click");
                dismiss();
            }
        });
    }
}
