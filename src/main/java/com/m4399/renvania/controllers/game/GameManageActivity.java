/*
 * Hosts a GameManageFragment in the default layout and hands the back key to it.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GameManageActivity extends BaseActivity {


    private GameManageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        fragment = new GameManageFragment();
        setContentFragment(fragment);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, GameManageActivity.class);
        // Launches the screen with an explicit intent and no extras.
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the fragment's handleBack alone decides whether
        // the screen finishes.
        if (fragment != null) {
            fragment.handleBack();
        }
    }
}
