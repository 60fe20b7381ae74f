/*
 * Hosts BankListFragment to pick a bank and return it as an activity result.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 选择对应的银行
 */
public class BankListActivity extends BaseActivity {

    /**
     * The context must be an Activity, since it is cast to start for a result. The current bank
     * name is passed as "bank_name".
     */
    public static void start(Context context, int requestCode, String selectedName) {
        Intent intent = new Intent(context, BankListActivity.class);
        intent.putExtra("bank_name", selectedName);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new BankListFragment());
    }
}
