/*
 * Hosts a GuildMemberFragment in the default activity layout. Both entry points put the guild id
 * under GUILD_ID_KEY. enterVisitActivity also stores the visit flag under IS_VISIT_KEY, while
 * enterActivity leaves it out. The fragment is created when the field initialises, so each
 * activity instance sets its own fragment as content in onCreate.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class GuildMemberActivity extends BaseActivity {

    /**
     * Extra keys written by the two entry methods below.
     */
    public static final String IS_VISIT_KEY = "is_visit";
    public static final String GUILD_ID_KEY = "guild_id";

    private GuildMemberFragment memberFragment = new GuildMemberFragment();

    /**
     * 进入访客浏览此公会
     *
     * @param context
     */
    public static void enterVisitActivity(Context context, String guildId, boolean isVisit) {
        Intent intent = new Intent(context, GuildMemberActivity.class);
        intent.putExtra(GUILD_ID_KEY, guildId);
        intent.putExtra(IS_VISIT_KEY, isVisit);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String guildId) {
        Intent intent = new Intent(context, GuildMemberActivity.class);
        intent.putExtra(GUILD_ID_KEY, guildId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(memberFragment);
    }
}
