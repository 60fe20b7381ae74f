/*
 * Opens the earnings history screen. The static helper starts it with no extras, and initView sets
 * a new GuardianProfitFragment as its content.
 */
package com.renvania.media.live.player.ui.guardian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

/**
 * 收益记录
 */
public class ProfitHistoryActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ProfitHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentFragment(new GuardianProfitFragment());
    }

}
