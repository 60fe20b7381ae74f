package com.m4399.renvania.manager;

import android.os.Bundle;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.player.base.BaseDanmuView;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UserUtil;

/**
 * The danmaku filter of the players (0 shows all, 1 hides all, 2 and 3 filter text or gifts), its
 * switch icon, and the danmaku the user sends (type 1 text under "content", type 2 a gift under
 * "giftType" and "giftNum").
 */
public class DanmuFilterManager {
    public static final int FILTER_ALL = 1;
    private static DanmuFilterManager instance;
    private int filter;

    private DanmuFilterManager() {
        filter = SharedPreferencesUtil.getDanmuFilter();
    }

    public static synchronized DanmuFilterManager getInstance() {
        if (instance == null) {
            instance = new DanmuFilterManager();
        }
        return instance;
    }

    public int getDanmuFilter() {
        return filter;
    }

    public void setDanmuFilter(int filter) {
        this.filter = filter;
    }

    public int getFilterMode() {
        return filter;
    }

    public void setFilterMode(int mode) {
        this.filter = mode;
    }

    /**
     * The switch shows closed only while every danmaku is hidden.
     */
    public void updateFilterIcon(ImageView toggle, int filter) {
        if (toggle != null) {
            toggle.setImageResource(filter == FILTER_ALL ? R.drawable.m4399_png_danmu_icon_switch_close
                    : R.drawable.m4399_png_danmu_icon_switch_open);
        }
    }

    public void showDanmu(BaseDanmuView danmuView, int type, Bundle bundle) {
        if (danmuView == null || bundle == null) {
            return;
        }
        if (type == 1) {
            danmuView.setTitle(bundle.getString("content"));
        } else if (type == 2) {
            danmuView.sendRewardDanmu(UserUtil.getUserNick(), bundle.getInt("giftType"), bundle.getInt("giftNum"));
        }
    }
}
