/*
 * Binds a video-type dynamic: cover, game, time, description, comment count, and a paidou count
 * and icon that are disabled once the entry is prised. Area taps go to private handlers. All
 * handlers except sendPaidou log the click under one event name first. Share, video entry, comment
 * and paidou are all refused with a toast when the video status is not 0. sendPaidou changes the
 * Dynamic object and the row in place, then posts an AddPaidouEvent on the default EventBus.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.im.util.DigitUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.live.adapter2.DynamicAdapter.DynamicActionListener;
import com.renvania.media.live.player.event.AddPaidouEvent;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VideoDynamicViewHolder extends RefreshViewHolder {

    private TextView originContent;
    private ImageView videoCover;
    private TextView gameName;
    private TextView time;
    private View commentArea;
    private TextView commentCount;
    private View videoDeletedView;
    private TextView paidouCount;
    private ImageView paidouIcon;
    private View paidouArea;
    private View shareArea;
    private View videoArea;

    public VideoDynamicViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        originContent = (TextView) findViewById(R2.id.tv_origin_content);
        videoCover = (ImageView) findViewById(R2.id.iv_video);
        gameName = (TextView) findViewById(R2.id.tv_game_name);
        time = (TextView) findViewById(R2.id.tv_time);
        shareArea = findViewById(R2.id.share_area);

        commentArea = findViewById(R2.id.comment_area);
        commentCount = (TextView) findViewById(R2.id.tv_comment_count);
        videoDeletedView = findViewById(R2.id.rl_video_del_view);
        paidouArea = findViewById(R2.id.paidou_area);
        paidouCount = (TextView) findViewById(R2.id.tv_paidou_count);
        paidouIcon = (ImageView) findViewById(R2.id.iv_paidou);
        videoArea = findViewById(R2.id.video_area);
    }

    private void share(Dynamic dynamic, DynamicActionListener actionListener) {
        reportClick("share");
        if (dynamic.getVideoStatus() != 0) {
            ToastUtil.showToast(context,"视频已删除，不可操作哦~");
            return;
        }

        if(actionListener!=null){
            actionListener.onAction();
        }
        ListenerUtil.onShareDynamic(context, dynamic);
    }


    private void enterVideo(final Dynamic dynamic, DynamicActionListener actionListener) {
        reportClick("enter_video");
        if (dynamic.getVideoStatus() != 0) {
            ToastUtil.showToast(context,"视频已删除，不可操作哦~");
            return;
        }
        if(actionListener!=null){
            actionListener.onAction();
        }
        YPReflexUtil.enterPlayVideoActivity(context,
                Integer.parseInt(dynamic.getVideoId()),
                dynamic.getVideoTitle(),
                dynamic.getVideoPath(),
                dynamic.getVideoPicUrl(),
                dynamic.getGameName(),
                false);
    }

    public void bind(final Dynamic dynamic, int position, final DynamicActionListener actionListener) {
        // Status 0 hides the deleted overlay; any other value shows it over the cover.
        videoDeletedView.setVisibility(dynamic.getVideoStatus()==0?View.GONE:View.VISIBLE);
        ImageUtil.load(context, dynamic.getVideoPicUrl(), videoCover);
        gameName.setText(dynamic.getGameName());
        time.setText(dynamic.getTimeStr());
        commentCount.setText(dynamic.getCommentCount() > 0 ? DigitUtil.format(dynamic.getCommentCount()) : "评论");
        originContent.setText(dynamic.getDesc());
        // The icon and count are disabled when the entry is already prised. They are set on every
        // bind, so a recycled row does not keep the previous item's state.
        paidouIcon.setEnabled(!dynamic.isPrised());
        paidouCount.setEnabled(!dynamic.isPrised());
        // A count of zero or less shows the fixed label instead of a number.
        paidouCount.setText(dynamic.getPaidouCount() > 0 ? DigitUtil.format(dynamic.getPaidouCount()) : "拍豆");

        paidouArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendPaidou(dynamic);
            }
        });
        commentArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openComment(dynamic, actionListener);
            }
        });
        shareArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                share(dynamic, actionListener);
            }
        });
        videoArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
               enterVideo(dynamic, actionListener);
            }
        });
    }

    /**
     * Unlike the other handlers, this one neither logs the click nor calls the
     * DynamicActionListener.
     */
    private void sendPaidou(Dynamic dynamic) {
        if (dynamic.getVideoStatus() != 0) {
            ToastUtil.showToast(context,"视频已删除，不可操作哦~");
            return;
        }
        // A second tap on the same entry stops here, because the first successful send sets the
        // prised flag.
        if (dynamic.isPrised()){
            ToastUtil.showToast(context,"你已送过拍豆咯");
            return;
        }
        // Visitors skip the local update: the flag, count, enabled state and success toast stay
        // unchanged, but the event below is still posted.
        if (!LiveManager.getInstance().isVisitor()) {
            dynamic.setPrised(1);
            // The count starts at 1 when the current value is 0 or less: 0 becomes 1, and 5
            // becomes 6.
            dynamic.setPaidouCount(dynamic.getPaidouCount()>0 ? dynamic.getPaidouCount() + 1 : 1);
            paidouIcon.setEnabled(false);
            paidouCount.setEnabled(false);
            paidouCount.setText(DigitUtil.format(dynamic.getPaidouCount()));
            ToastUtil.showToast(context,"赠送成功");
        }
        // Posted for both signed-in users and visitors, carrying the video id string as it comes
        // from the Dynamic.
        EventBus.getDefault().post(new AddPaidouEvent(dynamic.getVideoId()));
    }

    /**
     * Unlike OriginDynamicViewHolder's openComment, this checks the status and opens the player
     * with the last flag true, instead of opening the detail screen.
     */
    private void openComment(Dynamic dynamic, DynamicActionListener actionListener) {
        reportClick("comment");
        if (dynamic.getVideoStatus() != 0) {
            ToastUtil.showToast(context,"视频已删除，不可操作哦~");
            return;
        }
        if(actionListener!=null){
            actionListener.onAction();
        }
        YPReflexUtil.enterPlayVideoActivity(context,
                Integer.parseInt(dynamic.getVideoId()),
                dynamic.getVideoTitle(),
                dynamic.getVideoPath(),
                dynamic.getVideoPicUrl(),
                dynamic.getGameName(),
                true);
    }

    /**
     * Builds the same single-key "action" map as the other holder and reports it under the same
     * event name.
     */
    private void reportClick(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        ListenerUtil.onReceive("livepage_dynamic_click", params);
    }
}
