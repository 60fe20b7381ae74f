/*
 * Shows the list of followed anchors. enterActivity starts this activity with a plain intent, and
 * onCreate inflates the shared default layout. It then installs the FollowAnchorFragment created
 * along with the activity.
 */
package com.m4399.renvania.controllers.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 关注主播活动
 */

public class FollowAnchorActivity extends BaseActivity {

    private FollowAnchorFragment fragment = new FollowAnchorFragment();

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, FollowAnchorActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // The fragment is installed only on a fresh start. After recreation the fragment manager
        // brings back the saved one instead.
        if (savedInstanceState == null) {
            setContentFragment(fragment);
        }
    }
}
