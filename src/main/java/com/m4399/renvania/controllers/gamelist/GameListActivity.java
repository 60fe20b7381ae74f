/*
 * Sets the default layout and attaches a new GameListFragment on every onCreate, recreation
 * included; there is no start helper.
 */
package com.m4399.renvania.controllers.gamelist;

import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GameListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new GameListFragment());
    }
}
