/*
 * Shows the real-name authentication screen by hosting a RealNameAuthFragment, and hands activity
 * results and back presses to that fragment.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 实名认证页Activity
 */
public class RealNameAuthActivity extends BaseActivity {

    /**
     * Set in onCreate; onActivityResult and onBackPressed both use it.
     */
    private RealNameAuthFragment authFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        authFragment = new RealNameAuthFragment();
        setContentFragment(authFragment);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RealNameAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded explicitly so the fragment receives them as well.
        authFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes on back only if handleBack closes it.
        authFragment.handleBack();
    }
}
