/*
 * Opens the guild chat screen, passing the guild id in the "guildId" extra, and gives
 * GuildChatFragment the first chance to handle the back key. Unlike the announcement list
 * activity, it creates and sets a new fragment on every onCreate.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 介绍：公会聊天Activity
 */
public class GuildChatActivity extends BaseActivity {

    private GuildChatFragment chatFragment;

    public static void enterActivity(final Context context, final String guildId) {
        Intent intent = new Intent(context, GuildChatActivity.class);
        intent.putExtra("guildId", guildId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // A true return means the fragment consumed the back press. Otherwise, or if no fragment
        // exists yet, the default back behaviour runs.
        if (chatFragment != null) {
            // 由Fragment先处理返回键
            if (chatFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // savedInstanceState is not checked, so a fresh fragment is set on recreation as well as
        // on the first launch.
        chatFragment = new GuildChatFragment();
        setContentFragment(chatFragment);
    }
}
