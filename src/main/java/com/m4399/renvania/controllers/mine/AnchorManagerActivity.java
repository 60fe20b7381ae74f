/*
 * Hosts AnchorManagerFragment in the default activity layout. enterActivity starts it with an
 * explicit intent, and each onCreate passes a new fragment instance to setContentFragment after
 * setting that layout.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 直播管理-管理员管理界面
 */
public class AnchorManagerActivity extends BaseActivity {

    /**
     * 进入活动
     *
     * @param context 上下文
     */
    public static void enterActivity(Context context) {
        context.startActivity(new Intent(context, AnchorManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new AnchorManagerFragment());
    }

}
