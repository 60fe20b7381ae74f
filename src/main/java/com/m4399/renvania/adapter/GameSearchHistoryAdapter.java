/*
 * Fills a grid of earlier searched games, each cell showing the game name. Tapping a cell returns
 * that game to the screen's caller. It writes gameId and gameLabel onto the hosting activity's own
 * intent, sets that intent as the RESULT_OK result and finishes the activity. The adapter's
 * context must therefore be a BaseActivity.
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
import com.m4399.renvania.entity.Game;

public class GameSearchHistoryAdapter extends QuickAdapter<Game> {

	public GameSearchHistoryAdapter(Context context) {
		this(context, R.layout.m4399_view_search_history_grid_item);
	}

	public GameSearchHistoryAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Game game) {
		helper.setText(R.id.tv_search_histroy_name, game.getGameName());
		helper.getView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // The activity's launch intent is reused as the result data, so any extras it was
		        // started with are sent back with it.
		        Intent intent = ((BaseActivity)context).getIntent();
		        intent.putExtra("gameId", game.getId());
		        intent.putExtra("gameLabel", game.getGameName());
		        ((BaseActivity)context).setResult(Activity.RESULT_OK, intent);
		        ((BaseActivity)context).finish();
			}
		});
	}

}
