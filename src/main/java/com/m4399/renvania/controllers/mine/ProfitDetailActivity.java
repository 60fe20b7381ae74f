/*
 * Hosts the daily profit list screen by putting a ProfitDetailFragment into the default activity
 * layout; enterActivity starts it with no extras.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class ProfitDetailActivity extends BaseActivity {
    public static void enterActivity(final Context context) {
        final Intent intent = new Intent(context, ProfitDetailActivity.class);
        context.startActivity(intent);
    }

    private ProfitDetailFragment detailFragment = new ProfitDetailFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // The field's fragment is only attached on a first creation, so a recreated activity never
        // adds a second copy of it.
        if (savedInstanceState == null) {
            setContentFragment(detailFragment);
        }
    }
}
