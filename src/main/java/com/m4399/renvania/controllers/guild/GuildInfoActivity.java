/*
 * Hosts the guild settings screen. A static starter puts the guild id into the launching intent,
 * and onCreate places a GuildInfoFragment into the default layout.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 公会设置页
 */

public class GuildInfoActivity extends BaseActivity {

    public static final String EXTRA_GUILD_ID = "guild_id";

    private GuildInfoFragment infoFragment = new GuildInfoFragment();

    public static void enterActivity(Context context, String guildId) {
        Intent intent = new Intent(context, GuildInfoActivity.class);
        intent.putExtra(EXTRA_GUILD_ID, guildId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // On re-creation the fragment manager restores the earlier fragment, so the fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            setContentFragment(infoFragment);
        }
    }
}
