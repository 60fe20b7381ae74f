/*
 * Hosts GameFragment in the default layout; enterActivity passes the game id and name as the
 * "gameId" and "gameName" extras, which GameFragment reads on a fresh start.
 */
package com.m4399.renvania.controllers.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 游戏页
 */
public class GameActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a second copy.
        if(savedInstanceState == null){
            setContentFragment(new GameFragment());
        }
    }

    /**
     * 进入GameActivity
     *
     * @param context
     */
    public static void enterActivity(Context context, int gameId, String gameName) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameName", gameName);
        context.startActivity(intent);
    }
}
