/*
 * Opens the recharge screen, tagging the intent with a "recharge_from" source. onCreate uses that
 * tag to choose which RechargeFragment factory to call.
 */
package com.m4399.renvania.controllers.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // The "renvania" source makes onCreate use the no-argument fragment factory.
        intent.putExtra("recharge_from", "renvania");

        context.startActivity(intent);
    }

    public static void enterActivity(Context context, int activeId) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // The "huodong" source makes onCreate pass activeId to the fragment.
        intent.putExtra("recharge_from", "huodong");
        intent.putExtra("active_id", activeId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Any source other than "huodong", including a missing extra, uses the no-argument
        // factory; a missing active_id is read as -1.
        if ("huodong".equals(getIntent().getStringExtra("recharge_from"))) {
            setContentFragment(RechargeFragment.newInstance(getIntent().getIntExtra("active_id", -1)));
        } else {
            setContentFragment(RechargeFragment.newInstance());
        }
    }
}
