/*
 * Hosts the per-day profit detail screen. enterActivity puts the chosen ProfitDaily into the
 * intent, and ProfitDetailMoreFragment reads it back in initIntentData.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.ProfitDaily;

public class ProfitDetailMoreActivity extends BaseActivity {
    /**
     * The same key is used to read the extra in ProfitDetailMoreFragment.initIntentData, so both
     * sides must keep it.
     */
    public static final String EXTRA_PROFIT_DAILY = "profitDaily";

    public static void enterActivity(final Context context, final ProfitDaily profitDaily) {
        final Intent intent = new Intent(context, ProfitDetailMoreActivity.class);
        intent.putExtra(EXTRA_PROFIT_DAILY, profitDaily);
        context.startActivity(intent);
    }

    private ProfitDetailMoreFragment moreFragment = new ProfitDetailMoreFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);


        if (savedInstanceState == null) {
            // The fragment is only added on a first creation; a recreated activity does not attach
            // this new instance's field fragment.
            setContentFragment(moreFragment);
        }
    }
}
