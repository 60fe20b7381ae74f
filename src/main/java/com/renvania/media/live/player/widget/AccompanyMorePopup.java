/*
 * Builds a small popup menu with three entries, inflated from a layout. Each entry click either
 * posts an AccompanyOperationEvent on the default EventBus or opens AccompanyRecordActivity, and
 * then dismisses the popup. The popup never shows itself, so the caller must show and position it.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.player.ui.accompany.AccompanyRecordActivity;
import com.renvania.media.live.res.R2;

import org.greenrobot.eventbus.EventBus;

/**
 * 更多操作弹窗
 */
public class AccompanyMorePopup extends PopupWindow {

    private Context context;

    public AccompanyMorePopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // The layout is inflated with a null parent, so its root layout params are dropped; the
        // size is set in code below instead.
        View rootView = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_widget_accompany_more_popup, null);
        setContentView(rootView);

        // The width is fixed at 122 dp, converted to pixels for the screen density; the height
        // follows the content.
        setWidth(DensityUtil.dp2px(context, 122));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent, non-null background lets the layout's own background show, and it lets
        // outside-touch dismissal work alongside setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);

        rootView.findViewById(R2.id.tv_to_intro).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Posts operation code 2 only; the subscriber decides what to do with it.
                EventBus.getDefault().post(new AccompanyOperationEvent(2));
                AccompanyMorePopup.this.dismiss();
            }
        });

        rootView.findViewById(R2.id.tv_to_record).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reports the click under a fixed key with no payload, then opens the record
                // screen.
                ListenerUtil.onReceive("accompany_page_record_btn_click", null);
                AccompanyRecordActivity.startActivity(context);
                AccompanyMorePopup.this.dismiss();
            }
        });

        rootView.findViewById(R2.id.tv_to_square).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("accompany_page_square_btn_click", null);
                // Reports the click and posts operation code 0, so this entry both records the
                // click and hands the action to a subscriber.
                EventBus.getDefault().post(new AccompanyOperationEvent(0));
                AccompanyMorePopup.this.dismiss();
            }
        });
    }

}
