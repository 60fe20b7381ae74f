/*
 * Opens the guild search screen by hosting GuildSearchFragment, passing an optional start word in
 * the "searchWord" extra. The one-argument enterActivity sends an empty word, so the search page
 * opens without running a search.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * Description：公会搜索页面
 */
public class GuildSearchActivity extends BaseActivity {

    private GuildSearchFragment searchFragment = new GuildSearchFragment();

    public static void enterActivity(Context context) {
        // An empty word makes GuildSearchFragment show its idle state and the keyboard instead of
        // searching.
        enterActivity(context, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Set on every onCreate, including recreation, unlike GuildPresidentChooseActivity which
        // checks savedInstanceState.
        setContentFragment(searchFragment);
    }

    public static void enterActivity(Context context, String searchWord) {
        Intent intent = new Intent(context, GuildSearchActivity.class);
        // GuildSearchFragment.initIntentData reads this key back as its starting keyword.
        intent.putExtra("searchWord", searchWord);
        context.startActivity(intent);

    }
}
