/*
 * Binds one viewer of a live room: nickname, avatar, level and badge. A guest with the fixed uid
 * checked below gets its own text and background colours, with level and badge hidden. Every other
 * guest gets the normal text colour, a level image and an optional badge, plus a highlighted
 * background when its uid equals LiveManager's current uid. The nickname's maximum width is set
 * from computeMaxWidth before the text.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.live.res.R2;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveGuestViewHolder extends RefreshViewHolder {

    private CircleImageView avatarView;
    private TextView nickView;
    private ImageView levelView;
    private ImageView badgeView;

    private View bgView;

    public LiveGuestViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(LiveGuest item) {
        nickView.setMaxWidth(computeMaxWidth(true));
        nickView.setText(item.getNickName());

        ImageUtil.load(context, item.getAvatar(), avatarView);
        // Both branches set the text colour, background and level and badge visibility, so a
        // recycled row never keeps another guest's styling.
        if ("-4399".equals(item.getUid())) {
            badgeView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            nickView.setTextColor(Color.parseColor("#5644A1"));
            itemView.setBackgroundColor(Color.parseColor("#F7F5FF"));
        } else {
            nickView.setTextColor(context.getResources().getColor(R2.Colors.m4399youpai_text_normal_color));

            ResourceManager.setImageViewLevelImg(levelView, item.getLevel());
            levelView.setVisibility(View.VISIBLE);

            // 自己自己加背景色
            if (item.getUid().equals(LiveManager.getInstance().getUid()))
                itemView.setBackgroundResource(R2.drawable.m4399_ypsdk_patch9_guest_rank_myself_bg);
            else
                itemView.setBackgroundColor(0x00000000);

            // TextUtils.isEmpty treats null and empty the same, so either hides the badge;
            // otherwise the badge is shown and loaded.
            if (TextUtils.isEmpty(item.getBadge())) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                ImageUtil.load(context, item.getBadge(), badgeView);
            }
        }
    }


    @Override
    protected void initView() {
        avatarView = findViewById(R2.id.civ_user_img);
        nickView = findViewById(R2.id.tv_user_nick);
        levelView = findViewById(R2.id.iv_level);
        badgeView = findViewById(R2.id.iv_badge);
        bgView = findViewById(R2.id.v_bg);
    }

    /**
     * Takes the shorter screen side, so the result is the same in portrait and landscape. It
     * subtracts a 106dp margin, and 63dp more when hasLevel is true, which bind always passes.
     * Example: 1080px at density 3 gives 1080 - 318 - 189 = 573px.
     */
    private int computeMaxWidth(boolean hasLevel) {
        int maxWidth;
        int screenWidth = Math.min(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context));
        int widthMargin = DensityUtil.dip2px(context, 106);
        int levelWidth = DensityUtil.dip2px(context, 63);
        maxWidth = screenWidth - widthMargin;
        if (hasLevel)
            maxWidth -= levelWidth;
        return maxWidth;
    }
}
