/*
 * Opens the game class page for one type: start passes the type as the "clazz" extra, which
 * GameClassFragment reads to pick its first tab.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.stats.PageLogger;

public class GameClassActivity extends BaseActivity {

    private GameClassFragment classFragment = new GameClassFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the fragment it already holds.
        if (savedInstanceState == null) {
            setContentFragment(classFragment);
        }
    }


    /**
     * 启动游戏合集类型页面
     * @param context
     * @param clazz
     */
    public static void start(Context context, int clazz) {
        Intent intent = new Intent(context, GameClassActivity.class);
        intent.putExtra("clazz", clazz);
        context.startActivity(intent);
    }

    /**
     * 启动默认页（手游）
     * @param context
     */
    public static void startDefault(Context context) {
        start(context, 1);
    }

    @Override
    protected void logContentView() {
        PageLogger.logPageView(this, "游戏合集大分类页", "game");
    }
}
