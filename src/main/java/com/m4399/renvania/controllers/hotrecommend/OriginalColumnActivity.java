/*
 * Opens the original column screen. It sets the default layout and places an
 * OriginalColumnFragment, created with the activity object, into R.id.content on every onCreate.
 * start launches it with a bare intent.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class OriginalColumnActivity extends BaseActivity {
    private OriginalColumnFragment contentFragment = new OriginalColumnFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(R.id.content, contentFragment);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, OriginalColumnActivity.class));
    }
}
