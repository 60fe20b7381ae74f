package com.m4399.renvania.util;

import android.app.Activity;

import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.game.GameActivity;
import com.m4399.renvania.entity.NavItem;

/**
 * Opens the page of a navigation item of the hot page: a game (type "0") or an activity (type
 * "3").
 */
public class NavIntentUtil {

    public static void visitPage(Activity activity, NavItem item) {
        if (item.mGame != null) {
            GameActivity.startWithGame(activity, item.mGame.getId(), item.mGame.getGameName());
        } else if (item.mActive != null) {
            ActiveDetailPageActivity.enterActivity(activity, item.mActive.getId(), item.mActive.getAddress(),
                    item.mActive.getTitle());
        }
    }
}
