/*
 * Opens the screen that searches a user by id to invite into a guild. enterActivity passes the
 * guild in the "guildId" extra, and onCreate hosts a GuildInviteSearchFragment in the shared
 * default layout.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 邀请成员-按 id 搜索用户，"guildId" 是邀请加入的公会
 */
public class GuildInviteSearchActivity extends BaseActivity {

    public static void enterActivity(Context context, String guildId) {
        Intent intent = new Intent(context, GuildInviteSearchActivity.class);
        intent.putExtra("guildId", guildId);
        // The caller's context is used as is, with no new-task flag, so it should be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Only a fresh start builds the search fragment; a recreated activity, with non-null saved
        // state, adds none.
        if (savedInstanceState == null) {
            setContentFragment(new GuildInviteSearchFragment());
        }
    }
}
