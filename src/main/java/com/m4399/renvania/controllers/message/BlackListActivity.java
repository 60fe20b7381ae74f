/*
 * Shows the blacklist screen by putting a BlackListFragment into the default activity layout;
 * enterActivity starts it with no extras.
 */
package com.m4399.renvania.controllers.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseActivity {

    /**
     * Built with the activity, so each activity instance hosts its own fragment, which is attached
     * in onCreate once the layout is set.
     */
    private BlackListFragment fragment = new BlackListFragment();

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(fragment);
    }
}
