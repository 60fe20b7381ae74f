/*
 * Binds one badge row: initView looks up the icon and level label, and bindBadge fills them from a
 * Badge. The icon comes from a picture URL when one is set, otherwise from an inline Base64
 * string, otherwise it is cleared. The level code picks one of four fixed labels.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.Badge;

/**
 * 徽章列表项
 */

public class BadgeHolder extends RefreshViewHolder {


    private ImageView badgeIcon;

    private TextView levelText;


    public BadgeHolder(Context context, View itemView) {
        super(context, itemView);
    }


    public void bindBadge(Badge badge) {

        // A non-empty URL takes precedence over the Base64 field. Clearing the drawable in the
        // last branch keeps a recycled row from showing the previous badge's icon.
        if(!TextUtils.isEmpty(badge.getPicture())){
            ImageUtil.load(getContext(),badge.getPicture(),badgeIcon);
        }else if(!TextUtils.isEmpty(badge.getBase64Picture())&&badge.getBase64Picture().contains(",")){
            // Only the text between the first and second comma is decoded, so the header in front
            // of the first comma is dropped.
            String imgData = badge.getBase64Picture().split(",")[1];
            byte[] decode = Base64.decode(imgData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            badgeIcon.setImageBitmap(bitmap);
        }else{
            badgeIcon.setImageDrawable(null);
        }

        //显示徽章等级
        switch (badge.getLevel()){

            // Level codes are compared as strings. A code other than "1" to "4" matches no case
            // and leaves the label as it was.
            case "1"://初级
                levelText.setText("初级徽章");
                break;

            case "2"://中级
                levelText.setText("中级徽章");
                break;

            case "3"://高级
                levelText.setText("高级徽章");
                break;
            case "4"://特级
                levelText.setText("特级徽章");
                break;

        }
    }

    @Override
    protected void initView() {

        badgeIcon = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_badge);
        levelText = (TextView) findViewById(com.renvania.media.live.res.R2.id.tv_badge_level);
    }


}
