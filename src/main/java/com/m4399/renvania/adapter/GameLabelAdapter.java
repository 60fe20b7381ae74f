/*
 * Shows games as name labels on a picker screen and hands the chosen game back to the calling
 * screen. On a tap it logs a MobclickAgent event chosen by the type string set through setType.
 * When the type is "search" it also records the game in search history. It then puts the game id
 * and name into the host activity's intent, sets that intent as the OK result and finishes the
 * activity. The adapter's context must therefore be a BaseActivity, and setType must be called
 * before any tap.
 */
package com.m4399.renvania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.db.GameSearchHistoryDao.GameSearchHistoryDAO;
import com.m4399.renvania.entity.Game;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 游戏标签的QuickAdapter类
 */
public class GameLabelAdapter extends QuickAdapter<Game> {

    /**
     * Once showIcon sets this, every bound row makes iv_icon visible; nothing in this adapter
     * hides the icon again.
     */
    private boolean mIsShowIcon = false;

    private String mType;

    private GameSearchHistoryDAO mHistoryDAO;

    /**
     * Passed to the search history with each game chosen under the "search" type.
     */
    private int mGameType;

    public GameLabelAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

        mHistoryDAO = new GameSearchHistoryDAO(context);
    }

    public GameLabelAdapter(Context context) {
        this(context, R.layout.m4399_view_game_label_grid_item);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Game game) {
        helper.setText(R.id.tv_game_name, game.getGameName());

        final int position = helper.getPosition();

        // Hides the divider on the last item, and also on the second-to-last when the count is
        // even: with 6 games positions 4 and 5 lose it, with 5 games only position 4 does.
        if (position == (getCount() - 1)) {    // 最后一个
            helper.setVisible(R.id.horizontal_divider, false);
        } else if (position == (getCount() - 2) && (getCount() % 2 == 0)) {
            helper.setVisible(R.id.horizontal_divider, false);
        } else {
            helper.setVisible(R.id.horizontal_divider, true);
        }

        if (mIsShowIcon) {
            helper.setVisible(R.id.iv_icon, true);
        }

        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mType is compared with equals, so a null type throws on the first tap; "search"
                // is checked in its own branch, which logs the history event and stores the game.
                if (mType.equals("hot")) {
                    MobclickAgent.onEvent(context, "videoinfo_choosegame_hot_game_click");
                } else if (mType.equals("local")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("gamename", game.getGameName());
                    MobclickAgent.onEvent(context, "videoinfo_choosegame_local_game_click", map);
                }

                if(mType.equals("search")){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("gamename", game.getGameName());
                    MobclickAgent.onEvent(context, "videoinfo_choosegame_history_game_click", map);

                    mHistoryDAO.add(game.getId(), game.getGameName(),mGameType);
                }

                // The activity's own launch intent is reused as the result data, so any extras it
                // already carries are returned as well.
                Intent intent = ((BaseActivity) context).getIntent();
                intent.putExtra("gameId", game.getId());
                intent.putExtra("gameLabel", game.getGameName());
                ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
                ((BaseActivity) context).finish();
            }
        });

    }

    public void showIcon() {
        mIsShowIcon = true;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setGameType(int gameType) {
        mGameType = gameType;
    }
}
