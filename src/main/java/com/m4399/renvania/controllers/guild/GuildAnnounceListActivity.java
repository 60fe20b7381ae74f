/*
 * Hosts GuildAnnounceListFragment in the default layout. enterActivity stores the guild id under
 * GUILD_ID_EXTRA, and the fragment reads it back from the same intent.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 介绍：公会公告列表页
 */
public class GuildAnnounceListActivity extends BaseActivity {
    public static final String GUILD_ID_EXTRA = "guild_id";

    private GuildAnnounceListFragment listFragment = new GuildAnnounceListFragment();

    public static void enterActivity(Context context, String guildId) {
        Intent intent = new Intent(context, GuildAnnounceListActivity.class);
        intent.putExtra(GUILD_ID_EXTRA, guildId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // The fragment is attached only on first creation. On recreation the system restores the
        // earlier fragment instead of a second one being added.
        if (savedInstanceState == null) {
            setContentFragment(listFragment);
        }
    }
}
