package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.home2.HotPopAdProvider;
import com.m4399.renvania.entity.HotPagePopAd;
import com.m4399.renvania.entity.NewUserTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot page's pop-up ad and the newcomer dialog ("home-popAd.html") under the names the hot page
 * uses; HotPopAdProvider parses them.
 */
public class PopAdDataProvider extends HotPopAdProvider {

    public boolean hasAd() {
        return getPopAd() != null && shouldShow();
    }

    public boolean hasAdList() {
        return hasAd();
    }

    public List<HotPagePopAd> getList() {
        List<HotPagePopAd> list = new ArrayList<>();
        if (getPopAd() != null) {
            list.add(getPopAd());
        }
        return list;
    }

    public boolean hasHomeDialog() {
        return isNewDev();
    }

    public NewUserTaskInfo getHomeDialog() {
        return getNewUserTask();
    }
}
