/*
 * Builds a new list of eight badge colours on each call. Each entry gets a display name, a
 * drawable and a type from 1 to 8.
 */
package com.renvania.media.live.player.util;

import com.renvania.media.live.player.entity.BadgeColor;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.List;

public class BadgeColorUtil {
    /**
     * The loop runs i from 1 to 8, so list index k holds type k+1. For example, index 0 is type 1,
     * the pink drawable. Every value of i has a case, so no entry is left without a name or
     * picture. Callers get their own list and may change it freely.
     */
    public static List<BadgeColor> createBadgeColors(){
        List<BadgeColor> badgeColors = new ArrayList<>();
        for (int i = 1; i < 9; i++) {
            BadgeColor badgeColor = new BadgeColor();
            switch (i) {
                case 1:
                    badgeColor.setName("浪漫粉");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_pink);
                    break;
                case 2:
                    badgeColor.setName("香槟金");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_yellow);
                    break;
                case 3:
                    badgeColor.setName("芙蓉红");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_red);
                    break;
                case 4:
                    badgeColor.setName("玫瑰紫");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_purple);
                    break;
                case 5:
                    badgeColor.setName("铁青");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_cyan);
                    break;
                case 6:
                    badgeColor.setName("苹果绿");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_green);
                    break;
                case 7:
                    badgeColor.setName("宝石蓝");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_blue);
                    break;
                case 8:
                    badgeColor.setName("深夜黑");
                    badgeColor.setPicture(R2.drawable.m4399_ypsdk_png_badge_modify_color_black);
                    break;
            }
            // The type comes from the loop counter, not from the switch, so it always matches the
            // order of the list.
            badgeColor.setType(i);
            badgeColors.add(badgeColor);
        }
        return badgeColors;
    }
}
