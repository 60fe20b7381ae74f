/*
 * Activity that shows a single LiveManagementFragment in the default layout; enterActivity starts
 * it from any non-null context.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 *  直播管理model的Activity
 */


public class LiveManagementActivity extends BaseActivity {

    /**
     * Created with the activity instance, so each launch gets a new fragment.
     */
    private LiveManagementFragment contentFragment = new LiveManagementFragment();

    /**
     * 进入界面
     *
     * @param context context
     */
    public static void enterActivity(Context context) {
        // A null context returns silently and starts nothing.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, LiveManagementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Runs after setContentView, so the layout exists when the fragment is handed to the base
        // class.
        setContentFragment(contentFragment);
    }
}
