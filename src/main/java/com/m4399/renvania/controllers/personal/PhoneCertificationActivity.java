/*
 * Hosts PhoneCertificationFragment in the default content layout. start() launches it from any
 * Context without extras.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 手机认证
 */
public class PhoneCertificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        PhoneCertificationFragment fragment = new PhoneCertificationFragment();
        setContentFragment(fragment);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneCertificationActivity.class);
        context.startActivity(intent);
    }
}
