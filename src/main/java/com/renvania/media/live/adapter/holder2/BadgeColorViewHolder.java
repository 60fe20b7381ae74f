/*
 * Renders one selectable badge colour: a swatch set as the image view's background from the
 * colour's picture resource, its name, and a check icon. The caller passes both the row position
 * and the chosen position, so which colour is selected is tracked outside the holder.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.media.live.player.entity.BadgeColor;
import com.renvania.media.live.res.R2;

public class BadgeColorViewHolder extends RefreshViewHolder {

    private ImageView colorImage,chosenIcon;
    private TextView colorNameText;

    public BadgeColorViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(BadgeColor badgeColor, int position, int chosenPosition) {
        colorImage.setBackgroundResource(badgeColor.getPicture());
        colorNameText.setText(badgeColor.getName());
        // Both branches set visibility, so a recycled row that showed the check before loses it.
        // For example, with chosen position 2, row 2 shows the icon and row 3 hides it.
        if (position==chosenPosition){
            chosenIcon.setVisibility(View.VISIBLE);
        }else{
            chosenIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        colorImage = (ImageView) findViewById(R2.id.iv_badge_color);
        chosenIcon = (ImageView) findViewById(R2.id.iv_badge_color_choose);
        colorNameText = (TextView) findViewById(R2.id.tv_badge_color_name);
    }
}
