/*
 * Screen that only shows a new AirplayScanFragment; enterActivity starts it from any Context
 * without extras.
 */
package com.renvania.media.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

public class AirplayScanActivity extends BaseActivity {
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, AirplayScanActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // A fresh fragment with no arguments is created on every initView call.
        setContentFragment(new AirplayScanFragment());
    }
}
