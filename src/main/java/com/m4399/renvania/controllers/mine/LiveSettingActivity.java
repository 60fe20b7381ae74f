/*
 * Opens a screen that shows a LiveSettingFragment inside the default activity layout. The static
 * enterActivity starts it from a given Context with an explicit intent that carries no extras.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class LiveSettingActivity extends BaseActivity {
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LiveSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        setContentFragment(new LiveSettingFragment());
    }
}
