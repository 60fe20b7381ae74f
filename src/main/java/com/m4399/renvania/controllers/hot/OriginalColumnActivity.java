/*
 * Hosts one OriginalColumnFragment in the default activity layout; the fragment is created along
 * with the activity and attached in onCreate, and start launches the activity from any Context.
 */
package com.m4399.renvania.controllers.hot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 原创栏目
 */
public class OriginalColumnActivity extends BaseActivity {

    private OriginalColumnFragment fragment = new OriginalColumnFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(fragment);
    }

    public static void start(Context from) {
        from.startActivity(new Intent(from, OriginalColumnActivity.class));
    }

}
