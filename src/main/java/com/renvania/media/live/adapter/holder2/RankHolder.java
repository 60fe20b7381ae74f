/*
 * Binds one contribution-rank row: a rank image or number, avatar, name and a formatted hebi
 * amount. A row whose uid equals one fixed value gets its own fixed colors and no level icon.
 * Every other row gets the normal text color, a cleared background and a level image to the right
 * of the name. Each branch resets the colors the other branch sets, so a recycled row does not
 * keep the previous row's styling.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.RankItem;
import com.renvania.media.im.resource.ResourceManager;

public class RankHolder extends RefreshViewHolder {

    private TextView rankText;
    private ImageView userAvatar;
    private TextView userNameText;
    private TextView hebiText;


    public RankHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        rankText = (TextView) findViewById(com.renvania.media.live.res.R2.id.tv_rank);
        userAvatar = (ImageView) findViewById(com.renvania.media.live.res.R2.id.civ_user_img);
        userNameText = (TextView) findViewById(com.renvania.media.live.res.R2.id.tv_user_name);
        hebiText = (TextView) findViewById(com.renvania.media.live.res.R2.id.tv_hebi);

    }


    public void bindRank(RankItem rankItem) {

        // Text is cleared first so ranks 1 to 3 show only their image. Other ranks write the
        // number back in the default branch.
        rankText.setText("");

        // Ranks 1, 2 and 3 get their own image backgrounds. Any other value, such as 12, gets a
        // background color of 0, which replaces an earlier rank image, and the text "12".
        switch (rankItem.getRank()) {

            case 1:
                rankText.setBackgroundResource(com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_live_contribute_rank_1);
                break;

            case 2:
                rankText.setBackgroundResource(com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_live_contribute_rank_2);

                break;

            case 3:
                rankText.setBackgroundResource(com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_live_contribute_rank_3);

                break;
            default:

                rankText.setBackgroundColor(0);
                rankText.setText(String.valueOf(rankItem.getRank()));

                break;
        }
        ImageUtil.load(context, rankItem.getUserImg(), userAvatar);
        userNameText.setText(rankItem.getUserName());
        // The amount is put through a string resource format, with the item's hebi string as its
        // argument.
        hebiText.setText(context.getString(com.renvania.media.live.res.R2.ResourceStrings.ypsdk_hebi_count_string, rankItem.getHebiString()));

        // 特殊用户使用单独的配色，不显示等级图标
        if ("-4399".equals(rankItem.getUid())) {
            // Clearing the compound drawables removes a level image left from an earlier bind of
            // the same row.
            userNameText.setCompoundDrawables(null, null, null, null);
            userNameText.setTextColor(Color.parseColor("#5644A1"));
            itemView.setBackgroundColor(Color.parseColor("#F7F5FF"));
        } else {
            userNameText.setTextColor(context.getResources().getColor(com.renvania.media.live.res.R2.Colors.m4399youpai_text_normal_color));
            itemView.setBackgroundColor(0);
            ResourceManager.setTextViewLevelImg(userNameText, rankItem.getLevel(), ResourceManager.Direction.right);
        }

    }


}
