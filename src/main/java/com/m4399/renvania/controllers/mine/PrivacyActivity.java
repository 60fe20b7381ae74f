/*
 * Hosts PrivacyFragment, the permission overview, in the default single-fragment layout, and
 * enterActivity opens it from any Context.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    /**
     * Started with no extras by the permission-manager row in PrivacySettingFragment.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        setContentFragment(new PrivacyFragment());
    }
}
