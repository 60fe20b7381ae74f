/*
 * Hosts a GameVideoFragment in the default layout and offers a static start helper that packs the
 * game id, name and tab list into the launching intent.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.tracker.PageTracker;
import com.m4399.renvania.entity.GameTabInfo;

import java.util.ArrayList;

public class GameVideoActivity extends BaseActivity {


    private GameVideoFragment videoFragment = new GameVideoFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // Only on a fresh start; after recreation the framework restores the fragment, and adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            setContentFragment(this.videoFragment);
        }
    }


    public static void start(Context context, int gameId, String gameName, ArrayList<GameTabInfo> titles) {
        Intent intent = new Intent(context, GameVideoActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameName", gameName);
        // The list goes in through the Serializable overload, so each GameTabInfo must be
        // serializable.
        intent.putExtra("tabTitles", titles);
        context.startActivity(intent);
    }

    @Override
    protected void logContentView() {
        PageTracker.record(this,"游戏推荐页","game");
    }
}
