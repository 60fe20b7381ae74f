/*
 * Opens one game's page. enterActivity packs the game id and the from-search flag into the intent,
 * and onCreate places a GameTabFragment, which reads those extras, into the default layout.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.logging.StatLogger;

public class GameTabActivity extends BaseActivity {

    private GameTabFragment mGameTabFragment = new GameTabFragment();

    public static void enterActivity(Context context, int gameId) {
		// The two-argument form marks the page as not opened from search.
		enterActivity(context, gameId, false);
	}

    /**
     * @param fromSearch 是否来自搜索
     */
    public static void enterActivity(Context context, int gameId, boolean fromSearch) {
		Intent intent = new Intent(context, GameTabActivity.class);
		intent.putExtra("gameId", gameId);
        intent.putExtra("fromSearch", fromSearch);
		context.startActivity(intent);
	}

    @Override
    protected void logContentView() {
        StatLogger.onPageStart(this, "游戏合集分类页", "game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // A fragment is set only on a fresh start. After recreation, the restored fragment is kept
        // rather than a second one being added.
        if (savedInstanceState == null) {
            setContentFragment(mGameTabFragment);
        }
    }

}
