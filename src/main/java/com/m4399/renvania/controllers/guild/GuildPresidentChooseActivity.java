/*
 * Hosts GuildPresidentChooseFragment in the default single-fragment layout so a guild member can
 * be picked as the new president. start is launched from a fragment and passes the guild id as
 * EXTRA_GUILD_ID, so the pick is returned to that fragment with the given request code.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.BaseFragment;

/**
 * Description：选择会长页面
 */
public class GuildPresidentChooseActivity extends BaseActivity {

    /**
     * Created with the activity but only attached on first creation.
     */
    private GuildPresidentChooseFragment chooseFragment = new GuildPresidentChooseFragment();

    public static final String EXTRA_GUILD_ID = "guild_id";

    /**
     * 跳转逻辑
     */
    public static void start(Context ctx, BaseFragment fragment, int requestCode, String guildId) {
        // The guild id travels as a string extra, read back by
        // GuildPresidentChooseFragment.initIntentData.
        Intent intent = new Intent(ctx, GuildPresidentChooseActivity.class);
        intent.putExtra(EXTRA_GUILD_ID, guildId);
        // Started through the fragment so the fragment's onActivityResult receives the chosen
        // member.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            setContentFragment(chooseFragment);
        }
    }
}
