/*
 * Hosts the change-exchange screen in the default layout. Callers open it through enterActivity
 * with the coin balance and monthly exchange count, and the ExchangeFragment it shows reads both
 * from the intent.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 兑换零钱activity
 */
public class ExchangeActivity extends BaseActivity {
    private ExchangeFragment exchangeFragment = new ExchangeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        if (savedInstanceState == null) {
            setContentFragment(exchangeFragment);
        }
    }

    /**
     * hbNum travels as a String and exchangeTime as an int. ExchangeFragment.initIntentData reads
     * them under these exact keys, so the keys and types must change together.
     */
    public static void enterActivity(Context c,String hbNum, int exchangeTime) {
        Intent intent = new Intent(c, ExchangeActivity.class);
        intent.putExtra("hbNum", hbNum);
        intent.putExtra("exchangeTime", exchangeTime);
        c.startActivity(intent);
    }
}
