/*
 * Starts and hosts StealthRankSettingFragment in the default one-fragment layout. enterActivity
 * launches it with an Intent that carries no extras, and the fragment is created with no
 * arguments.
 */
package com.m4399.renvania.controllers.privilege;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class StealthRankSettingActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, StealthRankSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.m4399_activity_default);
        setContentFragment(new StealthRankSettingFragment());
    }

}
