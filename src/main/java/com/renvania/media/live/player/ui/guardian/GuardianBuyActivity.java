/*
 * Opens the guardian purchase screen for a given anchor. enterActivity silently does nothing when
 * the context is null. Otherwise it stores the anchor id and one of the ENTER_TYPE values under
 * the extras "anchorUid" and "enterType", which any reader must use as well. The screen content is
 * a new BuyGuardianFragment.
 */
package com.renvania.media.live.player.ui.guardian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

/**
 * 购买守护界面
 */
public class GuardianBuyActivity extends BaseActivity {
    /**
     * 进入类型:通过直播间入口
     */
    public static final int ENTER_TYPE_LIVE = 1;
    /**
     * 进入类型:通过个人主页入口
     */
    public static final int ENTER_TYPE_PERSONAL = 2;
    /**
     * 进入类型:通过活动入口
     */
    public static final int ENTER_TYPE_ACTIVITY = 3;
    /**
     * 进入类型:通过主播守护入口
     */
    public static final int ENTER_TYPE_GUARDIAN_ANCHOR = 4;
    /**
     * 进入类型:通过SDK路由表进入
     */
    public static final int ENTER_TYPE_SDK_ROUTER = 5;

    /**
     * 进入守护界面
     *
     * @param context   上下文
     * @param anchorUid 主播ID
     * @param enterType 入口
     */
    public static void enterActivity(Context context, String anchorUid, int enterType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GuardianBuyActivity.class);
        intent.putExtra("anchorUid", anchorUid);
        intent.putExtra("enterType", enterType);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentFragment(new BuyGuardianFragment());
    }

}
