/*
 * Shows the full game list screen. enterActivity passes whether the manage module is shown, and
 * back presses go to the fragment instead of closing the activity.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GameTotalListActivity extends BaseActivity {

    private GameTotalListFragment totalListFragment;

    @Override
    public void onBackPressed() {
        // super is never called, so the system back press never finishes the activity by itself.
        // GameTotalListFragment decides, and a press does nothing while it is null.
        if (totalListFragment != null) {
            totalListFragment.onBackRequested();
        }
    }

    public static void enterActivity(Context context, boolean hasManageModule) {
        Intent intent = new Intent(context, GameTotalListActivity.class);
        intent.putExtra("hasManageModule", hasManageModule);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // A new fragment is set on every onCreate, including after recreation.
        totalListFragment = new GameTotalListFragment();
        setContentFragment(totalListFragment);
    }

}
