/*
 * Activity that shows a GameListFragment in the default layout. enterActivity starts it with a
 * "from" extra; the fragment opens the recommendation list when that extra is null and the
 * all-games tabs otherwise.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 游戏列表入口
 */
public class GameListActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m4399_activity_default);
		setContentFragment(new GameListFragment());
	}
	
	public static void enterActivity(Context context,String from){
		Intent intent = new Intent(context,GameListActivity.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}
}
