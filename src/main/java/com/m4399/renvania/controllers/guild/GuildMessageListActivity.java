/*
 * Hosts GuildMessageListFragment in the default activity layout. enterActivity passes the guild id
 * under the "guild_id" extra, which the fragment reads in initIntentData.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GuildMessageListActivity extends BaseActivity {

    public static final String EXTRA_GUILD_ID = "guild_id";

    private GuildMessageListFragment messageListFragment = new GuildMessageListFragment();

    public static void enterActivity(Context context, String id) {
        Intent intent = new Intent(context, GuildMessageListActivity.class);
        intent.putExtra(EXTRA_GUILD_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_default);

        // Skipped on recreation, where the fragment added earlier is restored by the framework
        // instead of being added again.
        if (savedInstanceState == null) {
            setContentFragment(messageListFragment);
        }
    }
}
