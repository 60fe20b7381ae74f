/*
 * Hosts one of the two earning guide fragments, chosen by a boolean extra. The static starters
 * build the intent with the extras each fragment reads. Either fragment closes the guide by
 * calling finish, which plays a fade-out.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class MyEarningGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // auth defaults to true, so an intent without that extra opens the auth guide.
        if (getIntent().getBooleanExtra("auth", true)) {
            setContentFragment(new MyEarningAuthGuideFragment());
        } else {
            setContentFragment(new MyEarningChangeGuideFragment());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the screen underneath gets no enter animation and this one
        // fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * The extra keys here must match those read in MyEarningChangeGuideFragment.initIntentData.
     */
    public static void startChangeGuide(Context context, int hebiY, String hebiNumStr) {
        Intent intent = new Intent(context, MyEarningGuideActivity.class);
        intent.putExtra("auth", false);
        intent.putExtra("hebiY", hebiY);
        intent.putExtra("hebiNumStr", hebiNumStr);
        context.startActivity(intent);
    }

    /**
     * MyEarningAuthGuideFragment.initIntentData reads authIntroY to place its intro panel.
     */
    public static void startAuthGuide(Context context, int authIntroY) {
        Intent intent = new Intent(context, MyEarningGuideActivity.class);
        intent.putExtra("auth", true);
        intent.putExtra("authIntroY", authIntroY);
        context.startActivity(intent);
    }
}
