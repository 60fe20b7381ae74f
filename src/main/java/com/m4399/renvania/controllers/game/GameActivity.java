/*
 * Opens the game screen for one game. startWithPage stores "gameId", "gameName" and "page" in the
 * intent, and startWithGame delegates to it with page 0. onCreate attaches the field's
 * GameFragment only on a fresh launch.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GameActivity extends BaseActivity {
    private GameFragment contentFragment = new GameFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // When the activity is recreated from saved state, nothing is attached here, and the
        // field's freshly built fragment stays unused.
        if (savedInstanceState == null) {
            setContentFragment(contentFragment);
        }
    }

    public static void startWithPage(Context context, int gameId, String gameName, int page) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameName", gameName);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    public static void startWithGame(Context context, int gameId, String gameName) {
        // Page 0 is the default; for example, startWithGame(ctx, 12, "x") sends gameId 12,
        // gameName "x" and page 0.
        startWithPage(context, gameId, gameName, 0);
    }
}
