/*
 * Hosts a GuildHomeFragment for the guild id passed under GUILD_ID_EXTRA, and swaps in a new
 * fragment when a new intent arrives.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GuildHomeActivity extends BaseActivity {
    public static final String GUILD_ID_EXTRA = "guild_id";
    private GuildHomeFragment homeFragment;

    public static void enterActivity(Context context, String id) {
        Intent intent = new Intent(context, GuildHomeActivity.class);
        intent.putExtra(GUILD_ID_EXTRA, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // The fragment is built only on first creation. After recreation it is not rebuilt here,
        // and homeFragment stays null until onNewIntent.
        if (savedInstanceState == null) {
            homeFragment = GuildHomeFragment.newInstance(getIntent().getStringExtra(GUILD_ID_EXTRA));
            setContentFragment(homeFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this instance receives a new intent, a fresh fragment for the new id replaces the
        // current one.
        homeFragment = GuildHomeFragment.newInstance(intent.getStringExtra(GUILD_ID_EXTRA));
        setContentFragment(homeFragment);
    }
}
