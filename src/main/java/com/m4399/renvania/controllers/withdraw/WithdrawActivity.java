/*
 * Hosts WithdrawFragment in the default activity layout and is opened through enterActivity with
 * no extras.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 提现跳转页
 */

public class WithdrawActivity extends BaseActivity {
    private WithdrawFragment fragment = new WithdrawFragment();

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // The fragment is added only on a fresh start; after recreation the saved state is relied
        // on instead.
        if (savedInstanceState == null) {
            setContentFragment(fragment);
        }
    }
}
