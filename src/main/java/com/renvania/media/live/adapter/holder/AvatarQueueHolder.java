/*
 * Shows a row of round avatars inside the holder's own view group, rebuilt from scratch on every
 * showAvatars call.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AvatarQueueHolder extends RefreshViewHolder {

    /**
     * One LayoutParams instance, 32dp square with 3dp side and 12dp vertical margins, is given to
     * every child view, so any change to it affects them all.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    public AvatarQueueHolder(Context context, View itemView) {
        super(context, itemView);

        int itemSize = DensityUtil.dp2px(context, 32);
        itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        int margin = DensityUtil.dp2px(context, 3);
        int marginV = DensityUtil.dp2px(context, 12);
        itemLayoutParams.setMargins(margin, marginV, margin, marginV);
    }

    @Override
    protected void initView() {
        ((ViewGroup) itemView).removeAllViews();
    }

    public void showAvatars(List<String> userAvatars) {
        ((ViewGroup) itemView).removeAllViews();
        if (userAvatars == null || userAvatars.isEmpty()) {
            return;
        }

        // At most nine views are added. The first eight entries load their avatar, and a ninth
        // entry, if present, becomes the more icon and ends the loop. Example: 10 urls give 8
        // avatars plus the icon, while exactly 8 give 8 avatars and no icon.
        for (int i = 0; i < userAvatars.size(); i++) {
            CircleImageView circleImageView = new CircleImageView(context);
            circleImageView.setLayoutParams(itemLayoutParams);
            ((ViewGroup) itemView).addView(circleImageView);

            if (i < 8/*要显示的人数*/) {
                String avatarUrl = userAvatars.get(i);
                ImageUtil.load(context, avatarUrl, circleImageView
                        , ImageUtil.DefaultImageType.USER);
            } else {
                circleImageView.setImageResource(R.drawable.m4399_ypsdk_png_living_accompany_queue_avatar_more_icon);
                break;
            }
        }
    }

}
