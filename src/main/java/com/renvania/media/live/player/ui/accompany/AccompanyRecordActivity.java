/*
 * Hosts the accompany record screen by placing a record tab fragment as the activity's content.
 */
package com.renvania.media.live.player.ui.accompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

/**
 * Desc: 约战记录
 */
public class AccompanyRecordActivity extends BaseActivity {


    /**
     * Launches the activity with a plain intent that carries no extras.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AccompanyRecordActivity.class));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentFragment(new AccompanyRecordTabFragment());
    }
}
