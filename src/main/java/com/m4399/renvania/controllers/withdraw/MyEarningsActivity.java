/*
 * Hosts MyEarningsFragment in the default layout. The fragment is added only when there is no
 * saved state, so a recreated activity does not add it again.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 我的收益activity
 */
public class MyEarningsActivity extends BaseActivity {
    private MyEarningsFragment earningsFragment = new MyEarningsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        if (savedInstanceState == null) {
            setContentFragment(earningsFragment);
        }
    }

    public static void enterActivity(Context c) {
        // A null context is ignored, so no intent is built and nothing is started.
        if (c != null) {
            Intent intent = new Intent(c, MyEarningsActivity.class);
            c.startActivity(intent);
        }
    }
}
