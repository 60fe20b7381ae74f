/*
 * Binds one guardian-record row and draws a month header only where the month differs from the row
 * above. bind first strips spaces from the record's time and then reads fixed character positions
 * of that string. isNewMonth compares the first seven characters, formatYearMonth builds the
 * header from the first seven, and the rest of the row splits the string at position ten into two
 * text views. A tap on the row opens the user's personal page through the listener registered on
 * LiveManager, if one is set.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.click.SingleClickListener;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GuardianLog;
import com.renvania.media.live.sdk.R;

/**
 * 守护记录
 */
public class GuardianLogViewHolder extends RefreshViewHolder {
    private LinearLayout monthLayout;

    private TextView monthText;
    private ImageView avatarImage;
    private TextView nickText;
    private TextView yearText;
    private TextView timeText;
    private TextView daysText;
    private RelativeLayout itemLayout;

    public GuardianLogViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        monthLayout = findViewById(R.id.ll_month);

        monthText = findViewById(R.id.tv_guardian_month);
        avatarImage = findViewById(R.id.civ_user_img);
        nickText = findViewById(R.id.tv_user_nick);
        yearText = findViewById(R.id.tv_guardian_year);
        timeText = findViewById(R.id.tv_guardian_time);
        daysText = findViewById(R.id.tv_guardian_days);
        itemLayout = findViewById(R.id.rl_item);
    }

    /**
     * preLog is the record bound just above, or null for the first row. bind rewrites
     * guardianLog's time in place, so the entity keeps the space-free form afterwards.
     */
    public void bind(final GuardianLog guardianLog, GuardianLog preLog) {
        // 去掉时间中的空格，之后按固定位置截取日期和时间
        if (!TextUtils.isEmpty(guardianLog.getTime())) {
            guardianLog.setTime(guardianLog.getTime().replaceAll(" ", ""));
        }

        boolean hasTime = !TextUtils.isEmpty(guardianLog.getTime());
        // The header needs both a month change and a non-empty time, because formatYearMonth
        // indexes straight into the string.
        if (isNewMonth(guardianLog, preLog) && hasTime) {
            monthLayout.setVisibility(View.VISIBLE);
            monthText.setText(formatYearMonth(guardianLog.getTime()));
        } else {
            monthLayout.setVisibility(View.GONE);
        }

        ImageUtil.load(getContext(), guardianLog.getAvatar(), avatarImage, ImageUtil.DefaultImageType.USER);
        nickText.setText(guardianLog.getNick());
        // After stripping, characters 0 to 9 go to yearText and everything from position ten on
        // goes to timeText.
        yearText.setText(hasTime ? guardianLog.getTime().substring(0, 10) : "");
        timeText.setText(hasTime ? guardianLog.getTime().substring(10) : "");
        daysText.setText("开通" + guardianLog.getDays() + "天守护");
        itemLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (LiveManager.getInstance().getOnPersonalListener() != null) {
                    LiveManager.getInstance().getOnPersonalListener().onToPersonal(v.getContext(), guardianLog.getUid(), null);
                }
            }
        });
    }


    /**
     * A missing previous row counts as a new month. If either time is null or shorter than seven
     * characters, substring throws; that case is treated as the same month, so no header is drawn.
     */
    private boolean isNewMonth(GuardianLog currentLog, GuardianLog preLog) {
        if (preLog == null) {
            return true;
        }
        boolean sameMonth = false;
        try {
            sameMonth = currentLog.getTime().substring(0, 7).equals(preLog.getTime().substring(0, 7));
        } catch (Exception e) {
            return false;
        }

        return !sameMonth;
    }

    /**
     * Builds the header from the year-month characters and drops a leading zero in the month. A
     * month field of 07 gives the year, a dash and 7月, while 11 gives the year, a dash and 11月.
     */
    private String formatYearMonth(String timeString) {
        String year = timeString.substring(0, 4);
        String month = timeString.charAt(5) + "";
        String monthStr;
        if ("0".equals(month)) {
            monthStr = timeString.charAt(6) + "月";
        } else {
            monthStr = timeString.substring(5, 7) + "月";
        }

        return year + "-" + monthStr;
    }
}
