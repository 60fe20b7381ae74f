/*
 * Hosts GuildAnnounceDetailFragment for one guild announcement. enterActivity puts the guild id
 * and the announcement id into the intent extras, which the fragment reads in initIntentData.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GuildAnnounceDetailActivity extends BaseActivity {
    public static final String EXTRA_ANNOUNCE_ID = "announce_id";
    public static final String EXTRA_GUILD_ID = "guild_id";
    private GuildAnnounceDetailFragment fragment;

    public static void enterActivity(Context context, String guildId, String announceId) {
        Intent intent = new Intent(context, GuildAnnounceDetailActivity.class);
        intent.putExtra(EXTRA_GUILD_ID, guildId);
        intent.putExtra(EXTRA_ANNOUNCE_ID, announceId);
        context.startActivity(intent);
    }

    /**
     * The fragment is created along with the activity but is added only on a fresh start.
     */
    public GuildAnnounceDetailActivity() {
        fragment = new GuildAnnounceDetailFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // After recreation the framework restores the earlier fragment, so adding this new one
        // again would show the content twice.
        if (savedInstanceState == null) {
            setContentFragment(fragment);
        }
    }

}
