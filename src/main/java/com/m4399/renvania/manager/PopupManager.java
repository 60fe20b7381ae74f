package com.m4399.renvania.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;

/**
 * The newcomer task page the hot page's home dialog leads to, opened once per run of the app.
 */
public class PopupManager {
    private static boolean shown;
    private final Activity activity;

    public PopupManager(Activity activity) {
        this.activity = activity;
    }

    public static boolean hasShown() {
        return shown;
    }

    public void show() {
        shown = true;
        String url = SwitchManager.getInstance().getNewbieTask();
        if (activity != null && !TextUtils.isEmpty(url)) {
            ActiveDetailPageActivity.enterActivity(activity, url);
        }
    }
}
