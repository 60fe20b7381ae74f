/*
 * Fills a list row for an ended live stream with the streamer's avatar, an optional announcement
 * time and text, and either a playback entry or an announcement label. initView looks up the views
 * once and wires the playback button. bindRecItem stores the item in recItem, which that button's
 * click handler reads later, so a row must be bound before its button is tapped.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveEndRecItem;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.live.res.R2;
import app.ui.click.SingleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveEndHistoryHolder extends RefreshViewHolder {

    private CircleImageView avatarView;
    private View timeContainer;
    private TextView timeView;
    private TextView historyContentView;
    private TextView playbackButton;
    private TextView announceView;
    private TextView liveTimeView;
    private TextView liveDescView;
    /**
     * Last item passed to bindRecItem. The playback click handler reads it to report the event and
     * open playback with this item's fields.
     */
    private LiveEndRecItem recItem;

    public LiveEndHistoryHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        avatarView = (CircleImageView) findViewById(R2.id.civ_user);
        timeContainer = findViewById(R2.id.v_time);
        timeView = (TextView) findViewById(R2.id.tv_time);
        historyContentView = (TextView) findViewById(R2.id.tv_live_history);
        playbackButton = (TextView) findViewById(R2.id.tv_playback);
        announceView = (TextView) findViewById(R2.id.tv_announce);
        liveTimeView = (TextView) findViewById(R2.id.tv_live_time);
        liveDescView = (TextView) findViewById(R2.id.tv_live_desc);
        playbackButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 回放点击事件
                ListenerUtil.onReceive("livepage_btn_playback_click", null);
                // Opening playback comes after the event report. All five arguments come from the
                // most recently bound item, so a reused row opens the stream it currently shows.
                YPReflexUtil.enterLivePlaybackActivity(getContext(), recItem.getPlaybackPushId(),
                        recItem.getPlaybackName(), recItem.getPlaybackUrl(), recItem.getPlaybackPicture(), recItem.getPlaybackGameName());
            }
        });
        // Caps the history text at 36.3% of screen width. On a 1080-pixel-wide screen, 1080 *
        // 0.363 = 392.04, which the int cast truncates to 392 pixels.
        historyContentView.setMaxWidth((int) (DensityUtil.getScreenWidth(getContext()) * 0.363F));
    }

    public void bindRecItem(LiveEndRecItem item) {
        this.recItem = item;

        ImageUtil.load(context, item.getUserAvatar(), avatarView, R2.drawable.renvania_framework_png_background_default_user);

        // An empty or null announcement time hides its view, so a reused row never shows stale
        // text from an earlier item.
        if (TextUtils.isEmpty(item.getAnnounceTime())) {
            liveTimeView.setVisibility(View.GONE);
        } else {
            liveTimeView.setVisibility(View.VISIBLE);
            liveTimeView.setText(item.getAnnounceTime());
        }

        if (TextUtils.isEmpty(item.getAnnounceContent())) {
            liveDescView.setVisibility(View.GONE);
        } else {
            liveDescView.setVisibility(View.VISIBLE);
            liveDescView.setText(item.getAnnounceContent());
        }

        // The two branches are exclusive. With playback, the time container, time, history text
        // and button show and the announcement label hides; without it, the reverse. Every view's
        // visibility is set in both branches so a reused row never keeps the other layout.
        if (item.hasPlayback()) {
            timeContainer.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            historyContentView.setVisibility(View.VISIBLE);
            playbackButton.setVisibility(View.VISIBLE);
            announceView.setVisibility(View.GONE);
            this.timeView.setText(item.getPlaybackTime());
            this.historyContentView.setText(item.getPlaybackContent());
        } else {
            timeContainer.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            historyContentView.setVisibility(View.GONE);
            playbackButton.setVisibility(View.GONE);
            announceView.setVisibility(View.VISIBLE);
        }
    }

}
