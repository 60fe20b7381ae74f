/*
 * Shows one recommended live room: cover, title, game name, online count and nickname, plus a
 * container that can host a player view. bindRecItem loads the cover behind a default background.
 * It binds taps on both the cover and the player container to openLiveRoom, which reports the
 * item's position before opening the room by its push id. hidePicture and showPicture let outside
 * code swap between the cover and whatever it puts in the container.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveEndRecItem;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.RCRelativeLayout;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.res.R2;
import app.image.ImageLoader;
import app.ui.click.SingleClickListener;

import java.util.HashMap;

public class LiveRecommendHolder extends RefreshViewHolder {

    private View defaultBgView;
    /**
     * Exposed through getPlayerContainer so callers can add a player view; tapping it opens the
     * room just like tapping the cover.
     */
    private RCRelativeLayout playerContainer;
    private RoundedImageView pictureView;
    private TextView titleView;
    private TextView gameNameView;
    private TextView onlineCountView;
    private TextView nickView;

    public LiveRecommendHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * The position is sent as a string under the key "position", so position 2 becomes "2". The
     * room is then opened with the push id from the item's live info.
     */
    private void openLiveRoom(LiveEndRecItem recItem) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", String.valueOf(recItem.getLivePosition()));
        ListenerUtil.onReceive("livepage_recommendlive_click", params);
        LivePlayerActivity.enterActivity(context, recItem.getLive().getPushId());
    }

    @Override
    protected void initView() {
        defaultBgView = findViewById(R2.id.v_default_bg);
        playerContainer = (RCRelativeLayout) findViewById(R2.id.fl_player_container);
        pictureView = (RoundedImageView) findViewById(R2.id.riv_picture);
        titleView = (TextView) findViewById(R2.id.tv_title);
        gameNameView = (TextView) findViewById(R2.id.tv_game_name);
        onlineCountView = (TextView) findViewById(R2.id.tv_online_count);
        nickView = (TextView) findViewById(R2.id.tv_nick);
    }

    /**
     * Returns the container typed as a plain ViewGroup, so callers need not depend on its concrete
     * layout class.
     */
    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    /**
     * INVISIBLE keeps the cover's layout space, so the row does not resize when a player shows in
     * its place. The null check makes the call harmless before initView has set the field.
     */
    public void hidePicture() {
        if (pictureView != null) {
            pictureView.setVisibility(View.INVISIBLE);
        }
    }

    public void showPicture() {
        if (pictureView != null) {
            pictureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click listeners are replaced on each bind and capture this item, so a reused row always
     * opens the room it currently shows. item.getLive() must not be null, because its fields are
     * read directly.
     */
    public void bindRecItem(final LiveEndRecItem item) {
        LiveInfo live = item.getLive();
        //封面加载完成前显示默认背景
        defaultBgView.setVisibility(View.VISIBLE);
        // The default background stays up until the cover is ready; on a load error it remains
        // visible.
        ImageUtil.load(context, live.getLogo(), pictureView, new ImageLoader.RequestListener() {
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
        pictureView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openLiveRoom(item);
            }
        });
        playerContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openLiveRoom(item);
            }
        });
        gameNameView.setText(live.getGameName());
        // The count goes through String.valueOf, so it is shown with no grouping or units.
        onlineCountView.setText(String.valueOf(live.getOnlineCount()));
        nickView.setText(live.getNickName());
        titleView.setText(live.getLiveTitle());
    }
}
