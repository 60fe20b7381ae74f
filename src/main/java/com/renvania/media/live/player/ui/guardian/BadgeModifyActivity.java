/*
 * Hosts the badge-editing screen. The static helper launches it with no extras, and initView sets
 * a new BadgeModifyFragment as its whole content.
 */
package com.renvania.media.live.player.ui.guardian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

public class BadgeModifyActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BadgeModifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentFragment(new BadgeModifyFragment());
    }
}
