/*
 * Hosts an AirplayFragment built from the push URL and the host-reachability flag passed in the
 * launching Intent, and ignores the back key while that fragment reports state 1.
 */
package com.renvania.media.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AirplayActivity extends BaseActivity {
    private AirplayFragment fragment;
    /**
     * The extra keys here must match those read in initView; a missing host_reachable reads as
     * false.
     */
    public static void launch(Context context, String data, boolean hostReachable) {
        Intent intent = new Intent(context, AirplayActivity.class);
        intent.putExtra("push_url", data);
        intent.putExtra("host_reachable", hostReachable);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        fragment = AirplayFragment.newInstance(getIntent().getStringExtra("push_url"),
                getIntent().getBooleanExtra("host_reachable", false));
        setContentFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // fragment stays null until initView runs, and in that case back behaves normally.
        if (fragment != null && fragment.getState() == 1) {
            //不做退出处理
        } else {
            super.onBackPressed();
        }
    }
}
