/*
 * Hosts a GameSearchFragment in the default layout, with the search settings passed in the launch
 * intent.
 */
package com.m4399.renvania.controllers.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameSearchActivity extends BaseActivity {

    GameSearchFragment searchFragment= new GameSearchFragment();

    /**
     * selectedGameId must be an ArrayList, since it is cast to one for the extra; the manage flag
     * and the limit travel as isManageMode and maxCount.
     */
    public static void start(Context context, List<Integer> selectedGameId, boolean manage,int value) {
        Intent starter = new Intent(context, GameSearchActivity.class);
        starter.putIntegerArrayListExtra("game_id_list", (ArrayList<Integer>)selectedGameId);
        starter.putExtra("isManageMode", manage);
        starter.putExtra("maxCount", value);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(searchFragment);
    }
}
