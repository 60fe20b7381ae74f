/*
 * Shows one playback entry as a cover picture, title and time line, and opens playback when the
 * cover is tapped. initView wires the click once. bindRecItem stores the item that the click reads
 * and loads the cover, keeping a default background visible until the image is ready.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveEndRecItem;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.live.res.R2;
import app.image.ImageLoader;
import app.ui.click.SingleClickListener;

public class LivePlaybackHolder extends RefreshViewHolder {

    private View defaultBgView;
    private RoundedImageView pictureView;
    private TextView titleView;
    private TextView timeView;
    /**
     * Item from the latest bindRecItem call; the cover click handler reads its playback fields.
     */
    private LiveEndRecItem recItem;

    public LivePlaybackHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        defaultBgView = findViewById(R2.id.v_default_bg);
        pictureView = (RoundedImageView) findViewById(R2.id.riv_picture);
        titleView = (TextView) findViewById(R2.id.tv_title);
        timeView = (TextView) findViewById(R2.id.tv_time);
        pictureView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //封面点击事件
                YPReflexUtil.enterLivePlaybackActivity(getContext(), recItem.getPlaybackPushId(),
                        recItem.getPlaybackName(), recItem.getPlaybackUrl(), recItem.getPlaybackPicture(), recItem.getPlaybackGameName());
            }
        });
    }

    public void bindRecItem(LiveEndRecItem item) {
        this.recItem = item;
        // Shown again on every bind because a reused row may have hidden it. Only a successful
        // cover load hides it, so after a load error it stays visible.
        defaultBgView.setVisibility(View.VISIBLE);
        ImageUtil.load(context, item.getPlaybackPicture(), pictureView, new ImageLoader.RequestListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isFromMemoryCache) {
                defaultBgView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e) {
                return false;
            }
        });
        // Time and content are joined by two spaces. For example, time "10:00" and content "Boss
        // fight" give "10:00  Boss fight".
        timeView.setText(item.getPlaybackTime() + "  " + item.getPlaybackContent());
        titleView.setText(item.getPlaybackName());
    }
}
