/*
 * Hosts AboutFragment inside the default activity layout. The static enterActivity opens this
 * screen with an explicit intent built from the given Context.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    public static void enterActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new AboutFragment());
    }
}
